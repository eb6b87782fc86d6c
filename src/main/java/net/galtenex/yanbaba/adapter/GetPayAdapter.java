/*
 * Shows order reminders (GetPayBean) in item_get_pay rows: the optometrist photo, the name
 * followed by a fixed "grabbed the order" suffix, the service name, the time, an order state label
 * and an unread dot. Rows are recycled through a ViewHolder in the view's tag, so every field,
 * including the label and the dot, is set again on each bind.
 */
package net.galtenex.yanbaba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.bean.GetPayBean;
import net.galtenex.yanbaba.widget.CircleImageView;

/**
 * 订单提醒列表的适配器
 */
public class GetPayAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GetPayBean> mList;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.mipmap.default_icon)
			.showImageOnFail(R.mipmap.default_icon)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();

	public GetPayAdapter(Context context, ArrayList<GetPayBean> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_get_pay, null);
			holder = new ViewHolder();
			holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.v_unread = convertView.findViewById(R.id.v_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GetPayBean bean = mList.get(position);
		ImageLoader.getInstance().displayImage(bean.getPhoto(), holder.iv_icon, options);
		// Java string concatenation turns a null name into the text "null" ahead of the suffix.
		holder.tv_name.setText(bean.getName() + "验光师抢单成功");
		holder.tv_service_name.setText(bean.getService_name());
		holder.tv_time.setText(bean.getTime());
		String state = bean.getOrder_state();
		// The state code is matched as text with "0".equals(...), so a null state reaches the
		// final branch without throwing. Codes "2" and "3" share one label.
		if ("0".equals(state)) {
			holder.tv_state.setText("已取消");
		} else if ("1".equals(state)) {
			holder.tv_state.setText("待预约");
		} else if ("2".equals(state) || "3".equals(state)) {
			holder.tv_state.setText("已预约");
		} else if ("4".equals(state)) {
			holder.tv_state.setText("已服务");
		} else {
			// Clearing the label for unknown codes matters because the row may be recycled and
			// would otherwise keep the previous order's state.
			holder.tv_state.setText("");
		}
		// 未读的提醒显示红点
		holder.v_unread.setVisibility("0".equals(bean.getRead_state()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		CircleImageView iv_icon;
		TextView tv_name, tv_service_name, tv_time, tv_state;
		View v_unread;
	}
}
