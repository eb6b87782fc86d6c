/*
 * Shows coupons (OptoCerfBean) in the item_privilege layout with rl_seek_b hidden. Each row gets
 * the amount followed by "元", the coupon name, a start and end date pair, and a background image
 * chosen from the coupon's type.
 */
package net.galtenex.yanbaba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.bean.OptoCerfBean;

/**
 * 我的验光劵列表的适配器 (no choosing): amount, name, dates, background by type.
 */
public class OptoUnCerfAdapter extends BaseAdapter {
    private ArrayList<OptoCerfBean> mList;
    private Context context;

    public OptoUnCerfAdapter(ArrayList<OptoCerfBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // getCount has no null check, so the constructor must receive a non-null list.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_privilege, parent, false);
            // rl_seek_b is hidden only when a row is first inflated. That is enough because
            // recycled rows come from this same adapter and stay hidden.
            convertView.findViewById(R.id.rl_seek_b).setVisibility(View.GONE);
        }
        OptoCerfBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_money)).setText(bean.getCoupon_price() + "元");
        ((TextView) convertView.findViewById(R.id.tv_cerf_name)).setText(bean.getCoupon_name());
        ((TextView) convertView.findViewById(R.id.tv_start_time)).setText(bean.getStart_date() + "至");
        ((TextView) convertView.findViewById(R.id.tv_end_time)).setText(bean.getEnd_date());
        // Type 1 picks cref_can, type 2 picks cref_had, and any other value picks cref_cannot.
        int type = bean.getType();
        ((ImageView) convertView.findViewById(R.id.iv_bg)).setImageResource(type == 1 ? R.mipmap.cref_can
                : type == 2 ? R.mipmap.cref_had : R.mipmap.cref_cannot);
        return convertView;
    }
}
