/*
 * Shows the details of one booking, taken entirely from the extras of the Intent that started the
 * screen, and lets the user act on it. onCreate calls initView first, which registers a receiver
 * and finds the views, and then initHandle, which reads the extras and fills those views.
 * initHandle also fills up to six picture slots in two rows and builds a list of service names for
 * the adapter. onClick sends the user to the evaluation, payment or reward, optometrist or shop
 * screens. The cancel button opens a confirmation dialog, and confirming it sends a close request
 * to the server. The receiver finishes the screen on an "APPRAISE_SUCCESS" broadcast and is
 * unregistered in onDestroy.
 */
package net.galtenex.yanbaba.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.UserBean;
import net.galtenex.yanbaba.widget.NoScrollListView;

import service.PersonCenterService;

public class MySubscribeInfoActivity extends BaseActivity implements
		OnClickListener {

	private TextView tv_address;
	private TextView tv_appraise;
	private TextView tv_cancel;
	private TextView tv_end_time;
	private TextView tv_name;
	private TextView tv_need_pay;
	private TextView tv_num;
	private TextView tv_order_time;
	private TextView tv_price;
	private TextView tv_subtract;
	private TextView tv_start_time;
	private NoScrollListView lv_opto;
	private RelativeLayout mRlremark;
	private TextView mtvRemark;
	/**
	 * The first row of pictures holds slots zero, one and two, and the second row holds slots
	 * three, four and five; the second row is shown only when at least four pictures are present.
	 */
	private LinearLayout picone;
	private LinearLayout pictwo;
	private ImageView zero;
	private ImageView one;
	private ImageView two;
	private ImageView three;
	private ImageView four;
	private ImageView five;

	private ImageView iv_user_icon;

	/**
	 * Created at the end of initHandle, after service_names is filled, so getCount has data when
	 * the list first asks.
	 */
	private SubscribeInfoAdapter adapter;
	private String service_name;
	/**
	 * Comes from service_name split on single spaces, and the list shows one row per element: "A
	 * B" gives two rows.
	 */
	private String[] service_names;
	/**
	 * Null until initHandle sets it to this; imageBrower, the adapter and onClick all start
	 * screens or inflate rows through it.
	 */
	private Context context;
	private String pricte;
	private String orderId;
	private String icon;
	private String name;
	private String shopName;
	private TextView tv_shop_name;
	private Dialog dialog;
	private String optometrist_id;
	/**
	 * Only "0" and "1" are tested: "1" switches the pay button to its reward label and shows the
	 * appraise button, and in onClick only "0" leads to the payment screen.
	 */
	private String pay_state;
	private String evaluate_state;
	private String discuss;
	private String discuss_sbumit_date;
	/**
	 * "1" styles the cancel button as active and "2" as disabled; any other value keeps the
	 * layout's default look.
	 */
	private String subscribe_state;
	private String level0, level1, level2;
	private RelativeLayout rl_name;
	private RelativeLayout rl_shop_name;
	String pic0, pic1, pic2, pic3, pic4, pic5;
	/**
	 * Filled in initHandle in slot order from pic0 upward, so the index each slot passes to
	 * imageBrower is that picture's position in this list.
	 */
	ArrayList<String> imageUrls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe_info);
		setTitle("详情", "", false, 0, null);
		initView();
		initHandle();
	}

	/**
	 * Any "APPRAISE_SUCCESS" broadcast closes this screen, whatever sent it.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	};

	@Override
	protected void onDestroy() {
		// Balances the registerReceiver call in initView. That call runs once per instance from
		// onCreate, so each instance unregisters exactly once.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	private void initView() {
		IntentFilter intentFilter = new IntentFilter("APPRAISE_SUCCESS");
		registerReceiver(broadcastReceiver, intentFilter);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_appraise = (TextView) findViewById(R.id.tv_appraise);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_need_pay = (TextView) findViewById(R.id.tv_need_pay);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_subtract = (TextView) findViewById(R.id.tv_subtract);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);

		mRlremark = (RelativeLayout) findViewById(R.id.rl_need_remark);
		mtvRemark = (TextView) findViewById(R.id.tv_need_remark);

		rl_name = (RelativeLayout) this.findViewById(R.id.rl_name);
		rl_shop_name = (RelativeLayout) this.findViewById(R.id.rl_shop_name);

		lv_opto = (NoScrollListView) findViewById(R.id.lv_need);
		iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);

		picone = (LinearLayout) findViewById(R.id.ll_picone);
		pictwo = (LinearLayout) findViewById(R.id.ll_pictwo);
		zero = (ImageView) findViewById(R.id.iv_zero);
		one = (ImageView) findViewById(R.id.iv_one);
		two = (ImageView) findViewById(R.id.iv_two);
		three = (ImageView) findViewById(R.id.iv_three);
		four = (ImageView) findViewById(R.id.iv_four);
		five = (ImageView) findViewById(R.id.iv_five);
		// Each slot opens the browser at its own index. A slot hidden as INVISIBLE gets no taps,
		// so a tap never uses an index past the end of imageUrls.
		zero.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageBrower(0, imageUrls);
			}
		});
		one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageBrower(1, imageUrls);

			}
		});
		two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageBrower(2, imageUrls);
			}
		});
		three.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageBrower(3, imageUrls);
			}
		});
		four.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageBrower(4, imageUrls);
			}
		});
		five.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageBrower(5, imageUrls);
			}
		});

	}

	/**
	 * Hands the whole URL list and the starting index to ImagePagerActivity. It starts it through
	 * the context field with FLAG_ACTIVITY_NEW_TASK, so it needs initHandle to have run first.
	 */
	protected void imageBrower(int position, ArrayList<String> imageUrls2) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", imageUrls2);
		intent.putExtra("image_index", position);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void initHandle() {
		// Set before anything else in this method, because the adapter's getView and the click
		// handlers read it.
		context = this;
		ImageLoader imageLoader = ImageLoader.getInstance();
		// These options, with default_icon for empty or failed URLs and memory and disk caching,
		// are passed only to the avatar load further down; the six picture slots use the loader's
		// defaults.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.default_icon)
				.showImageOnFail(R.mipmap.default_icon).cacheInMemory(true)
				.cacheOnDisc(true).build();
		Intent intent = getIntent();
		pic0 = intent.getStringExtra("pic0");
		pic1 = intent.getStringExtra("pic1");
		pic2 = intent.getStringExtra("pic2");
		pic3 = intent.getStringExtra("pic3");
		pic4 = intent.getStringExtra("pic4");
		pic5 = intent.getStringExtra("pic5");
		// The highest non-empty picture decides how many slots are shown
		if (pic5 == null || pic5.equals("")) {
			if (pic4 == null || pic4.equals("")) {
				if (pic3 == null || pic3.equals("")) {
					if (pic2 == null || pic2.equals("")) {
						if (pic1 == null || pic1.equals("")) {
							if (pic0 == null || pic0.equals("")) {
								// No picture at all hides both rows, and imageUrls stays empty.
								picone.setVisibility(View.GONE);
								pictwo.setVisibility(View.GONE);
							} else {
								imageUrls.add(pic0);
								picone.setVisibility(View.VISIBLE);
								pictwo.setVisibility(View.GONE);
								zero.setVisibility(View.VISIBLE);
								// INVISIBLE rather than GONE keeps the empty slots' space in the
								// row, so the pictures shown keep the same size and position.
								one.setVisibility(View.INVISIBLE);
								two.setVisibility(View.INVISIBLE);
								imageLoader.displayImage(pic0, zero);
							}
						} else {
							imageUrls.add(pic0);
							imageUrls.add(pic1);
							picone.setVisibility(View.VISIBLE);
							pictwo.setVisibility(View.GONE);
							zero.setVisibility(View.VISIBLE);
							one.setVisibility(View.VISIBLE);
							two.setVisibility(View.INVISIBLE);

							imageLoader.displayImage(pic0, zero);
							imageLoader.displayImage(pic1, one);
						}
					} else {
						imageUrls.add(pic0);
						imageUrls.add(pic1);
						imageUrls.add(pic2);
						picone.setVisibility(View.VISIBLE);
						pictwo.setVisibility(View.GONE);
						zero.setVisibility(View.VISIBLE);
						one.setVisibility(View.VISIBLE);
						two.setVisibility(View.VISIBLE);

						imageLoader.displayImage(pic0, zero);
						imageLoader.displayImage(pic1, one);
						imageLoader.displayImage(pic2, two);

					}

				} else {
					// Four pictures fill the first row and the first slot of the second row; slots
					// four and five keep their space but stay blank.
					imageUrls.add(pic0);
					imageUrls.add(pic1);
					imageUrls.add(pic2);
					imageUrls.add(pic3);
					picone.setVisibility(View.VISIBLE);
					pictwo.setVisibility(View.VISIBLE);
					zero.setVisibility(View.VISIBLE);
					one.setVisibility(View.VISIBLE);
					two.setVisibility(View.VISIBLE);
					three.setVisibility(View.VISIBLE);
					four.setVisibility(View.INVISIBLE);
					five.setVisibility(View.INVISIBLE);

					imageLoader.displayImage(pic0, zero);
					imageLoader.displayImage(pic1, one);
					imageLoader.displayImage(pic2, two);
					imageLoader.displayImage(pic3, three);
				}

			} else {
				imageUrls.add(pic0);
				imageUrls.add(pic1);
				imageUrls.add(pic2);
				imageUrls.add(pic3);
				imageUrls.add(pic4);
				picone.setVisibility(View.VISIBLE);
				pictwo.setVisibility(View.VISIBLE);
				zero.setVisibility(View.VISIBLE);
				one.setVisibility(View.VISIBLE);
				two.setVisibility(View.VISIBLE);
				three.setVisibility(View.VISIBLE);
				four.setVisibility(View.VISIBLE);
				five.setVisibility(View.INVISIBLE);

				imageLoader.displayImage(pic0, zero);
				imageLoader.displayImage(pic1, one);
				imageLoader.displayImage(pic2, two);
				imageLoader.displayImage(pic3, three);
				imageLoader.displayImage(pic4, four);
			}

		} else {
			imageUrls.add(pic0);
			imageUrls.add(pic1);
			imageUrls.add(pic2);
			imageUrls.add(pic3);
			imageUrls.add(pic4);
			imageUrls.add(pic5);

			picone.setVisibility(View.VISIBLE);
			pictwo.setVisibility(View.VISIBLE);
			zero.setVisibility(View.VISIBLE);
			one.setVisibility(View.VISIBLE);
			two.setVisibility(View.VISIBLE);
			three.setVisibility(View.VISIBLE);
			four.setVisibility(View.VISIBLE);
			five.setVisibility(View.VISIBLE);

			imageLoader.displayImage(pic0, zero);
			imageLoader.displayImage(pic1, one);
			imageLoader.displayImage(pic2, two);
			imageLoader.displayImage(pic3, three);
			imageLoader.displayImage(pic4, four);
			imageLoader.displayImage(pic5, five);
		}

		shopName = intent.getStringExtra("shopName");
		String payNum = intent.getStringExtra("payNum");
		String start_time = intent.getStringExtra("start_time");
		String end_time = intent.getStringExtra("end_time");
		String order_time = intent.getStringExtra("order_time");
		icon = intent.getStringExtra("icon");
		service_name = intent.getStringExtra("service_name");
		name = intent.getStringExtra("name");
		String describe = intent.getStringExtra("describe");

		String remark = intent.getStringExtra("remark");
		// The remark row is made visible only for a non-empty remark; otherwise it keeps whatever
		// visibility the layout gives it.
		if (remark != null && !remark.equals("")) {
			mRlremark.setVisibility(View.VISIBLE);
			mtvRemark.setText(remark);
		}

		String address = intent.getStringExtra("address");
		pricte = intent.getStringExtra("pricte");
		orderId = intent.getStringExtra("orderId");
		String type = intent.getStringExtra("type");
		evaluate_state = intent.getStringExtra("evaluate_state");
		discuss = intent.getStringExtra("discuss");
		discuss_sbumit_date = intent.getStringExtra("discuss_sbumit_date");

		pay_state = intent.getStringExtra("pay_state");
		subscribe_state = intent.getStringExtra("subscribe_state");
		optometrist_id = intent.getStringExtra("optometrist_id");
		level0 = intent.getStringExtra("level0");
		level1 = intent.getStringExtra("level1");
		level2 = intent.getStringExtra("level2");
		// Split on one space character, so two spaces in a row produce an empty entry, and
		// therefore a blank row in the list.
		service_names = service_name.split(" ");

		// A null or empty pay_state leaves both buttons as the layout defines them. With "1",
		// evaluate_state "0" gives the evaluate label and any other non-empty value gives the
		// view-evaluation label. Any other pay_state shows the pay label and hides the appraise
		// button.
		if (pay_state != null && !"".equals(pay_state)) {
			if (pay_state.equals("1")) {
				tv_need_pay.setText("打赏");
				tv_appraise.setVisibility(View.VISIBLE);
				if (evaluate_state != null && !"".equals(evaluate_state)) {
					if (evaluate_state.equals("0")) {
						tv_appraise.setText("评价");
					} else {
						tv_appraise.setText("查看评价");
					}
				}

			} else {
				tv_need_pay.setText("支付");
				tv_appraise.setVisibility(View.GONE);
			}
		}

		if (subscribe_state.equals("1")) {
			tv_cancel.setText("取消验光");
			tv_cancel.setTextColor(getResources().getColor(R.color.white));
			tv_cancel.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_rounded_rectangle_m));
		} else if (subscribe_state.equals("2")) {
			tv_cancel.setEnabled(false);
			tv_cancel.setText("已经取消 ");
			tv_cancel
					.setTextColor(getResources().getColor(R.color.sBlack));
			tv_cancel.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_rounded_rectangle_m_gray));
		} 

		// Each of these fields is set only when its extra is present, so a missing extra leaves
		// the layout's placeholder text.
		if (payNum != null) {
			tv_num.setText(payNum);
		}

		if (start_time != null) {
			tv_start_time.setText(start_time);
		}

		if (end_time != null) {
			tv_end_time.setText(end_time);
		}

		if (order_time != null) {
			tv_order_time.setText(order_time);
		}
		if (describe != null) {
			tv_subtract.setText(describe);
		}

		if (address != null) {
			tv_address.setText(address);
		}

		tv_name.setText(name);

		// The price string is shown as received, behind a yuan sign; no number formatting is done
		// here.
		tv_price.setText("¥" + pricte);

		tv_shop_name.setText(shopName);

		imageLoader.displayImage(icon, iv_user_icon, options);
		// Runs after the pay_state block, so when type is "1" it overrides that block: only the
		// cancel button stays, and pay and appraise are hidden whatever the payment state.
		if (type.equals("1")) {
			tv_cancel.setVisibility(View.VISIBLE);
			tv_need_pay.setVisibility(View.GONE);
			tv_appraise.setVisibility(View.GONE);
		}

		adapter = new SubscribeInfoAdapter();
		lv_opto.setAdapter(adapter);

		// Listeners are attached last, so a click can only happen once every field read by onClick
		// has been filled.
		tv_cancel.setOnClickListener(this);
		tv_appraise.setOnClickListener(this);
		tv_need_pay.setOnClickListener(this);
		rl_name.setOnClickListener(this);
		rl_shop_name.setOnClickListener(this);

	}

	/**
	 * Caches the row's child views on the recycled convertView through setTag, so getView calls
	 * findViewById only when it inflates a new row.
	 */
	class ViewHolder {
		TextView tv_service_item;
		View v_line;
		LinearLayout ll_update_ui;
		LinearLayout ll_down;
		LinearLayout ll_dwon;
	}

	/**
	 * Backs the non-scrolling list with service_names: one row per name, and the position doubles
	 * as the item ID.
	 */
	class SubscribeInfoAdapter extends BaseAdapter {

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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.need_verifty_item,
						null);

				holder.tv_service_item = (TextView) convertView
						.findViewById(R.id.tv_service_item1);
				holder.v_line = convertView.findViewById(R.id.v_line);
				holder.ll_update_ui = (LinearLayout) convertView
						.findViewById(R.id.ll_update_ui);
				holder.ll_down = (LinearLayout) convertView
						.findViewById(R.id.ll_down);
				holder.ll_dwon = (LinearLayout) convertView
						.findViewById(R.id.ll_dwon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every row gets the same background and visibility settings on each bind, which
			// resets any recycled view to the detail-screen look.
			holder.ll_update_ui.setBackgroundColor(getResources().getColor(
					R.color.bg_gray));
			holder.v_line.setVisibility(View.GONE);
			holder.ll_down.setVisibility(View.GONE);
			holder.ll_dwon.setVisibility(View.VISIBLE);

			holder.tv_service_item.setText(service_names[position]);
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			closeServiceDialog();
			break;
		case R.id.tv_appraise:
			// Forwards the stored order, service and evaluation extras unchanged, so the
			// evaluation screen shows what this screen received.
			Intent evalute = new Intent(context, MyEvaluteActivity.class);

			evalute.putExtra("photo", icon);
			evalute.putExtra("orderId", orderId);
			evalute.putExtra("name", name);
			evalute.putExtra("shopName", shopName);
			evalute.putExtra("service_name", service_name);
			evalute.putExtra("pricte", pricte);
			evalute.putExtra("evaluate_state", evaluate_state);
			evalute.putExtra("discuss", discuss);
			evalute.putExtra("discuss_sbumit_date", discuss_sbumit_date);
			evalute.putExtra("level0", level0);
			evalute.putExtra("level1", level1);
			evalute.putExtra("level2", level2);
			context.startActivity(evalute);

			break;
		case R.id.tv_need_pay:
			// Only "0" goes to the payment screen, with price, order, service and optometrist;
			// every other value, including one the label logic never handled, goes to the reward
			// screen with just the optometrist ID.
			if (pay_state.equals("0")) {
				Intent intent = new Intent(context, SafetyPayActivity.class);
				intent.putExtra("pricte", pricte);
				intent.putExtra("orderId", orderId);
				intent.putExtra("service", service_name);
				intent.putExtra("optometrist_id", optometrist_id);
				context.startActivity(intent);
			} else {
				Intent intent3 = new Intent(context, RewardActivity.class);
				intent3.putExtra("optist_id", optometrist_id);
				context.startActivity(intent3);
			}

			break;
		case R.id.rl_name:
			// The optometrist detail screen and the shop screen both receive only optometrist_id.
			Intent intent4 = new Intent(context, OptistDeatilTwoActivity.class);
			intent4.putExtra("optometrist_id", optometrist_id);
			context.startActivity(intent4);
			break;
		case R.id.rl_shop_name:
			Intent intent5 = new Intent(context, ShopActivity.class);
			intent5.putExtra("optometrist_id", optometrist_id);
			context.startActivity(intent5);
			break;
		default:
			break;
		}

	}

	private void closeServiceDialog() {
		// show() comes before setContentView on the dialog's window, because AlertDialog installs
		// its own content when it is first shown and would replace a layout set earlier.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// With cancelling turned off, back and outside taps do nothing, so only the two buttons
		// close the dialog.
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog);
		TextView title = (TextView) window.findViewById(R.id.dialog_title);
		title.setText("确定取消预约？");
		TextView ok = (TextView) window.findViewById(R.id.dialog_ok);
		TextView exit = (TextView) window.findViewById(R.id.dialog_no);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the request starts, and the screen stays open
				// while the request runs.
				dialog.dismiss();
				closeService();
			}
		});

		exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

	}

	/**
	 * Sends user_id and order_id as query parameters. On success it broadcasts "NO_SERVICE", shows
	 * a toast, and gives the cancel button the same disabled grey style as subscribe_state "2".
	 * The error callback does nothing, so the button stays enabled.
	 */
	private void closeService() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", UserBean.me.getUserId());
		params.addQueryStringParameter("order_id", orderId);
		PersonCenterService.me.setClosService(this, params,
				new BaseService.ServiceCallBack() {
					@Override
					public void success() {
						Intent intent = new Intent("NO_SERVICE");
						sendBroadcast(intent);
						Toast.makeText(MySubscribeInfoActivity.this, "预约已取消",
								Toast.LENGTH_SHORT).show();
						tv_cancel.setEnabled(false);
						tv_cancel.setText("已取消 ");
						tv_cancel
								.setTextColor(getResources().getColor(R.color.sBlack));
						tv_cancel.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.bg_rounded_rectangle_m_gray));

					}

					@Override
					public void erro() {
					}
				});
	}
}
