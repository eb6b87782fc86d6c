/*
 * Runs a recharge screen: the user types an amount, picks Alipay or WeChat from a bottom wheel
 * popup, and confirms. The chosen label is copied into tv_need_pay, and on confirm that text picks
 * the channel for getOrderPay. getOrderPay sends the amount in hundredths to the server and passes
 * the returned charge string to the Ping++ PaymentActivity. onActivityResult then hands the
 * reported outcome to showMsg, which shows a toast and, on success, closes the screen and
 * broadcasts "RECHARGE".
 */
package net.galtenex.yanbaba.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.PingppLog;
import com.pingplusplus.libone.PingppOnePayment;

import java.math.BigDecimal;
import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.util.CacheManager;
import net.galtenex.yanbaba.util.EditTextInputUtil;
import net.galtenex.yanbaba.widget.WheelView;

import service.PersonCenterService;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Tags the Ping++ payment launch so onActivityResult can recognise the result that comes back
	 * from it.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	/**
	 * 支付宝支付渠道
	 */
	private static final String CHANNEL_ALIPAY = "alipay";
	/**
	 * 微信支付渠道
	 */
	private static final String CHANNEL_WECHAT = "wx";
	/**
	 * Its text must equal one of the payList labels exactly, because onClick compares this text to
	 * decide which channel constant to send.
	 */
	private TextView tv_need_pay;// 支付方式
	/**
	 * Built lazily by setPay on the first tap and then reused for later taps.
	 */
	private PopupWindow pop;
	/**
	 * Display labels for the wheel; the first one is the fallback when tv_finish is tapped before
	 * the wheel reports a selection.
	 */
	private ArrayList<String> payList;
	/**
	 * Last label reported by the wheel listener; stays null until the user scrolls the wheel.
	 */
	private String pay;
	private RequestParams params;
	private EditText et_info;
	private TextView tv_commit;
	private TextView tv_title;
	private TextView tv_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward);
		initView();
	}

	private void initView() {
		payList = new ArrayList<String>();
		tv_return = (TextView) findViewById(R.id.iv_return);
		tv_need_pay = (TextView) findViewById(R.id.tv_need_pay);
		et_info = (EditText) findViewById(R.id.et_info);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("充值");
		tv_commit.setText("确认支付");
		payList.add("支付宝支付");
		payList.add("微信支付");

		tv_return.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
		tv_need_pay.setOnClickListener(this);

		// 支付方式显示与传递参数
		PingppOnePayment.SHOW_CHANNEL_WECHAT = true;
		PingppOnePayment.SHOW_CHANNEL_ALIPAY = true;
		PingppOnePayment.CHANNEL_ALIPAY_INDEX = 2;
		PingppOnePayment.CHANNEL_WECHAT_INDEX = 3;

		PingppOnePayment.CONTENT_TYPE = "application/json";
		PingppLog.DEBUG = true;
		EditTextInputUtil.setPricePoint(et_info);
		// 失去焦点时把金额补齐为两位小数
		et_info.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Pads the amount when the field loses focus, e.g. "12." becomes "12.00", "12.5"
				// becomes "12.50" and "5" becomes "5.00"; an empty field is left alone.
				if (!hasFocus) {
					String tempMoney = et_info.getText().toString().trim();
					if (tempMoney != null && !"".equals(tempMoney)) {
						if (tempMoney.substring(tempMoney.length() - 1).equals(
								".")) {
							et_info.setText(tempMoney + "00");
						} else {
							// One digit after the point gets a single "0", and the return skips
							// the ".00" append below.
							if (tempMoney.length() >= 2) {
								String tempMatcher = tempMoney.substring(
										tempMoney.length() - 2,
										tempMoney.length());
								if (tempMatcher.equals(".0")) {
									et_info.setText(tempMoney + "0");
									return;
								} else if (tempMatcher.equals(".1")) {
									et_info.setText(tempMoney + "0");
									return;
								} else if (tempMatcher.equals(".2")) {
									et_info.setText(tempMoney + "0");
									return;
								} else if (tempMatcher.equals(".3")) {
									et_info.setText(tempMoney + "0");
									return;
								} else if (tempMatcher.equals(".4")) {
									et_info.setText(tempMoney + "0");
									return;
								} else if (tempMatcher.equals(".5")) {
									et_info.setText(tempMoney + "0");
									return;
								} else if (tempMatcher.equals(".6")) {
									et_info.setText(tempMoney + "0");
									return;
								} else if (tempMatcher.equals(".7")) {
									et_info.setText(tempMoney + "0");
									return;
								} else if (tempMatcher.equals(".8")) {
									et_info.setText(tempMoney + "0");
									return;
								} else if (tempMatcher.equals(".9")) {
									et_info.setText(tempMoney + "0");
									return;
								}
							}
							// Reached for whole numbers, which get ".00" appended, e.g. "12"
							// becomes "12.00".
							if (!tempMoney.substring(tempMoney.length() - 1)
									.equals(".")) {
								et_info.setText(tempMoney + ".00");
							}
						}
					}
				}
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_need_pay:
			// First tap builds the popup; later taps only show the existing instance at the bottom
			// of the screen.
			if (pop == null) {
				setPay();
				pop.showAtLocation(tv_need_pay, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				pop.showAtLocation(tv_need_pay, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
			break;
		case R.id.tv_commit:
			// If the text matches neither label, for example before any channel is chosen, no
			// order request is made.
			String tempPay = tv_need_pay.getText().toString().trim();
			if (tempPay.equals("支付宝支付")) {
				getOrderPay(CHANNEL_ALIPAY);
			} else if (tempPay.equals("微信支付")) {
				getOrderPay(CHANNEL_WECHAT);
			}
			break;
		case R.id.iv_return:
			overridePendingTransition(R.drawable.in, R.drawable.out);
			finish();
			break;
		// Falls back to the first label when the wheel never fired, matching the wheel's initial
		// selection.
		case R.id.tv_finish:
			if (pay == null || "".equals(pay)) {
				pay = payList.get(0);
			}
			tv_need_pay.setText(pay);
			break;
		// pop is non-null here because tv_cancel only exists inside the popup's content, which
		// setPay creates together with pop.
		case R.id.tv_cancel:
			pop.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses the date/time picker layout as a single-column chooser: the second wheel and
	 * ll_data_lv are hidden, and vs_year holds the payment labels. Cancel and finish are routed
	 * back to this activity's onClick.
	 */
	private void setPay() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View mMenuView = inflater.inflate(R.layout.pop_date_time, null);
		pop = new PopupWindow();
		WheelView vs_money = (WheelView) mMenuView.findViewById(R.id.vs_year);
		WheelView vs_time = (WheelView) mMenuView.findViewById(R.id.vs_time);
		TextView tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
		TextView tv_finish = (TextView) mMenuView.findViewById(R.id.tv_finish);
		LinearLayout ll_data_lv = (LinearLayout) mMenuView
				.findViewById(R.id.ll_data_lv);
		ll_data_lv.setVisibility(View.GONE);
		tv_cancel.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
		vs_time.setVisibility(View.GONE);
		// 设置弹出窗体的View
		pop.setContentView(mMenuView);
		// 设置弹出窗体的宽
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		pop.setFocusable(true);
		pop.setAnimationStyle(R.drawable.out);
		vs_money.setOffset(1);
		// The wheel starts on index 0, the same entry tv_finish uses when pay is still empty.
		vs_money.setItems(payList);
		vs_money.setSeletion(0);

		vs_money.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				pay = item;
			}
		});

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Lifting a finger above the top of pop_layout dismisses the popup; returning true
				// consumes every touch on the content view.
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
	 * 预订单
	 * 
	 * @param channel
	 */
	private void getOrderPay(String channel) {
		final String tempMoney = et_info.getText().toString().trim();
		if (tempMoney == null || "".equals(tempMoney)) {
			Toast.makeText(RechargeActivity.this, "请填写金额", Toast.LENGTH_SHORT)
					.show();
		} else {
			// Converts yuan to the smallest unit as a decimal string, e.g. "12.50" times 100 gives
			// "1250.00". Text that is not a valid number makes the BigDecimal constructor throw
			// NumberFormatException.
			BigDecimal bigDecimal = new BigDecimal(tempMoney);
			BigDecimal bigDecima2 = new BigDecimal("100");
			String amount = bigDecimal.multiply(bigDecima2).toString();
			params = new RequestParams();
			params.addQueryStringParameter("usertype", "common_user");
			params.addQueryStringParameter("channel", channel);
			params.addQueryStringParameter("amount", amount);
			// The user id comes from CacheManager.userInfo.
			params.addQueryStringParameter("user_id",
					CacheManager.userInfo.get(RechargeActivity.this).getUserId());
			params.addQueryStringParameter("paytype", "recharge_pay");
			PersonCenterService.me.orderPay(RechargeActivity.this, params,
					new BaseService.OrderPayCallBack() {

						@Override
						public void success(String result) {
							// On success the server's result string is passed to PaymentActivity
							// under the Ping++ charge extra key.
							Intent intent = new Intent(RechargeActivity.this,
									PaymentActivity.class);

							intent.putExtra(
									"com.pingplusplus.android.PaymentActivity.CHARGE", result);
							startActivityForResult(intent, REQUEST_CODE_PAYMENT);
						}

						@Override
						public void faile(String failReason) {
							Toast.makeText(RechargeActivity.this, failReason,
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is read; the outcome string is taken from the "pay_result" extra.
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				/**
				 * result 支付结果字符串，根椐支付结果为以下值 "success" - 支付成功 "fail" - 支付失败
				 * "cancel" - 取消支付 "invalid"- 未安装支付应用
				 */
				showMsg(result);
			}
		}
	}

	public void showMsg(String result) {
		// Success toasts, closes this screen and broadcasts "RECHARGE". "fail", "cancel" and
		// "invalid" only show a toast, and any other value shows nothing.
		if (result.equals("success")) {
			Toast.makeText(RechargeActivity.this, "支付成功", Toast.LENGTH_SHORT)
					.show();
			finish();
			sendBroadcast(new Intent("RECHARGE"));
		} else if (result.equals("fail")) {
			Toast.makeText(RechargeActivity.this, "支付失败", Toast.LENGTH_SHORT)
					.show();
		} else if (result.equals("cancel")) {
			Toast.makeText(RechargeActivity.this, "取消支付", Toast.LENGTH_SHORT)
					.show();
		} else if (result.equals("invalid")) {
			Toast.makeText(RechargeActivity.this, "未安装支付应用",
					Toast.LENGTH_SHORT).show();
		}
	}

}
