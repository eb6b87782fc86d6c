/*
 * Shows the user's coupons in two tabs. On creation, getCouponALL requests all coupons for the
 * cached user id, keeps only those of type 1 in mList, and refreshes the list adapter that shares
 * that list. The second tab adds DisableCerfFragment into fl_cerf the first time it is chosen.
 * showTab then switches which of the list and the frame is visible and recolours the two tab
 * labels.
 */
package net.galtenex.yanbaba.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.adapter.OptoUnCerfAdapter;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.OptoCerfBean;
import net.galtenex.yanbaba.fragment.DisableCerfFragment;
import net.galtenex.yanbaba.util.CacheManager;

import service.PersonCenterService;

/**
 * 我的验光劵: the usable coupons of api/apppay/couponeall, and the expired ones on the second tab
 * (DisableCerfFragment).
 */
public class OptoCerfActivity extends FragmentActivity implements View.OnClickListener {
    private TextView tv_usable;
    private TextView tv_disable;
    private ListView lv_usable;
    private View fl_cerf;
    private ArrayList<OptoCerfBean> mList;
    private OptoUnCerfAdapter adapter;
    /**
     * This stays null until the second tab is first opened, and is kept so the fragment is added
     * only once.
     */
    private DisableCerfFragment disableCerfFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opto_cerf);
        tv_usable = (TextView) findViewById(R.id.tv_usable);
        tv_disable = (TextView) findViewById(R.id.tv_disable);
        lv_usable = (ListView) findViewById(R.id.lv_usable);
        fl_cerf = findViewById(R.id.fl_cerf);
        mList = new ArrayList<>();
        adapter = new OptoUnCerfAdapter(mList, this);
        lv_usable.setAdapter(adapter);
        findViewById(R.id.iv_return).setOnClickListener(this);
        tv_usable.setOnClickListener(this);
        tv_disable.setOnClickListener(this);
        getCouponALL();
    }

    private void getCouponALL() {
        RequestParams params = new RequestParams();
        // A cached user is required, because its id is the only query parameter.
        params.addQueryStringParameter("user_id", CacheManager.userInfo.get(this).getUserId());
        PersonCenterService.me.getCouponALL(this, params, new BaseService.CouponCallBack() {
            @Override
            public void success(ArrayList<OptoCerfBean> result) {
                // The list is cleared before refilling, so a repeated load replaces entries
                // instead of appending them.
                mList.clear();
                for (OptoCerfBean bean : result) {
                    // Only type 1 coupons go to the usable list; every other type is left out
                    // here.
                    if (bean.getType() == 1) {
                        mList.add(bean);
                    }
                }
                // The adapter holds this same mList instance, so changing it and notifying is
                // enough to redraw.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void faile(String failReason) {
                // The service's failure reason is shown to the user as it is.
                Toast.makeText(OptoCerfActivity.this, failReason, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_usable:
                showTab(false);
                break;
            case R.id.tv_disable:
                if (disableCerfFragment == null) {
                    disableCerfFragment = new DisableCerfFragment();
                    // The fragment goes into fl_cerf, whose visibility showTab controls.
                    getSupportFragmentManager().beginTransaction().add(R.id.fl_cerf, disableCerfFragment).commit();
                }
                showTab(true);
                break;
        }
    }

    /**
     * When disable is true, the frame is shown and the second label turns green; when false, the
     * list is shown and the first label turns green.
     */
    private void showTab(boolean disable) {
        lv_usable.setVisibility(disable ? View.GONE : View.VISIBLE);
        fl_cerf.setVisibility(disable ? View.VISIBLE : View.GONE);
        tv_usable.setTextColor(getResources().getColor(disable ? R.color.textGray : R.color.textGreen));
        tv_disable.setTextColor(getResources().getColor(disable ? R.color.textGreen : R.color.textGray));
    }
}
