/*
 * Lists the service_name strings one per row using the item_optometry layout, caching the row's
 * TextView in a ViewHolder tag.
 */
package net.galtenex.yanbaba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.galtenex.yanbaba.R;

/**
 * 服务项目适配器
 */
public class OptoServiceNameAdapter extends BaseAdapter {

	private String[] service_name;
	private Context context;

	public OptoServiceNameAdapter(String[] service_name, Context context) {
		this.service_name = service_name;
		this.context = context;
	}

	@Override
	public int getCount() {
		// service_name must be non-null, since its length is read directly; an empty array gives
		// no rows.
		return service_name.length;
	}

	@Override
	public Object getItem(int position) {
		return service_name[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and the view lookup happen only for new rows; recycled rows reuse the cached
		// holder.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View
					.inflate(context, R.layout.item_optometry, null);
			holder.tv_service_item = (TextView) convertView
					.findViewById(R.id.tv_service_item1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_service_item.setText(service_name[position]);
		return convertView;
	}

	class ViewHolder {
		TextView tv_service_item;
	}
}
