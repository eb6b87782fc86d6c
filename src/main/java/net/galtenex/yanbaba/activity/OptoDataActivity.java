/*
 * Shows the signed-in user's optometry records in a list inside a pull-to-refresh scroll view, and
 * opens a detail screen for a tapped record. onCreate builds the views and registers a broadcast
 * receiver, then requests the data. Every load goes through getOptometryData: the first load, a
 * pull-down, or an "OPTO_APPRAISE" broadcast. Its callback refills the shared optoDatas list that
 * the adapter reads and then ends the refresh animation. isShow is true only for the first
 * request, because refreshes and broadcasts set it to false before they request.
 */
package net.galtenex.yanbaba.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.adapter.OptoDateHomeAdapter;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.OptoDataBean;
import net.galtenex.yanbaba.util.CacheManager;
import net.galtenex.yanbaba.widget.NoScrollListView;

import service.MessageService;

public class OptoDataActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private NoScrollListView lvHomeData;
	private ArrayList<OptoDataBean> optoDatas;
	private OptoDateHomeAdapter adapter;
	private PullToRefreshScrollView pull_to_refresh_text;
	private Context mContext = null;
	/**
	 * Passed into each request; once a refresh or broadcast has cleared it, it stays false for the
	 * rest of the activity's life.
	 */
	private boolean isShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_home_data);
		setTitle("验光数据","", false, 0, null);
		// initView must run first, because it assigns mContext, optoDatas, adapter and the refresh
		// view that the request and its callback use.
		initView();
		getOptometryData();
	}

	private void getOptometryData() {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", CacheManager.userInfo
				.get(mContext).getUserId());
		MessageService.me.getOptometry(mContext, isShow, params,
				new BaseService.OptometryDataCallBack() {

					@Override
					public void success(ArrayList<OptoDataBean> result) {

						// Clearing and refilling keeps the same list instance the adapter was
						// built with, so notifyDataSetChanged shows the new rows; assigning a new
						// list to the field would leave the adapter on the old one.
						optoDatas.clear();
						optoDatas.addAll(result);
						adapter.notifyDataSetChanged();

						// Called on both success and failure so the pull header never stays stuck
						// in its refreshing state.
						pull_to_refresh_text.onRefreshComplete();
					}

					@Override
					public void faile(String failReason) {
						Toast.makeText(mContext, failReason, Toast.LENGTH_SHORT)
								.show();
						pull_to_refresh_text.onRefreshComplete();
					}
				});

	}

	private void initView() {

		// mContext is assigned here, before the receiver is registered on it; onDestroy
		// unregisters through the same reference.
		mContext = this;
		IntentFilter intentFilter = new IntentFilter("OPTO_APPRAISE");
		mContext.registerReceiver(broadcastReceiver, intentFilter);
		optoDatas = new ArrayList<OptoDataBean>();
		lvHomeData = (NoScrollListView) findViewById(R.id.lv_home_data);
		pull_to_refresh_text = (PullToRefreshScrollView) findViewById(R.id.pull_to_refresh_text);
		adapter = new OptoDateHomeAdapter(optoDatas, mContext);
		lvHomeData.setAdapter(adapter);
		lvHomeData.setOnItemClickListener(this);
		// Only pull-down is enabled, so onPullUpToRefresh is never expected to do anything.
		pull_to_refresh_text.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		pull_to_refresh_text.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉可以刷新");
		pull_to_refresh_text.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("数据刷新中");
		pull_to_refresh_text.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("松开立即刷新");
		pull_to_refresh_text.setOnRefreshListener(this);
	}


	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			isShow = false;
			getOptometryData();

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mContext != null) {
			mContext.unregisterReceiver(broadcastReceiver);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mContext, OptoDataDetailActivity.class);
		// position indexes optoDatas directly; the record goes in the "bean" extra, which the
		// detail screen reads back with getSerializableExtra.
		intent.putExtra("bean", optoDatas.get(position));
		startActivity(intent);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		isShow = false;
		getOptometryData();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}
}
