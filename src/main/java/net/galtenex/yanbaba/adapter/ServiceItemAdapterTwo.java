/*
 * Binds each ServeBean to an item_service_two row, writing the title, the price and the service
 * names into three text views. Rows are reused, but their views are looked up by id on every bind.
 */
package net.galtenex.yanbaba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.bean.ServeBean;

/**
 * 验光师的服务套餐：名称、价格、包含的项目
 */
public class ServiceItemAdapterTwo extends BaseAdapter {
    private Context context;
    private ArrayList<ServeBean> list;

    public ServiceItemAdapterTwo(Context context, ArrayList<ServeBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list means no rows.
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
        if (convertView == null) {
            // View.inflate with a null root ignores the layout parameters of the row's root
            // element.
            convertView = View.inflate(context, R.layout.item_service_two, null);
        }
        // The price is prefixed with "¥", e.g. "120" shows as "¥120". The service names are shown
        // as the single string the bean holds.
        ServeBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_service_title)).setText(bean.getService_title());
        ((TextView) convertView.findViewById(R.id.tv_combo_price)).setText("¥" + bean.getCombo_price());
        ((TextView) convertView.findViewById(R.id.tv_service_names)).setText(bean.getService_name());
        return convertView;
    }
}
