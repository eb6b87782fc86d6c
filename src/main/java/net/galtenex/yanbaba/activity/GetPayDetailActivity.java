/*
 * Shows a paged list of order messages fetched through MessageService.getOrderMessage, and opens
 * OrderDetailActivity for a tapped row. getPayDetail is the one fetch path: onCreate, pull-down,
 * pull-up and the READ_NUMBER_ORDER broadcast each set page and isShow, then call it, and its
 * callback fills the shared mList behind the adapter. The total page count is read once, from the
 * first successful response, and it limits pull-up paging. The receiver is registered in initView
 * and unregistered in onDestroy.
 */
package net.galtenex.yanbaba.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.adapter.GetPayAdapter;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.GetPayBean;
import net.galtenex.yanbaba.util.CacheManager;

import service.MessageService;

/**
 * Implements OnRefreshListener2 so that both pull directions call back into this activity once
 * initView passes it to setOnRefreshListener.
 */
public class GetPayDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

    private PullToRefreshListView lvNoAndHadSubscribe;
    private ArrayList<GetPayBean> mList;
    private GetPayAdapter adapter;
    /**
     * Stays 0 until the first success, so a pull-up before then makes page 2, which is more than
     * 0, and shows the all-loaded toast.
     */
    private int maxPage;
    /**
     * Passed as is to getOrderMessage; only the first load from onCreate sends true, and every
     * later trigger sets it to false first.
     */
    private boolean isShow = true;
    private int page = 1;
    /**
     * One-shot latch that drops from 1 to 0 so maxPage is set only once.
     */
    private int firstResponse = 1;
    private RequestParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pay_detail);
        setTitle("订单提醒", "", false, 0, null);
        initView();
        // Runs after initView because the callback uses mList, adapter and the list view, which
        // initView creates.
        getPayDetail();
    }

    private void getPayDetail() {
        // A fresh RequestParams each call, so an earlier request's page value is not carried over.
        params = new RequestParams();
        // Sends whatever page the caller last set; the broadcast reload starts again at page 1.
        params.addQueryStringParameter("page", page + "");
        params.addQueryStringParameter("user_id", CacheManager.userInfo.get(this).getUserId());
        MessageService.me.getOrderMessage(this, isShow, params, new BaseService.GetPayDatailCallBack() {
            @Override
            public void success(ArrayList<GetPayBean> result) {
                // Later responses never update maxPage, even if the server's page count changes.
                if(firstResponse == 1){
                    firstResponse--;
                    // The count comes from a static getter on GetPayBean, not from result; a
                    // non-numeric value makes parseInt throw.
                    maxPage = Integer.parseInt(GetPayBean.getPage_num());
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
                // Ending the refresh here too keeps the pull indicator from spinning after an
                // error; page keeps whatever value the trigger set.
                lvNoAndHadSubscribe.onRefreshComplete();
                Toast.makeText(GetPayDetailActivity.this,failReason,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reloads the list from page 1 when a READ_NUMBER_ORDER broadcast arrives.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isShow = false;
            page = 1;
            getPayDetail();
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
    private void initView() {
        IntentFilter intentFilter = new IntentFilter("READ_NUMBER_ORDER");
        registerReceiver(broadcastReceiver, intentFilter);
        lvNoAndHadSubscribe = (PullToRefreshListView) findViewById(R.id.lv_no_and_had_subscribe);
        mList = new ArrayList<GetPayBean>();
        adapter = new GetPayAdapter(this, mList);
        lvNoAndHadSubscribe.getRefreshableView().setAdapter(adapter);
        lvNoAndHadSubscribe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
                // PullToRefreshListView puts its loading header in front of the data rows, so the
                // first data row arrives as 1 and maps to mList index 0.
                int position = positions - 1;
                Intent intent = new Intent(GetPayDetailActivity.this,OrderDetailActivity.class);
                intent.putExtra("optometrist_id",mList.get(position).getDoc_id());
                intent.putExtra("address", mList.get(position).getWorking_position());
                intent.putExtra("photo",mList.get(position).getPhoto());
                intent.putExtra("name", mList.get(position).getName());
                intent.putExtra("professional", mList.get(position).getProfessional());
                intent.putExtra("shopName", mList.get(position).getShop_name());
                intent.putExtra("lon", mList.get(position).getOptometristlon());
                intent.putExtra("lat", mList.get(position).getOptometristlat());
                intent.putExtra("order_state",mList.get(position).getOrder_state());
                intent.putExtra("describe",mList.get(position).getService_describe());
                intent.putExtra("service_price",mList.get(position).getService_price());
                intent.putExtra("service_name",mList.get(position).getService_name());
                intent.putExtra("order_id",mList.get(position).getOrder_id());
                intent.putExtra("readID",mList.get(position).getRead_id());
                // Sends the whole bean next to its separate fields; putExtra takes it only as a
                // Serializable or Parcelable.
                intent.putExtra("bean", mList.get(position));
                intent.putExtra("read_state",mList.get(position).getRead_state());
                // Null and empty remarks both leave the extra out, so the receiver sees them the
                // same way.
                if(mList.get(position).getRemark() != null&&!mList.get(position).getRemark().equals("")){
                    intent.putExtra("remark",mList.get(position).getRemark());
                }
                startActivity(intent);
            }
        });
        // Colour 0 is fully transparent ARGB, which hides the row highlight on press.
        lvNoAndHadSubscribe.getRefreshableView().setSelector(new ColorDrawable(0));
        // BOTH turns on the pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh)
        // gestures.
        lvNoAndHadSubscribe.setMode(PullToRefreshBase.Mode.BOTH);
        lvNoAndHadSubscribe.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
        lvNoAndHadSubscribe.getLoadingLayoutProxy(true, false).setRefreshingLabel("数据刷新中");// 刷新时
        lvNoAndHadSubscribe.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示
        lvNoAndHadSubscribe.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据");// 刚上拉时，显示的提示
        lvNoAndHadSubscribe.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载更多数据中...");// 加载时
        lvNoAndHadSubscribe.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载");// 上拉到一定距离时，显示的提示
        lvNoAndHadSubscribe.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isShow = false;
        page = 1;
        getPayDetail();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isShow = false;
        // Increments before the check: with maxPage 3 and page 3, page becomes 4 and the toast
        // shows; page keeps growing on further pull-ups until a pull-down resets it to 1.
        page ++;
        if(page <= maxPage){
            getPayDetail();
        }else{
            Toast.makeText(context, "已加载全部数据了", Toast.LENGTH_SHORT).show();
            // The footer indicator stays for one second before it closes.
            lvNoAndHadSubscribe.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //结束表示不刷新数据，
                    lvNoAndHadSubscribe.onRefreshComplete();
                }
            }, 1000);
        }
    }
}
