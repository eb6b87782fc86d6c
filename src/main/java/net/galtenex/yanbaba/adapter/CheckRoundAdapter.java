/*
 * Shows each CheckRecordBean as one row. getView builds the name line, takes the time from
 * getAdd_updateq, and puts a sign on the amount according to the pay_log_type.
 */
package net.galtenex.yanbaba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.bean.CheckRecordBean;

/**
 * 交易记录的适配器: who, what, when, and the amount ("+" income, "-" spending).
 */
public class CheckRoundAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CheckRecordBean> mList;

    public CheckRoundAdapter(Context context, ArrayList<CheckRecordBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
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
            // Inflating against the parent with attachToRoot false keeps the row's layout
            // parameters without adding the row to the list itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_check_round, parent, false);
        }
        // A pay_log_type of "1" shows "+", and any other value, including null, shows "-"; for
        // example, type "2" with 30 gives "-30".
        CheckRecordBean bean = mList.get(position);
        String name = bean.getNickname();
        // The service name is appended after two spaces only when it is present, so nickname N
        // with service S gives "N  S".
        if (bean.getService_name() != null) {
            name = name + "  " + bean.getService_name();
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.getAdd_updateq());
        ((TextView) convertView.findViewById(R.id.tv_money)).setText(("1".equals(bean.getPay_log_type()) ? "+" : "-") + bean.getPay_money());
        return convertView;
    }
}
