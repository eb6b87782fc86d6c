/*
 * Shows OptoCerfBean coupons as rows with a price, validity dates, a name, a background image
 * picked by type, and a radio button. Row height is derived from the screen width on every getView
 * call. The radio button mirrors the check state of the ListView passed in, so that ListView owns
 * the selection, not the adapter.
 */
package net.galtenex.yanbaba.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.bean.OptoCerfBean;

/**
 * 优惠券系列的适配器界面
 */
public class PrivilegeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OptoCerfBean> mList;
	private ListView lv_need;// 获取ListView 的UI控件

	public PrivilegeAdapter(ListView lv_need,
			ArrayList<OptoCerfBean> mList, Context context) {

		this.lv_need = lv_need;
		this.context = context;
		this.mList = mList;

	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// parent's context must be an Activity, or the cast throws. The minimum row height is the
		// display width in pixels times the fixed factor, truncated, less 20: a 1080-pixel width
		// gives 302 - 20 = 282, and the background image then gets 262.
		Display display = ((Activity) parent.getContext()).getWindowManager()
				.getDefaultDisplay();
		int rowHeight = (int) (display.getWidth() * 0.2799188640973631) - 20;

		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_privilege, null);
			// The minimum height is applied only to newly inflated rows; recycled rows keep the
			// height set when they were created.
			convertView.setMinimumHeight(rowHeight);
			holder = new ViewHolder();
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
			holder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
			holder.ivBg = (ImageView) convertView.findViewById(R.id.iv_bg);
			holder.rl_seek_b = (RadioButton) convertView.findViewById(R.id.rl_seek_b);
			holder.tv_cerf_name = (TextView) convertView.findViewById(R.id.tv_cerf_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The radio state is read from lv_need on every bind, so a recycled row never keeps
		// another position's selection.
		OptoCerfBean bean = mList.get(position);
		String money = bean.getCoupon_price();
		int type = bean.getType();
		
       //根据ListView中该位置的选中状态设置单选按钮

				if (lv_need.isItemChecked(position))
					holder.rl_seek_b.setChecked(true);
				else
					holder.rl_seek_b.setChecked(false);
		holder.tv_start_time.setText(bean.getStart_date() + "至");
		holder.tv_end_time.setText(bean.getEnd_date());
		holder.tv_cerf_name.setText(bean.getCoupon_name());
		holder.tvMoney.setText(money + "元");
		holder.ivBg.setMinimumHeight(rowHeight - 20);
		// Types 1, 2 and 3 pick the cref_can, cref_had and cref_cannot images; any other type
		// leaves the image the recycled row already had.
		if (type == 1) {
			holder.ivBg.setImageResource(R.mipmap.cref_can);
		} else if (type == 2) {
			holder.ivBg.setImageResource(R.mipmap.cref_had);
		} else if (type == 3) {
			holder.ivBg.setImageResource(R.mipmap.cref_cannot);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tvMoney, tv_start_time, tv_end_time, tv_cerf_name;
		ImageView ivBg;
		RadioButton rl_seek_b;

	}
}
