/*
 * Shows a pending booking from values passed in the launching Intent (shop, person, price,
 * description, optional remark) and lists each service name on its own row. The service_name extra
 * is split on spaces into service_names, which the inner adapter reads directly. Pressing the
 * confirm button sends order_id to MessageService.getOrderCommit. On success it locks the button,
 * broadcasts READ_NUMBER_ORDER and closes both this screen and the OrderDetailActivity instance.
 * setTime builds a popup with two WheelViews whose selections are stored as strings in year and
 * time.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.GetPayBean;
import net.galtenex.yanbaba.widget.NoScrollListView;
import net.galtenex.yanbaba.widget.WheelView;

import service.MessageService;

public class NeedVerifyActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_name;
	private TextView tv_need_describes;
	private TextView tv_price;
	private TextView tv_shop_name;
	private TextView btn_ok;
	private PopupWindow pop;
	private String[] service_names;
	private NoScrollListView lv_need;
	private NeedListViewAdapter adapter;
	private String service_price;
	private String service_describe;
	private String service_name;
	private String order_id;
	private GetPayBean bean;
	private String optometrist_id;
	private WheelView vs_time;
	private String initDataTime = "2016年3月3日 17:15";
	private String year;
	private String time;
	private String tempAm;
	private String shopName;
	private String name;
	private String remark;
	private RelativeLayout mRlremark;
	private TextView mtvRemark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_need_verifty);
		setTitle("预约验证", "", false, 0, null);
		initView();
	}

	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_need_describes = (TextView) findViewById(R.id.tv_need_describe);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		btn_ok = (TextView) findViewById(R.id.btn_ok);
		lv_need = (NoScrollListView) findViewById(R.id.lv_need);
		mRlremark=(RelativeLayout) findViewById(R.id.rl_need_remark);
		mtvRemark=(TextView) findViewById(R.id.tv_need_remark);
		btn_ok.setOnClickListener(this);
		// The service_name and bean extras are required: split and getSubscribTimeBeans
		// dereference them, so a missing one throws NullPointerException.
		Intent intent = getIntent();
		shopName = intent.getStringExtra("shopName");
		name = intent.getStringExtra("name");
		service_price = intent.getStringExtra("service_price");
		service_describe = intent.getStringExtra("service_describe");
		service_name = intent.getStringExtra("service_name");
		order_id = intent.getStringExtra("order_id");
		bean = (GetPayBean) intent.getSerializableExtra("bean");
		optometrist_id = intent.getStringExtra("optometrist_id");
		remark=intent.getStringExtra("remark");
		// The remark row becomes visible only for a non-null, non-empty remark; otherwise it keeps
		// the layout's visibility.
		if(remark!=null&&!remark.equals("")){
			mRlremark.setVisibility(View.VISIBLE);
			mtvRemark.setText(remark);
		}
		// Splits on a single space, so "A B" gives ["A","B"], while "A  B" gives ["A","","B"] with
		// an empty middle row; trailing empty strings are dropped by String.split.
		service_names = service_name.split(" ");
		// The adapter's getCount reads service_names, so the split must happen before setAdapter.
		adapter = new NeedListViewAdapter();
		lv_need.setAdapter(adapter);
		
		payBeans = bean.getSubscribTimeBeans();
		// Each text view is set only when its extra is non-empty; otherwise the layout's default
		// text stays.
		if (shopName != null && !"".equals(shopName)) {
			tv_shop_name.setText("" + shopName);
		}
		if (service_price != null && !"".equals(service_price)) {
			// The price is shown with a yuan sign prefix, so "120" displays as "¥120".
			tv_price.setText("¥" + service_price);
		}
		if (service_describe != null && !"".equals(service_describe)) {
			tv_need_describes.setText("" + service_describe);
			Log.v("hahaha", "" + service_describe);
		}
		if (name != null && !"".equals(name)) {
			tv_name.setText("" + name);
		}
	}
	private ArrayList<GetPayBean> payBeans;

	@Override
	public void onClick(View v) {
		// Only btn_ok has a case; clicks from any other view routed to this listener do nothing.
		switch (v.getId()) {
		case R.id.btn_ok:
			getOrderCommit();
			break;
		}
	}

	private void getOrderCommit() {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("order_id", order_id);
			MessageService.me.getOrderCommit(this, params,
					new BaseService.ServiceCallBack() {

						@Override
						public void success() {
							// The button is disabled and greyed before the screen closes, so it
							// cannot send a second commit meanwhile.
							btn_ok.setClickable(false);
							btn_ok.setText("预约完成");
							btn_ok.setTextColor(getResources().getColor(
									R.color.white));
							btn_ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_background_gray));
							Toast.makeText(NeedVerifyActivity.this, "预约成功", Toast.LENGTH_SHORT).show();
							// Sends a broadcast with action READ_NUMBER_ORDER to whatever
							// receivers are registered for it.
							sendBroadcast(new Intent("READ_NUMBER_ORDER"));
							// OrderDetailActivity.instance is a static reference and must be set
							// when this succeeds, or this line throws NullPointerException.
							OrderDetailActivity.instance.finish();
							finish();
						}

						// Failure does nothing here, so the button stays enabled and the user can
						// press it again.
						@Override
						public void erro() {

						}
					});
	}

	/**
	 * 选取时间
	 */
	private void setTime() {
		// Inflates pop_date_time into a full-width, wrap-height, focusable popup; both wheels
		// start at selection 0, and each selection's item string overwrites year or time.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View mMenuView = inflater.inflate(R.layout.pop_date_time, null);
		pop = new PopupWindow();
		WheelView vs_year = (WheelView) mMenuView.findViewById(R.id.vs_year);
		vs_time = (WheelView) mMenuView.findViewById(R.id.vs_time);
		TextView tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
		TextView tv_finish = (TextView) mMenuView.findViewById(R.id.tv_finish);
		tv_cancel.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
		pop.setContentView(mMenuView);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.drawable.out);
		vs_year.setOffset(1);
		vs_year.setSeletion(0);
		vs_year.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				year = item;
			}
		});
		vs_time.setOffset(1);
		vs_time.setSeletion(0);
		vs_time.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				time = item;
			}
		});

		// On ACTION_UP above the top of pop_layout the popup closes. For example, with a top of
		// 300, a tap at y=120 dismisses it and one at y=400 does not. Returning true consumes
		// every touch on the root view.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						pop.dismiss();
					}
				}
				return true;
			}
		});
	}

	/**
	 * One row per entry in service_names; getItem returns that string and the row id is the
	 * position.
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
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered, and caches its child views in
			// the tag through ViewHolder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(NeedVerifyActivity.this)
						.inflate(R.layout.need_verifty_item, null);
				holder.tv_service_item = (TextView) convertView
						.findViewById(R.id.tv_service_item);
				holder.v_line = convertView.findViewById(R.id.v_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only position 0 changes the v_line divider, hiding it; other positions leave its
			// visibility as it is.
			if (position == 0) {
				holder.v_line.setVisibility(View.GONE);
			}
			holder.tv_service_item.setText(service_names[position]);
			return convertView;
		}

	}

	class ViewHolder {
		TextView tv_service_item;
		View v_line;
	}
}
