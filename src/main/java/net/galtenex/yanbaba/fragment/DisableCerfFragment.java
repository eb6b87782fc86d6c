/*
 * Shows the user's expired coupons. onCreateView builds an empty list and adapter, then, if no
 * load has succeeded yet, asks PersonCenterService for the coupons by user id. The reply replaces
 * the list contents.
 */
package net.galtenex.yanbaba.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.adapter.OptoUnCerfAdapter;
import net.galtenex.yanbaba.base.BaseFragment;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.OptoCerfBean;
import net.galtenex.yanbaba.util.CacheManager;

import service.PersonCenterService;

/**
 * 已失效优惠券列表
 */
public class DisableCerfFragment extends BaseFragment {

    private View view;
    private ListView lvCerf;
    private OptoUnCerfAdapter adapter;
    private ArrayList<OptoCerfBean> mList;
    /**
     * Load guard that starts at 2. onCreateView sends the request only while it is 2, and each
     * success decrements it. A failure leaves it at 2, so the next view creation retries; after
     * one success, later views on this instance skip the request.
     */
    private int loadGuard = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout parameters are not resolved
        // against a container.
        view = inflater.inflate(R.layout.fragment_disable_cerf, null);
        initView(view);
        if (loadGuard == 2) {
            getCouponEnd();
        }
        return view;
    }

    private void getCouponEnd() {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", CacheManager.userInfo.get(getActivity()).getUserId());
        PersonCenterService.me.getCouponEnd(getActivity(), params, new BaseService.CouponCallBack() {
            @Override
            public void success(ArrayList<OptoCerfBean> bean) {

                // Clearing inside the reply replaces the list only once data arrives; on failure
                // the old contents stay.
                mList.clear();
                mList.addAll(bean);
                adapter.notifyDataSetChanged();
                loadGuard--;
            }

            @Override
            public void faile(String failReason) {
                Toast.makeText(getActivity(), failReason, Toast.LENGTH_SHORT).show();
            }
        });

    }


    private void initView(View view) {
        mList = new ArrayList<>();
        lvCerf = (ListView) view.findViewById(R.id.lv_cerf);

        adapter = new OptoUnCerfAdapter(mList, getActivity());
        lvCerf.setAdapter(adapter);
    }

}
