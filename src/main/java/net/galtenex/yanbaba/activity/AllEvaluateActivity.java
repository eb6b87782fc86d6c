/*
 * Shows an optometrist's evaluations in a pull-to-refresh list that is loaded page by page through
 * MessageService. onCreate reads optometrist_id from the launching intent, builds the list and
 * requests page 1. A pull-down or a READ_NUMBER_ORDER broadcast resets page to 1 and requests
 * again; a pull-up advances page and requests only while page stays within maxPage. Each response
 * replaces or extends mList, the list the adapter shows, and then stops the refresh indicator; the
 * receiver registered in initView is unregistered in onDestroy.
 */
package net.galtenex.yanbaba.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.adapter.EvaluteAdapter;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.DiscussBean;
import net.galtenex.yanbaba.bean.GetPayBean;

import service.MessageService;

/**
 * 全部评价
 */
public class AllEvaluateActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView lvNoAndHadSubscribe;
    private ArrayList<DiscussBean> mList;
    private EvaluteAdapter adapter;
    /**
     * Starts true, so only the request made from onCreate passes true to getAllevaluate; every
     * refresh path sets it to false before requesting.
     */
    private boolean isShow = true;
    private RequestParams params;
    String optometrist_id;    // ;验光师的id
    private int page = 1;
    /**
     * Stays 0 until the first successful response, so a pull-up before then turns page 2 into a
     * value above maxPage and shows the end-of-data toast instead of requesting.
     */
    private int maxPage;
    private int first = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pay_detail);
        setTitle("全部评价", "", false, 0, null);
        optometrist_id = getIntent().getStringExtra("optometrist_id");
        // initView has to run before the first request, because the callback uses mList, adapter
        // and lvNoAndHadSubscribe, which initView assigns.
        initView();
        getAllEvaluate();
    }

    private void getAllEvaluate() {
        // Params are rebuilt on every call, so each request carries the current page and
        // optometrist_id, which is null when the intent had no such extra.
        params = new RequestParams();
        params.addQueryStringParameter("page", page + "");
        params.addQueryStringParameter("user_id", optometrist_id);
        MessageService.me.getAllevaluate(this, isShow, params, new BaseService.AllEvaluateCallBack() {
            @Override
            public void success(ArrayList<DiscussBean> result) {
                // maxPage is read from the static GetPayBean.getPage_num() only on the first
                // successful response. `first` then drops to 0, so later pages and refreshes keep
                // that first total.
                if (first == 1) {
                    --first;
                    maxPage = Integer.parseInt(GetPayBean.getPage_num());// 总页码数
                }
                // Page 1 replaces the list; a pull-up's next page is appended to it.
                if (page == 1) {
                    mList.clear();
                }
                mList.addAll(result);
                adapter.notifyDataSetChanged();
                lvNoAndHadSubscribe.onRefreshComplete();
            }

            @Override
            public void faile(String failReason) {
                // A failure leaves mList and page untouched; it only stops the indicator and shows
                // the reason the service returned.
                lvNoAndHadSubscribe.onRefreshComplete();
                Toast.makeText(AllEvaluateActivity.this, failReason, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 广播接受者，刷新
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A READ_NUMBER_ORDER broadcast reloads from page 1 without the first-load flag.
            isShow = false;
            page = 1;
            getAllEvaluate();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    private void initView() {
        //注册广播
        IntentFilter filter = new IntentFilter("READ_NUMBER_ORDER");
        // The receiver is unregistered in onDestroy, so this registration must stay on the
        // onCreate path.
        registerReceiver(broadcastReceiver, filter);

        lvNoAndHadSubscribe = (PullToRefreshListView) findViewById(R.id.lv_no_and_had_subscribe);
        mList = new ArrayList<>();
        adapter = new EvaluteAdapter(mList, this, true);

        lvNoAndHadSubscribe.getRefreshableView().setAdapter(adapter);
        lvNoAndHadSubscribe.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        // BOTH turns on the pull-down and pull-up gestures, which reach onPullDownToRefresh and
        // onPullUpToRefresh through the listener set below.
        lvNoAndHadSubscribe.setMode(PullToRefreshBase.Mode.BOTH);
        lvNoAndHadSubscribe.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
        lvNoAndHadSubscribe.getLoadingLayoutProxy(true, false).setRefreshingLabel("数据刷新中");
        lvNoAndHadSubscribe.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
        lvNoAndHadSubscribe.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据");
        lvNoAndHadSubscribe.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载更多数据中...");
        lvNoAndHadSubscribe.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载");
        lvNoAndHadSubscribe.setOnRefreshListener(this);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isShow = false;
        page = 1;
        getAllEvaluate();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isShow = false;
        ++page;
        // Example: with maxPage 3 and page 3, a pull-up makes page 4, which fails this check, so
        // no request is sent; page keeps its new value until a pull-down or broadcast resets it to
        // 1.
        if (page <= maxPage) {
            getAllEvaluate();
        } else {
            Toast.makeText(context, "已加载全部数据了", Toast.LENGTH_SHORT).show();
            // 延时1秒执行
            lvNoAndHadSubscribe.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvNoAndHadSubscribe.onRefreshComplete();
                }
            }, 1000);
        }
    }
}
