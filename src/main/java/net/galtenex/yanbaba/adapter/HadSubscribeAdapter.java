/*
 * Binds each SubscribeBean in mList to a recycled booking row and wires that row's two text
 * buttons to other screens. getView inflates item_lv_had_subscribe once per new row and caches its
 * child views in a ViewHolder tag. It then fills in the text and loads the icon through the
 * injected ImageLoader with the given DisplayImageOptions. The pay_state and evaluate_state
 * strings set both button labels and decide which activity each click opens, with row data passed
 * on as Intent extras. setData swaps the whole list and redraws.
 */
package net.galtenex.yanbaba.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.activity.MyEvaluteActivity;
import net.galtenex.yanbaba.activity.RewardActivity;
import net.galtenex.yanbaba.activity.SafetyPayActivity;
import net.galtenex.yanbaba.bean.SubscribeBean;

/**
 * 已预约用户界面适配器
 */
public class HadSubscribeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SubscribeBean> mList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Stores references only; the list passed here is the one getCount and getView read until
     * setData replaces it.
     */
    public HadSubscribeAdapter(Context context, ArrayList<SubscribeBean> mList, ImageLoader imageLoader, DisplayImageOptions options) {
        this.context = context;
        this.mList = mList;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    /**
     * Replaces the list reference rather than copying into it, then notifyDataSetChanged makes the
     * ListView call getCount and getView again.
     */
    public void setData(ArrayList<SubscribeBean> data) {
        this.mList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // mList must be non-null here, since size() is called on it directly; an empty list shows
        // no rows.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // views are looked up once; recycled rows reuse the holder stored in the tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_lv_had_subscribe, null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvPost = (TextView) convertView.findViewById(R.id.tv_post);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_store_name);
            holder.tvIndentNumber = (TextView) convertView.findViewById(R.id.tv_indent_number);
            holder.tvAward = (TextView) convertView.findViewById(R.id.tv_award);
            holder.tvEvaluate = (TextView) convertView.findViewById(R.id.tv_evaluate);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both state fields must be non-null because equals is called on them. A pay_state of "1"
        // labels the button 打赏 and any other value 付款; an evaluate_state of "0" labels the second
        // button 评价 and any other value 查看评价.
        if (mList.get(position).getPay_state().equals("1")) {
            holder.tvAward.setText("打赏");
        } else {
            holder.tvAward.setText("付款");
        }
        if (mList.get(position).getEvaluate_state().equals("0")) {
            holder.tvEvaluate.setText("评价");
        } else {
            holder.tvEvaluate.setText("查看评价");
        }
        holder.tvAddress.setText(mList.get(position).getAddress());
        holder.tvIndentNumber.setText("订单编号" + mList.get(position).getPayNum());
        holder.tvName.setText(mList.get(position).getName());
        holder.tvStoreName.setText(mList.get(position).getStoreName());
        imageLoader.displayImage(mList.get(position).getIcon(), holder.ivIcon, options);


        // Listeners are set on every bind, replacing those of the row's previous item, so the
        // captured final position matches the item now shown. Evaluating is allowed only when
        // pay_state is "1": it passes the order, shop, price, rating and comment fields to
        // MyEvaluteActivity. Otherwise a toast is shown.
        holder.tvEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mList.get(position).getPay_state().equals("1")) {
                    Intent intent = new Intent(context, MyEvaluteActivity.class);
                    intent.putExtra("photo", mList.get(position).getIcon());
                    intent.putExtra("orderId", mList.get(position).getOrderId());
                    intent.putExtra("name", mList.get(position).getName());
                    intent.putExtra("shopName", mList.get(position).getStoreName());
                    intent.putExtra("service_name", mList.get(position).getService_name());
                    intent.putExtra("pricte", mList.get(position).getPricte());
                    intent.putExtra("discuss", mList.get(position).getDiscuss());
                    intent.putExtra("evaluate_state", mList.get(position).getEvaluate_state());
                    intent.putExtra("discuss_sbumit_date", mList.get(position).getDiscuss_sbumit_date());
                    intent.putExtra("level0", mList.get(position).getLevel_0());
                    intent.putExtra("level1", mList.get(position).getLevel_1());
                    intent.putExtra("level2", mList.get(position).getLevel_2());
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "还没有支付额！", Toast.LENGTH_SHORT).show();
                }

            }
        });

        holder.tvAward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This branch tests for "0" rather than "1". A "0" opens SafetyPayActivity with
                // the price, order id, service name and common_user id, and every other pay_state
                // opens RewardActivity with only the common_user id.
                if (mList.get(position).getPay_state().equals("0")) {
                    Intent intent = new Intent(context, SafetyPayActivity.class);
                    intent.putExtra("pricte", mList.get(position).getPricte());


                    intent.putExtra("orderId", mList.get(position).getOrderId());
                    intent.putExtra("service", mList.get(position).getService_name());
                    intent.putExtra("optometrist_id", mList.get(position).getCommon_user());

                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, RewardActivity.class);
                    intent.putExtra("optist_id", mList.get(position).getCommon_user());
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvName, tvEvaluate, tvAward, tvIndentNumber, tvStoreName, tvAddress, tvPost;
        ImageView ivIcon;
    }
}
