/*
 * Shows the user's not-yet-used bookings in a paged pull-to-refresh list, and lets each one be
 * opened in detail or cancelled. onCreateView builds the view, registers for the "NO_SERVICE"
 * broadcast and asks for page 1. getUnServiceList sends user_id and page, and on success it only
 * refreshes the list view, because the rows live in the list held by SubscribeBean.me. Pull-down,
 * the broadcast and a successful cancel all clear that list, reset page to 1 and reload. Pull-up
 * moves on to the next page until maxPage.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.activity.MySubscribeInfoActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.SubscribeBean;
import net.galtenex.yanbaba.util.CacheManager;

import service.PersonCenterService;

/**
 * Handles both pull directions itself; initView attaches it to the list view.
 */
public class NoSubsribeFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private View view;
    /**
     * Every getView call reassigns this, so it points at whichever row was bound most recently,
     * not at a fixed position.
     */
    private ViewHolder holder;
    private PullToRefreshListView lvNoAndHadSubscribe;

    /**
     * In success() this also chooses between installing a new adapter (true) and notifying the
     * current one (false). Only the first load runs with true, since nothing sets it back to true.
     */
    private boolean isShow=true;//是否展示加载框
    /**
     * Counts down on each successful load. maxPage is read only while this is still 1, so only the
     * first success sets it and later reloads keep that value.
     */
    private int firstLoad =1;
    private int page = 1;//默认显示第一页
    /**
     * If page_num was null on the first load, this stays 0, and every pull-up then goes straight
     * to the "all loaded" toast.
     */
    private int maxPage;
    /**
     * Built again for each page request. closeService uses its own local params, so a cancel does
     * not touch this one.
     */
    private RequestParams params;

    private SubscribeAdapter adapter;
    /**
     * The adapter's rows, taken from SubscribeBean.me.getUnSubscribeBeans(). The reload paths
     * clear that list through the same getter before asking the service again.
     */
    private ArrayList<SubscribeBean> mList;

    private Context mContext;
    private ImageLoader imageLoader;

    private DisplayImageOptions options;

    /**
     * On the "NO_SERVICE" broadcast, the rows are cleared and reloaded from page 1 without the
     * dialog.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isShow=false;
            SubscribeBean.me.getUnSubscribeBeans().clear();
            page = 1;
            getUnServiceList();
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_no_and_had_subscribe,null);
        // Must run after view is inflated, because initView looks up the list in it. It must also
        // run before the request, which needs the mContext that initView sets.
        initView();
        getUnServiceList();
        return view;
    }

    @Override
    public void onDestroy() {
        // Undoes the registerReceiver call made in initView, through the same Context.
        mContext.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
    /** 获取所有没体验的服务列表 */
    private void getUnServiceList() {
        params = new RequestParams();
        // page goes out as text, so the second page is sent as "2".
        params.addQueryStringParameter("user_id", CacheManager.userInfo.get(mContext).getUserId());
        params.addQueryStringParameter("page",""+page);

        PersonCenterService.me.getUnService(mContext,isShow,params, new BaseService.ServiceCallBack() {
            @Override
            public void success() {
                if (firstLoad == 1){
                    // For example, a page_num of "3" gives maxPage 3, so pull-ups load pages 2 and
                    // 3 and the next pull-up shows the toast.
                    if (SubscribeBean.getPage_num() != null){
                        maxPage = Integer.parseInt(SubscribeBean.getPage_num());
                    }
                }
                firstLoad--;
                // On the first load a fresh adapter is set. On reloads the existing one is
                // notified, because the rows were changed in place.
                if(isShow){
                    adapter = new SubscribeAdapter();
                    lvNoAndHadSubscribe.setAdapter(adapter);
                }else{
                    adapter.notifyDataSetChanged();
                }
                // Ends the header or footer refresh animation. erro() does the same, so a failed
                // request does not leave the list stuck refreshing.
                lvNoAndHadSubscribe.onRefreshComplete();
            }
            @Override
            public void erro() {
                lvNoAndHadSubscribe.onRefreshComplete();
            }
        });
    }

    private void initView() {
        // Set first, since registerReceiver below and every later request use it.
        mContext = getActivity();
        imageLoader = ImageLoader.getInstance();
        IntentFilter intentFilter = new IntentFilter("NO_SERVICE");
        mContext.registerReceiver(broadcastReceiver, intentFilter);
        // 加载Image
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.default_icon)
                .showImageOnFail(R.mipmap.default_icon).cacheInMemory(true).cacheOnDisc(true)
                .build();

        lvNoAndHadSubscribe = (PullToRefreshListView) view.findViewById(R.id.lv_no_and_had_subscribe);
        // SubscribeBean.me outlives this fragment, so its list is emptied before binding.
        // Otherwise rows from an earlier load would show until page 1 arrives.
        SubscribeBean.me.getUnSubscribeBeans().clear();
        mList = SubscribeBean.me.getUnSubscribeBeans();
        adapter = new SubscribeAdapter();
        lvNoAndHadSubscribe.setAdapter(adapter);
        lvNoAndHadSubscribe.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        // BOTH enables pull-down (refresh) and pull-up (next page), so both callbacks below can
        // fire.
        lvNoAndHadSubscribe.setMode(PullToRefreshBase.Mode.BOTH);
        lvNoAndHadSubscribe.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
        lvNoAndHadSubscribe.getLoadingLayoutProxy(true, false).setRefreshingLabel("数据刷新中");
        lvNoAndHadSubscribe.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
        lvNoAndHadSubscribe.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据");
        lvNoAndHadSubscribe.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载更多数据中...");
        lvNoAndHadSubscribe.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载");

        lvNoAndHadSubscribe.setOnRefreshListener(this);

        // 设置item的点击事件
        lvNoAndHadSubscribe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
                // The clicked position counts the pull-to-refresh header ahead of the data, so
                // position 1 maps to mList index 0.
                int position = positions-1;
                Intent intent = new Intent(mContext, MySubscribeInfoActivity.class);
                intent.putExtra("shopName",mList.get(position).getStoreName());
                intent.putExtra("remark",mList.get(position).getRemark());
                intent.putExtra("payNum",mList.get(position).getPayNum());
                intent.putExtra("start_time",mList.get(position).getStart_time());
                intent.putExtra("end_time",mList.get(position).getEnd_time());
                intent.putExtra("order_time",mList.get(position).getOrder_time());
                intent.putExtra("icon",mList.get(position).getIcon());
                intent.putExtra("service_name",mList.get(position).getService_name());
                intent.putExtra("name",mList.get(position).getName());
                intent.putExtra("describe",mList.get(position).getDescribe());
                intent.putExtra("address",mList.get(position).getAddress());
                intent.putExtra("pricte",mList.get(position).getPricte());
                intent.putExtra("orderId",mList.get(position).getOrderId());
                intent.putExtra("subscribe_state",mList.get(position).getSubscribe_state());
                intent.putExtra("optometrist_id",mList.get(position).getCommon_user());
                intent.putExtra("type","1");
                // Each picture URL is added only when it is non-null and non-empty, so missing
                // pictures produce no extra at all.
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

    //adapter
    class SubscribeAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Follows the shared list's current size, so clearing it and notifying empties the
            // list view.
            return mList.size();
        }
        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates and looks up views only for a new row. Recycled rows reuse the ViewHolder
            // stored in their tag.
            if(convertView == null){
                holder =  new ViewHolder();
                convertView = View.inflate(mContext,R.layout.item_lv_no_subscribe,null);
                holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                holder.tvGrad = (TextView) convertView.findViewById(R.id.tv_grad);
                holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
                holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_store_name);
                holder.tvIndentNumber = (TextView) convertView.findViewById(R.id.tv_indent_number);
                holder.tvCancel = (TextView) convertView.findViewById(R.id.tv_cancel);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName.setText(mList.get(position).getName());
            holder.tvTime.setText(mList.get(position).getOrder_time());
            holder.tvAddress.setText(mList.get(position).getAddress());
            holder.tvStoreName.setText(mList.get(position).getStoreName());
            holder.tvIndentNumber.setText("订单编号"+mList.get(position).getPayNum());
            imageLoader.displayImage(mList.get(position).getIcon(), holder.iv_photo, options);

            // State "1" gives an active cancel button and "2" a greyed, disabled one. For any
            // other value, a recycled row keeps the button look from its previous binding.
            if(mList.get(position).getSubscribe_state().equals("1")){
                //取消
                holder.tvCancel.setEnabled(true);
                holder.tvCancel.setText("取消验光");
                holder.tvCancel.setTextColor(parent.getResources().getColor(R.color.white));
                holder.tvCancel.setBackgroundDrawable(parent.getResources().getDrawable(R.drawable.bg_rounded_rectangle_m));
            }else if(mList.get(position).getSubscribe_state().equals("2")){
                //已经取消
                holder.tvCancel.setEnabled(false);
                holder.tvCancel.setText("已经取消");
                holder.tvCancel.setTextColor(parent.getResources().getColor(R.color.sBlack));
                holder.tvCancel.setBackgroundDrawable(parent.getResources().getDrawable(R.drawable.bg_rounded_rectangle_m_gray));
            }
            // A new listener is set on every bind so that a recycled row cancels the booking at
            // its current position. In state "2" the button is disabled, so clicks do not reach
            // it.
            holder.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeService(position);
                }
            });
            return convertView;
        }

        /** 取消预约 */
        private void closeService(final int position) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("user_id", CacheManager.userInfo.get(mContext).getUserId());
            params.addQueryStringParameter("order_id", mList.get(position).getOrderId());
            // On failure erro() does nothing, so the row and the list stay as they were.
            PersonCenterService.me.setClosService(mContext,params, new BaseService.ServiceCallBack() {
                @Override
                public void success() {
                    // Marked cancelled locally; the rows are then cleared (and the list notified)
                    // and reloaded, so each booking shows once.
                    mList.get(position).setSubscribe_state("2");
                    holder.tvCancel.setEnabled(false);
                    holder.tvCancel.setText("已经取消 ");
                    holder.tvCancel.setTextColor(getResources().getColor(R.color.sBlack));
                    holder.tvCancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rounded_rectangle_m_gray));
                    Toast.makeText(mContext,"预约已取消",Toast.LENGTH_SHORT).show();
                    // With isShow false, the reload runs from page 1 without a dialog and updates
                    // the current adapter.
                    isShow= false;
                    SubscribeBean.me.getUnSubscribeBeans().clear();
                    notifyDataSetChanged();
                    page = 1;
                    getUnServiceList();
                }
                @Override
                public void erro() {
                }
            });
        }
    }

    /** 下拉刷新 */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Same reset as the broadcast. The list is emptied before the request, so page 1 replaces
        // the rows instead of adding to them.
        isShow= false;
        SubscribeBean.me.getUnSubscribeBeans().clear();
        page = 1;
        getUnServiceList();
    }

    /** 上拉加载 */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isShow= false;
        // page is incremented before the check. With maxPage 3, a pull at page 3 makes it 4 and
        // shows the "all loaded" toast. It keeps growing on later pulls until a pull-down or a
        // reload resets it to 1.
        page++;
        // For example, with maxPage 2 the first pull-up makes page 2 and loads it, and the second
        // makes page 3 and shows the toast.
        if(page <= maxPage){
            getUnServiceList();
        }else {
            Toast.makeText(mContext,"已加载全部数据了",Toast.LENGTH_SHORT).show();
            // No request is sent on this path, so nothing else would end the footer animation.
            // postDelayed ends it one second later on the UI thread.
            lvNoAndHadSubscribe.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvNoAndHadSubscribe.onRefreshComplete();
                }
            },1000);
        }
    }

    /**
     * Caches the row's child views so getView skips findViewById on recycled rows.
     */
    class ViewHolder{
        ImageView iv_photo;//头像
        TextView tvName;
        TextView tvGrad;
        TextView tvTime;
        TextView tvAddress;
        TextView tvStoreName;
        TextView tvIndentNumber;
        TextView tvCancel;
    }
}
