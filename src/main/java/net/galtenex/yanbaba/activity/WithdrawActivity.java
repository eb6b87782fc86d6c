/*
 * Withdrawal screen: the user types an amount, picks one of their bound accounts, and the screen
 * hands the amount and binding type to PaymentPasswordActivity. initView reads the cached UserBean
 * and the balance extra, builds payList from the bound accounts, and shows the first entry in
 * tv_need_pay. A bottom wheel popup, built on first use by setPay, lets the user switch entries,
 * and pay holds the wheel's choice until confirm. Unbound accounts open BindingPaymentActivity,
 * and a new binding comes back through onNewIntent. A "WITHDRAW" broadcast closes the screen; its
 * receiver is registered in initView and unregistered in onDestroy.
 */
package net.galtenex.yanbaba.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.bean.UserBean;
import net.galtenex.yanbaba.util.CacheManager;
import net.galtenex.yanbaba.util.EditTextInputUtil;
import net.galtenex.yanbaba.widget.WheelView;

/**
 * One onClick switch handles both the screen's buttons and the popup's cancel and finish buttons,
 * since setPay also registers this activity as their listener.
 */
public class WithdrawActivity extends BaseActivity implements OnClickListener {
	private TextView tv_return, tv_weixin,tv_zhifubao;
	private TextView tv_need_pay, tv_commit;
	/**
	 * Points at the most recently created instance; it is set in onCreate and never cleared here.
	 */
	public static Activity instance;

	/**
	 * Labels of the form prefix plus "(account)". The alipay entry is added before the wx one, so
	 * index 0 is both the default shown and the fallback when the wheel was never moved.
	 */
	private ArrayList<String> payList;
	private PopupWindow pop;
	private WheelView vs_money;
	/**
	 * pay stays null until the wheel reports a selection. couponMoney is the balance string from
	 * the launching intent, parsed only on commit.
	 */
	private String pay,couponMoney;
	private UserBean userBean;

