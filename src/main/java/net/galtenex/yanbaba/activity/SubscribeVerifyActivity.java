/*
 * Lets a user confirm an appointment with the optometrist passed in the intent. The intent's
 * OptsitDataBean supplies the name, shop, service list and reservable dates, and a preset time may
 * also arrive in the intent. The service list is single choice: the checked flag lives on each
 * ServeBean and the chosen index is kept in selectedPosition. Tapping the time field builds a
 * bottom popup with a date wheel and a period wheel once, then reuses it, and its finish button
 * writes "date period" into the field. The confirm button sends user, optometrist, service, time
 * and period through HomeService and closes the screen on success.
 */
package net.galtenex.yanbaba.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.OptsiitBean;
import net.galtenex.yanbaba.bean.OptsitDataBean;
import net.galtenex.yanbaba.bean.ReserveBean;
import net.galtenex.yanbaba.bean.ServeBean;
import net.galtenex.yanbaba.util.CacheManager;
import net.galtenex.yanbaba.widget.NoScrollListView;
import net.galtenex.yanbaba.widget.WheelView;

import service.HomeService;

/**
 * 预约验证
 */
public class SubscribeVerifyActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_name;
	private TextView tv_shop_name;
	private TextView btn_ok;
	private View v_line;
	private EditText tv_time;
	private NoScrollListView lv_need;
	private OptsiitBean user;
	private Context context;
	private OptsitDataBean bean;
	/**
	 * Sent to the server as the "uid" parameter.
	 */
	private String optometrist_id;
	/**
	 * Date chosen on the year wheel, set only by that wheel's listener; if it is still empty on
	 * finish, the first date is used.
	 */
	private String year;
	/**
	 * Time string from the intent; getCommitUserOrder may overwrite it with the field text before
	 * splitting it into date and period.
	 */
	private String appointmentTime;
	private String time;
	/**
	 * Period code sent as "time_period", either from the intent or derived from the field text as
	 * am, pm or em.
	 */
	private String typeTime;
	// 弹窗
	private PopupWindow pop;
	/**
	 * Shared by the adapter, the item click listener and the submit step; each bean's checked flag
	 * drives its row's radio button.
	 */
	private ArrayList<ServeBean> serveBeans;
	private ServiceItemAdapter adapter;
	private ArrayList<ReserveBean> reserveBeans;
	/**
	 * Reserve dates in server order; they feed the year wheel, and index 0 is the default pick.
	 */
	private List<String> yearArrayList;
	/**
	 * The three fixed period labels; their order must match the label-to-code mapping in
	 * getCommitUserOrder.
	 */
	private ArrayList<String> timeArrayList;
	private WheelView vs_time;
	/**
	 * Index into serveBeans of the chosen service, read on submit; it stays 0 until a row is
	 * tapped.
	 */
	private int selectedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe_verify);
		setTitle("预约验证", "", false, 0, null);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		// The extras are read once here; getCommitUserOrder reads "time" and "typeTime" again on
		// each submit.
		bean = (OptsitDataBean) intent.getSerializableExtra("bean");
		optometrist_id = intent.getStringExtra("optometrist_id");
		appointmentTime = intent.getStringExtra("time");
		typeTime = intent.getStringExtra("typeTime");
		context = this;

		if (bean != null) {
			user = bean.getUser();
			serveBeans = user.getServe();

		}
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_time = (EditText) findViewById(R.id.tv_time);
		btn_ok = (TextView) findViewById(R.id.btn_ok);
		v_line = findViewById(R.id.v_line);
		lv_need = (NoScrollListView) findViewById(R.id.lv_need);

		// Giving the shop name focus keeps the time EditText from taking initial focus, so the
		// time is chosen through the popup its click listener opens.
		tv_shop_name.setFocusable(true);
		tv_shop_name.setFocusableInTouchMode(true);
		tv_shop_name.requestFocus();

		btn_ok.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		tv_name.setText(user.getName());

		// 判断是否有服务
		if (serveBeans == null) {

			// With no service list, the divider above the list is hidden.
			v_line.setVisibility(View.GONE);

		}

		// 判断是否有时间字符串
		if (appointmentTime != null || !"".equals(appointmentTime)) {
			tv_time.setText(appointmentTime);
		}

		if (serveBeans != null) {
			adapter = new ServiceItemAdapter();

			lv_need.setAdapter(adapter);
			// The first service starts checked, which matches selectedPosition defaulting to 0.
			// The highlighted item and the submitted one agree until the user taps.
			if (serveBeans.size() > 0) {
				serveBeans.get(0).setIsChecked(true);
			}

		}

		// Single choice: every service is unchecked, then only the tapped one is checked.
		// selectedPosition keeps that index for getCommitUserOrder.
		lv_need.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedPosition = position;

				for (ServeBean bean : serveBeans) {
					bean.setIsChecked(false);

				}

				serveBeans.get(position).setIsChecked(true);

				adapter.notifyDataSetChanged();
			}
		});

		tv_shop_name.setText(user.getShop_name());
		yearArrayList = new ArrayList<String>();
		timeArrayList = new ArrayList<String>();

		if (bean != null) {
			// Each reserve entry contributes its date string, in list order, to the year wheel.
			reserveBeans = user.getReserve();
			// 判断是否有数据
			if (reserveBeans != null) {
				for (int j = 0; j < reserveBeans.size(); j++) {

					ReserveBean temps = reserveBeans.get(j);
					yearArrayList.add(temps.getDate());

				}
			}
		}
		// 时间段
		timeArrayList.add("上午");
		timeArrayList.add("下午");
		timeArrayList.add("晚上");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 时间弹出
		case R.id.tv_time:
			// The popup is built only on the first tap; later taps show the same instance, so
			// wheel positions and year/time persist between openings.
			if (pop == null) {
				setTime();
				pop.showAtLocation(tv_time, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				pop.showAtLocation(tv_time, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;

		// 选择日期和时间段
		case R.id.tv_finish:
			// Without reserve dates there is nothing to pick: the popup closes, no time is set.
			if (yearArrayList.size() == 0) {
				pop.dismiss();
				break;
			}
			// Example: dates [d1, d2] and no scrolling give "d1" plus the first period label,
			// since the wheels start at index 0.
			if (year == null || "".equals(year)) {
				year = yearArrayList.get(0);
			}
			if (time == null || "".equals(time)) {
				time = timeArrayList.get(0);
			}
			tv_time.setText(year + " " + time);
			pop.dismiss();
			break;
		// 确定按钮
		case R.id.btn_ok:
			// 拿到时间字符串对比是否有时间字符串
			String timer = tv_time.getText().toString().trim();
			if (timer != null && !"".equals(timer)) {
				getCommitUserOrder();
			} else {
				Toast.makeText(this, "请设置时间", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.tv_cancel:
			if (pop != null) {
				pop.dismiss();
			}
			pop.setAnimationStyle(R.drawable.in);
			break;
		}

	}

	/**
	 * 用户提交预约订单
	 */
	private void getCommitUserOrder() {

		if (serveBeans == null || serveBeans.size() == 0) {
			Toast.makeText(this, "服务列表为空", Toast.LENGTH_SHORT).show();
		} else {
			// selectedPosition is the last tapped row, or 0 if the user never tapped one.
			String tempServeId = serveBeans.get(selectedPosition).getServe_item_id()
					+ "";

			if (tempServeId == null || "".equals(tempServeId)) {
				Toast.makeText(this, "请选择服务", Toast.LENGTH_SHORT).show();
			} else {

				RequestParams params = new RequestParams();
				// All values go as query-string parameters; user_id comes from the cached login
				// info.
				params.addQueryStringParameter("user_id", CacheManager.userInfo
						.get(this).getUserId());
				params.addQueryStringParameter("uid", optometrist_id);

				params.addQueryStringParameter("serve_id", tempServeId);

				// An appointment time and period passed in the intent win. Otherwise the field
				// text is used and stored back into appointmentTime for the period lookup below; both are
				// read from the intent again on each submit, so a retry sends the new field text.
				appointmentTime = getIntent().getStringExtra("time");
				typeTime = getIntent().getStringExtra("typeTime");
				if (appointmentTime != null && !"".equals(appointmentTime)) {
					params.addQueryStringParameter("appointment_time", appointmentTime);
				} else {
					appointmentTime = tv_time.getText().toString().trim();

					params.addQueryStringParameter("appointment_time", appointmentTime);
				}
				if (typeTime != null && !"".equals(typeTime)) {
					params.addQueryStringParameter("time_period", typeTime);
				} else {
					// Example: "<date> 下午" splits into ["<date>", "下午"], which gives "pm". A time
					// without a period is refused here. If the label matches none of the three,
					// typeTime keeps the intent's value.
					String[] typeTimes = appointmentTime.split(" ");
					if (typeTimes.length < 2) {
						Toast.makeText(this, "请设置时间", Toast.LENGTH_SHORT).show();
						return;
					}

					if (typeTimes[1].equals("上午")) {
						typeTime = "am";
					} else if (typeTimes[1].equals("下午")) {
						typeTime = "pm";
					} else if (typeTimes[1].equals("晚上")) {
						typeTime = "em";
					}
					params.addQueryStringParameter("time_period", typeTime);

				}
				// Only success has an effect here: a toast and finish. The erro callback does
				// nothing, so the screen stays open.
				HomeService.me.getCommitUserOrder(this, params,
						new BaseService.ServiceCallBack() {
							@Override
							public void success() {
								Toast.makeText(SubscribeVerifyActivity.this,
										"预约成功", Toast.LENGTH_SHORT).show();
								finish();
							}

							@Override
							public void erro() {

							}
						});
			}
		}
	}

	/**
	 * 时间弹窗
	 */
	private void setTime() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.pop_date_time, null);
		// Sized to the screen width and its content height, and focusable, so it takes touches
		// while shown.
		pop = new PopupWindow();
		WheelView vs_year = (WheelView) mMenuView.findViewById(R.id.vs_year);
		vs_time = (WheelView) mMenuView.findViewById(R.id.vs_time);
		TextView tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
		TextView tv_finish = (TextView) mMenuView.findViewById(R.id.tv_finish);
		tv_cancel.setOnClickListener(this);
		tv_finish.setOnClickListener(this);

		// 设置弹窗的View
		pop.setContentView(mMenuView);

		// 设置弹窗的宽
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		// 设置弹窗的高
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// 设置弹窗可点击
		pop.setFocusable(true);

		// 设置弹窗动画效果
		pop.setAnimationStyle(R.drawable.out);

		// 年
		vs_year.setOffset(1);
		// 加载数据
		vs_year.setItems(yearArrayList);
		vs_year.setSeletion(0);

		vs_year.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				year = item;
			}
		});

		vs_time.setOffset(1);
		vs_time.setItems(timeArrayList);
		vs_time.setSeletion(0);
		vs_time.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				time = item;
			}
		});

		// Touches are consumed; releasing a touch above the top of pop_layout dismisses the popup.
		// Example: with pop_layout's top at 300 px, lifting at y=120 closes it, at y=400 it stays
		// open.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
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
	 * Lists serveBeans and mirrors each bean's checked flag in its radio button; selection itself
	 * is handled by the activity's item click listener.
	 */
	private class ServiceItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// A null or empty list gives 0 rows, so getView is never called without data.
			return serveBeans != null && serveBeans.size() != 0 ? serveBeans
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return serveBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so each row's
			// state comes only from its bean.
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_lv_service, null);
			ViewHolder holder = new ViewHolder();
			holder.tvContent = (TextView) view.findViewById(R.id.tv_content1);
			holder.tvMoney = (TextView) view.findViewById(R.id.tv_money1);
			holder.tvName = (TextView) view.findViewById(R.id.tv_name1);
			holder.ll_down = (LinearLayout) view.findViewById(R.id.ll_down);
			holder.ll_dwon = (LinearLayout) view.findViewById(R.id.ll_dwon);
			holder.rb_disable = (RadioButton) view.findViewById(R.id.rb_disable);
			holder.rl_seek_b = (RelativeLayout) view
					.findViewById(R.id.rl_seek_b);
			holder.v_line = view.findViewById(R.id.v_line);

			holder.ll_down.setVisibility(View.GONE);
			holder.ll_dwon.setVisibility(View.VISIBLE);

			holder.tvContent.setText(serveBeans.get(position).getService_name());
			holder.tvMoney.setText("¥"
					+ serveBeans.get(position).getCombo_price());
			holder.tvName.setText(serveBeans.get(position).getService_title());

			holder.rb_disable.setChecked(serveBeans.get(position).isChecked());

			// Tapping this inner area opens ServiceDetailsTwoActivity with the row's title, name,
			// price and description.
			holder.rl_seek_b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SubscribeVerifyActivity.this,
							ServiceDetailsTwoActivity.class);
					intent.putExtra("service_title", serveBeans.get(position)
							.getService_title());
					intent.putExtra("service_name", serveBeans.get(position)
							.getService_name());
					intent.putExtra("combo_price", serveBeans.get(position)
							.getCombo_price());
					intent.putExtra("combo_describe", serveBeans.get(position)
							.getCombo_describe());
					startActivity(intent);

				}
			});
			// The first row hides its top divider.
			if (position == 0) {
				holder.v_line.setVisibility(View.GONE);
			}
			return view;
		}

		class ViewHolder {
			TextView tvName;
			TextView tvContent;
			TextView tvMoney;
			LinearLayout ll_down;
			LinearLayout ll_dwon;
			RadioButton rb_disable;
			RelativeLayout rl_seek_b;
			View v_line;
		}
	}
}
