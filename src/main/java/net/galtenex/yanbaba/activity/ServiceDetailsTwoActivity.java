/*
 * Shows a service's details in the same layout as ServiceDetailsActivity, but fills it from four
 * plain string extras and puts no action in the title bar. service_name is split on spaces into
 * the rows of the inner adapter, which reads the service_names array set in initView.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.widget.NoScrollListView;

public class ServiceDetailsTwoActivity extends BaseActivity {
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_content;
    private View v_line;
    private NoScrollListView lv_need;
    /**
     * Reassigned in every getView call to the holder of the row being bound.
     */
    private ViewHolder holder;
    private String[] service_names;
    private NeedListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_service_details);
        setTitle("详情", "", false, 0, null);
        initView();
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_price = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_need_describe);
        v_line = findViewById(R.id.v_line);
        lv_need = (NoScrollListView) findViewById(R.id.lv_need);

        Intent intent = getIntent();
        // service_name must be present, because split is called on it directly.
        String service_name = intent.getStringExtra("service_name");
        String service_title = intent.getStringExtra("service_title");
        String combo_price = intent.getStringExtra("combo_price");
        String combo_describe = intent.getStringExtra("combo_describe");

        // Example: "Exam Fitting" gives two rows. A name made only of spaces gives an empty array.
        service_names = service_name.split(" ");
        if (service_names.length < 0) {
            v_line.setVisibility(View.GONE);
        }
        tv_name.setText(service_title);
        tv_price.setText("¥" + combo_price);
        if (combo_describe != null || !"".equals(combo_describe)) {
            tv_content.setText(combo_describe);
        }

        adapter = new NeedListViewAdapter();
        lv_need.setAdapter(adapter);
        // With no items, the page-level v_line is hidden.
        if(service_names.length ==0){
            v_line.setVisibility(View.GONE);
        }

    }

    /**
     * One row per piece of service_names; count and items read that array directly.
     */
    class NeedListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return service_names.length;
        }

        @Override
        public Object getItem(int position) {
            return service_names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // A new row is inflated only without a recycled view; the ViewHolder tag lets recycled
            // rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(ServiceDetailsTwoActivity.this).inflate(R.layout.need_verifty_item, null);
                holder.tv_service_item = (TextView) view.findViewById(R.id.tv_service_item);
                holder.v_line = view.findViewById(R.id.v_line);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // The first row has its v_line hidden.
            if (position == 0) {
                holder.v_line.setVisibility(View.GONE);
            }
            holder.tv_service_item.setText(service_names[position]);

            return view;
        }
    }

    class ViewHolder {
        TextView tv_service_item;
        View v_line;
    }
}