	private EditText et_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		instance = this;
		initView();
	}

	@SuppressLint("SetTextI18n")
	private void initView() {
		payList = new ArrayList<String>();
		userBean = CacheManager.userInfo.get(context);
		couponMoney= getIntent().getStringExtra("couponMoney");
		IntentFilter intentFilter=new IntentFilter("WITHDRAW");
		// Must stay paired with unregisterReceiver in onDestroy, which assumes this registration
		// happened.
		this.registerReceiver(broadcastReceiver, intentFilter);
		
		tv_return = (TextView) this.findViewById(R.id.iv_return);
		tv_need_pay = (TextView) this.findViewById(R.id.tv_need_pay);
		et_info = (EditText) this.findViewById(R.id.et_info);
		tv_commit = (TextView) this.findViewById(R.id.tv_commit);
		tv_zhifubao=(TextView) this.findViewById(R.id.tv_zhifubao);
		tv_weixin=(TextView) this.findViewById(R.id.tv_weixin);

		// An alipay value of "****" is treated like no binding and shows the unbound label. The
		// commit button is hidden only in the final else, when both accounts are empty.
		if (!TextUtils.isEmpty(userBean.getAlipay_account())||!TextUtils.isEmpty(userBean.getWx_account())) {
			if("****".equals(userBean.getAlipay_account())){
				tv_need_pay.setText("未绑定任何支付");

			}else {

				if (userBean.getAlipay_account() != null
						&& !"".equals(userBean.getAlipay_account())) {
					payList.add("支付宝支付(" + userBean.getAlipay_account() + ")");
				}
				if (userBean.getWx_account() != null
						&& !"".equals(userBean.getWx_account())) {
					payList.add("微信支付(" + userBean.getWx_account() + ")");
				}
				// At least one entry exists here, because the outer check required one non-empty
				// account, so index 0 cannot be out of range.
				tv_need_pay.setText(payList.get(0));
				// With both accounts bound, the two bind shortcuts have nothing left to offer and
				// are hidden.
				if(payList.size()==2){
					tv_zhifubao.setVisibility(View.GONE);
					tv_weixin.setVisibility(View.GONE);
				}
			}
		} else {
			tv_need_pay.setText("未绑定任何支付");
			tv_commit.setVisibility(View.GONE);
		}
		et_info.setHint("当前可用余额" + couponMoney + "元");
		tv_return.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
		tv_need_pay.setOnClickListener(this);
		tv_zhifubao.setOnClickListener(this);
		tv_weixin.setOnClickListener(this);
		EditTextInputUtil.setPricePoint(et_info);
		// 失去焦点时把金额补齐为两位小数
		et_info.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Pads the amount to two decimals when focus leaves. For example, "12." becomes
				// "12.00", "12.5" becomes "12.50" and "7" becomes "7.00"; an empty field is left
				// alone.
				if(!hasFocus){
					String tempMoney=et_info.getText().toString().trim();
					if(tempMoney==null||"".equals(tempMoney)){
						return;
					}else {
						if(tempMoney.substring(tempMoney.length()-1).equals(".")){
							et_info.setText(tempMoney+"00");
						}else {
							// Only a single digit after the dot gets one "0" appended; the early
							// returns stop the ".00" step below from also running.
							if(tempMoney.length()>=2){
								String tempMatcher=tempMoney.substring(tempMoney.length()-2,tempMoney.length());
								if(tempMatcher.equals(".0")){
									et_info.setText(tempMoney+"0");
									return;
								}else if(tempMatcher.equals(".1")){
									et_info.setText(tempMoney+"0");
									return;
								}else if(tempMatcher.equals(".2")){
									et_info.setText(tempMoney+"0");
									return;
								}else if(tempMatcher.equals(".3")){
									et_info.setText(tempMoney+"0");
									return;
								}else if(tempMatcher.equals(".4")){
									et_info.setText(tempMoney+"0");
									return;
								}else if(tempMatcher.equals(".5")){
									et_info.setText(tempMoney+"0");
									return;
								}else if(tempMatcher.equals(".6")){
									et_info.setText(tempMoney+"0");
									return;
								}else if(tempMatcher.equals(".7")){
									et_info.setText(tempMoney+"0");
									return;
								}else if(tempMatcher.equals(".8")){
									et_info.setText(tempMoney+"0");
									return;
								}else if(tempMatcher.equals(".9")){
									et_info.setText(tempMoney+"0");
									return;
								}
							}
							if(!tempMoney.substring(tempMoney.length()-1).equals(".")){
								et_info.setText(tempMoney+".00");
							}
						}
					}

				}
			}
		});
	}
	 /**
	  * Any "WITHDRAW" broadcast closes this screen, whatever extras it carries.
	  */
	 private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){

	        @Override
	        public void onReceive(Context context, Intent intent) {
		   finish();
	        }
	    };
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_need_pay:
			// Repeats the binding checks from initView. The popup is built once and then reused,
			// so later changes to payList reach the wheel only if WheelView keeps the list it was
			// given.
			if (!TextUtils.isEmpty(userBean.getAlipay_account())||!TextUtils.isEmpty(userBean.getWx_account())) {
				if("****".equals(userBean.getAlipay_account())){
					Toast.makeText(WithdrawActivity.this, "请先绑定支付", Toast.LENGTH_SHORT).show();
				}else {
					if (pop == null) {
						setPay();
						pop.showAtLocation(tv_need_pay, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					} else {
						pop.showAtLocation(tv_need_pay, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
			} else {
				Toast.makeText(WithdrawActivity.this, "请先绑定支付", Toast.LENGTH_SHORT).show();

			}
			break;
		case R.id.tv_commit:
			// Example: with a balance of "100", an amount of "150" is rejected as too large and
			// "80" proceeds. A balance of zero or less is rejected before the amount is compared.
			String money = et_info.getText().toString().trim();
			String payMent = tv_need_pay.getText().toString().trim();
			if (money != null && !"".equals(money)) {
				double tempMoney=Double.parseDouble(money);
				double tempCouponMoneys=Double.parseDouble(couponMoney);
				if(tempCouponMoneys<=0){
					Toast.makeText(WithdrawActivity.this, "账户余额不足", Toast.LENGTH_SHORT).show();
				}else if(tempMoney>tempCouponMoneys){
					Toast.makeText(WithdrawActivity.this, "提现金额不能大于可用余额", Toast.LENGTH_SHORT).show();
				}else {
					// Routes by the label's prefix. Alipay labels are matched on their first five
					// characters and send binding_type "0"; wx labels are matched on their first
					// four and send "1". Both use paymentpasswordType 2.
					String alipayPrefix=payMent.substring(0,5);
					String wechatPrefix=payMent.substring(0,4);
					if(alipayPrefix.equals("支付宝支付")) {
						Intent intent = new Intent(context, PaymentPasswordActivity.class);
						intent.putExtra("amount", money);
						intent.putExtra("binding_type", "0");
						intent.putExtra("paymentpasswordType", 2);
						startActivity(intent);
					}else if(wechatPrefix.equals("微信支付")){
						Intent intent = new Intent(context, PaymentPasswordActivity.class);
						intent.putExtra("amount", money);
						intent.putExtra("binding_type", "1");
						intent.putExtra("paymentpasswordType", 2);
						startActivity(intent);
					}else {
						Toast.makeText(WithdrawActivity.this, "请先绑定支付", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(WithdrawActivity.this, "请填写提现金额", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_return:
			// Sets the transition animation for this finish.
			overridePendingTransition(R.drawable.in, R.drawable.out);
			finish();
			break;
		case R.id.tv_finish:
			// If the wheel never fired onSelected, confirming picks the first list entry.
			if (pay == null || "".equals(pay)) {
				pay = payList.get(0);
			}
			tv_need_pay.setText(pay);
			pop.dismiss();
			break;
		case R.id.tv_cancel:
			pop.dismiss();
			break;
		// Opens binding with payType 1 when the alipay account is empty or "****"; otherwise it
		// only reports that it is already bound.
		case R.id.tv_zhifubao:
			if (userBean.getAlipay_account() != null&&!"".equals(userBean.getAlipay_account())) {
				if(userBean.getAlipay_account().equals("****")){
					Intent intent = new Intent(context, BindingPaymentActivity.class);
					intent.putExtra("payType", 1);
					startActivity(intent);
				}else {
					Toast.makeText(WithdrawActivity.this, "您已经绑定支付宝支付", Toast.LENGTH_SHORT).show();
				}

			} else {
				Intent intent = new Intent(context, BindingPaymentActivity.class);
				intent.putExtra("payType", 1);
				startActivity(intent);
			}
			break;
		case R.id.tv_weixin:
			// Unlike the alipay branch, "****" is not treated as unbound here.
			if (userBean.getWx_account() != null&&!"".equals(userBean.getWx_account())) {
				Toast.makeText(WithdrawActivity.this, "您已经绑定微信支付", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent1 = new Intent(context, BindingPaymentActivity.class);
				intent1.putExtra("payType", 2);
				startActivity(intent1);
			}
			break;
		}
	}

	/**
	 * Reuses the date-time popup layout: the second wheel and the ll_data_lv container are hidden,
	 * leaving one wheel filled from payList.
	 */
	private void setPay() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View mMenuView = inflater.inflate(R.layout.pop_date_time, null);
		pop = new PopupWindow();

		vs_money = (WheelView) mMenuView.findViewById(R.id.vs_year);
		WheelView vs_time = (WheelView) mMenuView.findViewById(R.id.vs_time);
		TextView tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
		TextView tv_finish = (TextView) mMenuView.findViewById(R.id.tv_finish);
		LinearLayout ll_data_lv = (LinearLayout) mMenuView
				.findViewById(R.id.ll_data_lv);
		ll_data_lv.setVisibility(View.GONE);
		tv_cancel.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
		vs_time.setVisibility(View.GONE);
		pop.setContentView(mMenuView);
		// 设置弹出窗体的宽
		pop.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		pop.setFocusable(true);
		// 设置弹出窗体动画效果
		pop.setAnimationStyle(R.drawable.out);

		vs_money.setOffset(1);
		vs_money.setItems(payList);
		vs_money.setSeletion(0);
		vs_money.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// Records each selection, but tv_need_pay changes only when tv_finish is tapped.
				pay = item;
			}
		});
		// 点击弹窗内容以外的区域时关闭弹窗
		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// A touch released above pop_layout's top edge, meaning outside the visible panel,
				// dismisses the popup. Returning true consumes every touch on the root view.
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
	 * Receives the result of a binding. payType 1 updates the alipay account; any other value,
	 * including the default 0, is taken as wx. The new label is shown and appended to payList, the
	 * UserBean in memory is updated, and commit becomes visible again.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String accountNumber=intent.getStringExtra("accountNumber");
		int payType=intent.getIntExtra("payType",0);
		if(payType==1){
			tv_need_pay.setText("支付宝支付("+accountNumber+")");
			payList.add("支付宝支付("+accountNumber+")");
			userBean.setAlipay_account(accountNumber);
		}else {
			tv_need_pay.setText("微信支付("+accountNumber+")");
			payList.add("微信支付("+accountNumber+")");
			userBean.setWx_account(accountNumber);
		}
		tv_commit.setVisibility(View.VISIBLE);

	}
}
