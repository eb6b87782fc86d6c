/*
 * Shows a list of plain strings, the distance choices, one per item_find_nearby row, writing each
 * string into tv_distance_item.
 */
package net.galtenex.yanbaba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;

/**
 * 附近验光师：距离选项
 */
public class FindNearbyAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;

    public FindNearbyAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then reused. The text is rewritten on every call, so a
        // recycled row never keeps an older choice. No holder is kept, so findViewById runs on
        // each bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_find_nearby, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_distance_item)).setText(list.get(position));
        return convertView;
    }
}
