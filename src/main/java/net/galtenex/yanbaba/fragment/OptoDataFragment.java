/*
 * Shows the user's optometry records in a list inside a pull-down scroll view, and opens the
 * detail screen for a record when it is tapped. initView sets mContext, registers for the
 * "OPTO_APPRAISE" broadcast and binds the adapter to optoDatas. getOptometryData then fetches the
 * records by user_id and replaces the contents of optoDatas. Only the first load shows the loading
 * dialog; pull-down and the broadcast reload without it.
 */
package net.galtenex.yanbaba.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.activity.OptoDataDetailActivity;
import net.galtenex.yanbaba.adapter.OptoDateHomeAdapter;
import net.galtenex.yanbaba.base.BaseFragment;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.OptoDataBean;
import net.galtenex.yanbaba.util.CacheManager;
import net.galtenex.yanbaba.widget.NoScrollListView;

import service.MessageService;

public class OptoDataFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private View view;
    private Context mContext = null;
    private PullToRefreshScrollView pull_to_refresh_text;
    private NoScrollListView lvHomeData;
    private OptoDateHomeAdapter adapter;
    private ArrayList<OptoDataBean> optoDatas;
    /**
     * Starts true for the first load only. The broadcast and pull-down set it false and nothing
     * sets it back.
     */
    private boolean isShow=true;

    /**
     * On "OPTO_APPRAISE" the records are fetched again without the dialog.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isShow=false;
            getOptometryData();
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_data,null);
        initView();
        // Runs after initView, since the request needs mContext and the callbacks need adapter and
        // pull_to_refresh_text.
        getOptometryData();
        return view;
    }
    /** 获取验光数据 */
    private void getOptometryData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", CacheManager.userInfo.get(mContext).getUserId());
        MessageService.me.getOptometry(mContext, isShow, params, new BaseService.OptometryDataCallBack() {
            @Override
            public void success(ArrayList<OptoDataBean> result) {
                // Clearing before addAll makes each load replace the records, so repeated
                // refreshes do not duplicate rows.
                optoDatas.clear();
                optoDatas.addAll(result);
                adapter.notifyDataSetChanged();
                pull_to_refresh_text.onRefreshComplete();
            }
            @Override
            public void faile(String failReason) {
                // The server's failReason is shown as is, and the old records stay in the list.
                Toast.makeText(mContext,failReason,Toast.LENGTH_SHORT).show();
                pull_to_refresh_text.onRefreshComplete();
            }
        });
    }

    private void initView() {
        mContext = getActivity();
        IntentFilter intentFilter = new IntentFilter("OPTO_APPRAISE");
        mContext.registerReceiver(broadcastReceiver, intentFilter);
        optoDatas = new ArrayList<OptoDataBean>();
        lvHomeData = (NoScrollListView) view.findViewById(R.id.lv_home_data);
        pull_to_refresh_text = (PullToRefreshScrollView) view.findViewById(R.id.pull_to_refresh_text);

        // The adapter is given optoDatas itself, so the clear and addAll in getOptometryData
        // followed by notifyDataSetChanged update what it shows.
        adapter = new OptoDateHomeAdapter(optoDatas, mContext);
        lvHomeData.setAdapter(adapter);

        lvHomeData.setOnItemClickListener(this);
        // Only pull-down is enabled, so onPullUpToRefresh is not expected to fire.
        pull_to_refresh_text.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        pull_to_refresh_text.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
        pull_to_refresh_text.getLoadingLayoutProxy(true, false).setRefreshingLabel("数据刷新中");
        pull_to_refresh_text.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
        pull_to_refresh_text.setOnRefreshListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from initView, through the same Context.
        mContext.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, OptoDataDetailActivity.class);
        // The list has no header rows, so position indexes optoDatas directly. putExtra can only
        // accept the bean as a Serializable or Parcelable.
        intent.putExtra("bean",optoDatas.get(position));
        getActivity().startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Reloads without the dialog, because the pull-down header already shows progress.
        isShow = false;
        getOptometryData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }
}
