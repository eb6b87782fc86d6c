/*
 * Shows an array of node title strings as a list, one TextView row per string, with rows recycled
 * through a ViewHolder tag.
 */
package net.galtenex.yanbaba.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.galtenex.yanbaba.R;

public class NodeDetailAdapter extends BaseAdapter {
	/**
	 * Stays null until setData is called, so getCount reports 0 and no rows are requested.
	 */
	private String[] nodeTitles = null;
	
	public void setData(String[] nodeTitles){
		this.nodeTitles = nodeTitles;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return nodeTitles == null ? 0 : nodeTitles.length;
	}

	@Override
	public Object getItem(int position) {
		return nodeTitles == null ? null : nodeTitles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_lv_nodetitle, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.tv_node_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// position is always below nodeTitles.length because getCount bounds it.
		String nodeTitle = nodeTitles[position];
		 holder.textView.setText(nodeTitle);
		return convertView;
	}
	class ViewHolder{
		TextView textView;
	}

}
