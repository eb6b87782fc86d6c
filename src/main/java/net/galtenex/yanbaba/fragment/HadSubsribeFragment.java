/*
 * Lists the user's bookings in a pull-to-refresh list that loads one server page at a time and
 * opens a detail screen for a tapped row. The adapter reads the list held by SubscribeBean.me.
 * Every reload clears that list, resets page to 1 and calls getYetService, whose success callback
 * only records maxPage once, notifies the adapter and ends the refresh indicator. The first load
 * starts from onCreateView, pulls drive later loads, and an "ORDER_PAY" broadcast, registered
 * while the view exists, forces a reload from page 1.
 */
package net.galtenex.yanbaba.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.activity.MySubscribeInfoActivity;
import net.galtenex.yanbaba.adapter.HadSubscribeAdapter;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.SubscribeBean;
import net.galtenex.yanbaba.util.CacheManager;

import service.PersonCenterService;

/**
 * 显示已预约信息
 */
public class HadSubsribeFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
    /**
     * Row positions from its click listener are one higher than list indexes, which is why the
     * click handler subtracts one.
     */
    private PullToRefreshListView lvNoAndHadSubscribe;
    private HadSubscribeAdapter adapter;
    /**
     * This is the same object as SubscribeBean.me.getSubscribeBeans(), so clearing that list also
     * empties what the adapter shows.
     */
    private ArrayList<SubscribeBean> mList;
    private RequestParams params;
    private Context mContext;
    private View view;
    /**
     * Passed unchanged to the service; it is true only for the very first fetch, because every
     * pull and every ORDER_PAY broadcast sets it false first.
     */
    private boolean isShow = true;
    /**
     * Starts at 1 and is decremented on each successful fetch (1, 0, -1, ...), so only the first
     * success reads maxPage and onCreateView fetches only before any success.
     */
    private int firstLoad = 1;
    private int page = 1;
    /**
     * Stays 0 until the first response supplies a page count; while it is 0, every pull-up shows
     * the "all loaded" toast instead of fetching.
     */
    private int maxPage;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_no_and_had_subscribe, null);
        initView();
        // A view rebuilt after a successful load does not fetch here.
        if (firstLoad == 1){
            getYetService();
        }
        return view;
    }

    /**
     * Requests the current page for the cached user; the result arrives through the callback, not
     * a return value.
     */
    public void getYetService() {
        params = new RequestParams();
        params.addQueryStringParameter("user_id", CacheManager.userInfo.get(mContext).getUserId());
        // The page number goes as a string, for example "2" after one successful pull-up.
        params.addQueryStringParameter("page", page + "");
        PersonCenterService.me.getYetService(mContext, isShow, params, new BaseService.ServiceCallBack() {
            @Override
            public void success() {
                if (firstLoad == 1){
                    // If the response has no page count, maxPage keeps its previous value; a
                    // non-numeric value makes parseInt throw NumberFormatException.
                    if (SubscribeBean.getPage_numTwo() != null){
                        maxPage = Integer.parseInt(SubscribeBean.getPage_numTwo());
                    }
                }
                firstLoad--;
                // The list already belongs to the adapter, so a change notice is all that is
                // needed to redraw it.
                adapter.notifyDataSetChanged();
                lvNoAndHadSubscribe.onRefreshComplete();
            }

            @Override
            public void erro() {
                // On failure the data and firstLoad stay as they are, so a later success can still
                // read maxPage.
                lvNoAndHadSubscribe.onRefreshComplete();
            }
        });
    }
    private void initView() {
        mContext = getActivity();
        // Emptied before binding so a newly built view never shows rows left from an earlier one.
        SubscribeBean.me.getSubscribeBeans().clear();
        mList = SubscribeBean.me.getSubscribeBeans();
        IntentFilter intentFilter = new IntentFilter("ORDER_PAY");
        // Paired with the unregister in onDestroyView, so the receiver lives only as long as this
        // view.
        mContext.registerReceiver(broadcastReceiver,intentFilter);
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_icon)
                .showImageOnFail(R.mipmap.default_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        lvNoAndHadSubscribe = (PullToRefreshListView) view.findViewById(R.id.lv_no_and_had_subscribe);
        adapter = new HadSubscribeAdapter(mContext,mList,imageLoader,options);
        lvNoAndHadSubscribe.setAdapter(adapter);
        // A transparent selector removes the pressed-row highlight.
        lvNoAndHadSubscribe.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        //模式设置为上下拉刷新
        lvNoAndHadSubscribe.setMode(PullToRefreshBase.Mode.BOTH);
        //设置下拉刷新文本
        lvNoAndHadSubscribe.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
        lvNoAndHadSubscribe.getLoadingLayoutProxy(true, false).setRefreshingLabel("数据刷新中");
        lvNoAndHadSubscribe.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
        //设置上拉刷新文本
        lvNoAndHadSubscribe.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据");
        lvNoAndHadSubscribe.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载更多数据中...");
        lvNoAndHadSubscribe.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载");
        lvNoAndHadSubscribe.setOnRefreshListener(this);
        lvNoAndHadSubscribe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
                Intent intent = new Intent(mContext, MySubscribeInfoActivity.class);
                // For example, a tap on the first data row arrives as 1 and reads mList.get(0).
                int position = positions - 1;
                intent.putExtra("pay_state",mList.get(position).getPay_state());
                intent.putExtra("remark", mList.get(position).getRemark());
                intent.putExtra("pricte",mList.get(position).getPricte());
                intent.putExtra("shopName", mList.get(position).getStoreName());
                intent.putExtra("payNum",mList.get(position).getPayNum());
                intent.putExtra("start_time", mList.get(position).getStart_time());
                intent.putExtra("end_time", mList.get(position).getEnd_time());
                intent.putExtra("order_time",mList.get(position).getOrder_time());
                intent.putExtra("icon",mList.get(position).getIcon());
                intent.putExtra("service_name",mList.get(position).getService_name());
                intent.putExtra("name",mList.get(position).getName());
                intent.putExtra("describe",mList.get(position).getDescribe());
                intent.putExtra("address",mList.get(position).getAddress());
                intent.putExtra("orderId",mList.get(position).getOrderId());
                intent.putExtra("discuss",mList.get(position).getDiscuss());
                intent.putExtra("discuss_sbumit_date",mList.get(position).getDiscuss_sbumit_date());
                intent.putExtra("evaluate_state",mList.get(position).getEvaluate_state());
                intent.putExtra("subscribe_state",mList.get(position).getSubscribe_state());
                intent.putExtra("optometrist_id",mList.get(position).getCommon_user());
                intent.putExtra("level0",mList.get(position).getLevel_0());
                intent.putExtra("level1",mList.get(position).getLevel_1());
                intent.putExtra("level2",mList.get(position).getLevel_2());
                // A fixed value sent on every launch from this list.
                intent.putExtra("type","2");
                // Each picture extra is added only when its value is non-null and non-empty, so
                // the detail screen finds no extra for a missing picture.
                if (mList.get(position).getPic0() != null && !mList.get(position).getPic0().equals("")){
                    intent.putExtra("pic0",mList.get(position).getPic0());
                }
                if (mList.get(position).getPic1() != null && !mList.get(position).getPic1().equals("")){
                    intent.putExtra("pic1",mList.get(position).getPic1());
                }
                if (mList.get(position).getPic2() != null && !mList.get(position).getPic2().equals("")){
                    intent.putExtra("pic2",mList.get(position).getPic2());
                }
                if (mList.get(position).getPic3() != null && !mList.get(position).getPic3().equals("")){
                    intent.putExtra("pic3",mList.get(position).getPic3());
                }
                if (mList.get(position).getPic4() != null && !mList.get(position).getPic4().equals("")){
                    intent.putExtra("pic4",mList.get(position).getPic4());
                }
                if (mList.get(position).getPic5() != null && !mList.get(position).getPic5().equals("")){
                    intent.putExtra("pic5",mList.get(position).getPic5());
                }
                startActivity(intent);
            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContext.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always restarts from page 1 on an emptied list, whatever page was reached.
        isShow = false;
        SubscribeBean.me.getSubscribeBeans().clear();
        page = 1;
        getYetService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isShow = false;
        // page advances even past the limit. With maxPage 3, a pull at page 3 makes it 4 and shows
        // the toast, and it keeps rising on later pulls until a pull-down or an ORDER_PAY reload
        // resets it to 1.
        page++;
        // For example, with maxPage 3 the pull-ups fetch pages 2 and 3, and a fourth pull-up shows
        // the toast instead.
        if (page <= maxPage){
            getYetService();
        }else {
            Toast.makeText(mContext,"已加载全部数据了",Toast.LENGTH_SHORT).show();
            // No fetch runs on this branch, so nothing else would call onRefreshComplete; this
            // ends the footer indicator after one second.
            lvNoAndHadSubscribe.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvNoAndHadSubscribe.onRefreshComplete();
                }
            },1000);
        }
    }

    /**
     * Created with the fragment, so it already exists when initView registers it.
     */
    private  BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An ORDER_PAY broadcast clears the list and refetches from page 1.
            isShow = false;
            SubscribeBean.me.getSubscribeBeans().clear();
            page = 1;
            getYetService();
        }
    };
}
