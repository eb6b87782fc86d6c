/*
 * Shows one service package passed in as a ServeBean: its title, price, description and a list of
 * items made by splitting service_name on spaces. The title bar's "预约" action opens
 * SubscribeVerifyActivity with the OptsitDataBean and optometrist id taken from the same launching
 * intent. The inner adapter reads the service_names array that initView fills, so the adapter is
 * only set after the array exists.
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
import net.galtenex.yanbaba.bean.OptsitDataBean;
import net.galtenex.yanbaba.bean.ServeBean;
import net.galtenex.yanbaba.widget.NoScrollListView;

/**
 *服务详情界面
 */
public class ServiceDetailsActivity extends BaseActivity {
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_content;
    private NoScrollListView lv_need;
    /**
     * Shared by every getView call and reassigned each time; it holds the views of the row
     * currently being bound.
     */
    private ViewHolder holder;
    private ServeBean serveBean;
    private String[] service_names;
    private NeedListViewAdapter adapter;
    private OptsitDataBean bean;
    private String optometrist_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_service_details);
        setTitle("详情", "预约",true, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ServiceDetailsActivity.this,SubscribeVerifyActivity.class);
                intent.putExtra("bean",bean);
                intent.putExtra("optometrist_id",optometrist_id);
                startActivity(intent);
            }
        });
        initView();
    }

    private void initView() {
        tv_name= (TextView) findViewById(R.id.tv_shop_name);
        tv_price= (TextView) findViewById(R.id.tv_name);
        tv_content= (TextView) findViewById(R.id.tv_need_describe);
        lv_need= (NoScrollListView) findViewById(R.id.lv_need);

        Intent intent=getIntent();
        // When serveBean is null, no field is filled and no adapter is set.
        serveBean= (ServeBean) intent.getSerializableExtra("serviceBean");
        bean= (OptsitDataBean) intent.getSerializableExtra("bean");
        optometrist_id=intent.getStringExtra("optometrist_id");

        if (serveBean != null) {
            // Splitting on single spaces keeps empty pieces between double spaces: "A B  C" gives
            // ["A","B","","C"]. A name made only of spaces gives an empty array.
            service_names = serveBean.getService_name().split(" ");
            tv_name.setText(serveBean.getService_title());
            tv_price.setText("¥"+serveBean.getCombo_price());
            if(serveBean.getCombo_describe()!=null || !"".equals(serveBean.getCombo_describe())) {
                tv_content.setText(serveBean.getCombo_describe());
            }
            adapter = new NeedListViewAdapter();
            lv_need.setAdapter(adapter);
            // With no items, the v_line in the activity layout is hidden.
            if(service_names.length ==0){
                findViewById(R.id.v_line).setVisibility(View.GONE);
            }


        }
    }
    /**
     * Renders one row per piece of service_names; its count and items come straight from that
     * array.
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
            // A new row is inflated only when no recycled view is offered. The ViewHolder stored
            // as the tag avoids repeated findViewById calls.
            if(convertView == null) {
                holder = new ViewHolder();
                view= LayoutInflater.from(ServiceDetailsActivity.this).inflate(R.layout.need_verifty_item, null);
                holder.tv_service_item = (TextView)view.findViewById(R.id.tv_service_item);
                holder.v_line = view.findViewById(R.id.v_line);
                view.setTag(holder);
            }else{
                view = convertView;
                holder = (ViewHolder)view.getTag();
            }
            // The first row has its own v_line hidden.
            if(position==0){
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
