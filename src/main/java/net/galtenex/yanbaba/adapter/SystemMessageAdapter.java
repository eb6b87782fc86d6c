/*
 * Lists system messages (title and time) from a list handed in through setData. There is no
 * constructor argument, so the list stays null and the view shows nothing until setData is first
 * called.
 */
package net.galtenex.yanbaba.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.bean.SystemMessageBean;

/**
 * 系统消息列表的适配器
 */
public class SystemMessageAdapter extends BaseAdapter {
	private ArrayList<SystemMessageBean> mList;

	public void setData(ArrayList<SystemMessageBean> mList) {
		this.mList = mList;
		// Replacing the reference alone would not redraw anything; notifyDataSetChanged makes the
		// attached list view ask for its rows again.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
			// The inflater comes from the parent's context because the adapter keeps no context of
			// its own.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_message, parent, false);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(mList.get(position).getTitle());
		holder.tv_time.setText(mList.get(position).getTime());
		return convertView;
	}

	class ViewHolder {
		TextView tv_title, tv_time;
	}
}
