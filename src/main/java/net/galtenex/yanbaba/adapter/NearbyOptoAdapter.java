/*
 * Reuses FindOptoHistoryAdapter's row binding for nearby optometrists, then reveals and fills the
 * distance field in the same row.
 */
package net.galtenex.yanbaba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.bean.CreatBean;

/**
 * 附近验光师：按距离列出，行与搜索结果相同，另显示距离
 */
public class NearbyOptoAdapter extends FindOptoHistoryAdapter {

    public NearbyOptoAdapter(Context context, ArrayList<CreatBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        TextView tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
        // Visibility is set on every bind, which keeps recycled rows consistent. The distance text
        // gets "km" appended, e.g. "3.2" shows as "3.2km".
        tv_distance.setVisibility(View.VISIBLE);
        tv_distance.setText(((CreatBean) getItem(position)).getDistance() + "km");
        return convertView;
    }
}
