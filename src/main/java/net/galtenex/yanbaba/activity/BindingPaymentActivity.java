/*
 * Binds a payment account to the current user, for one of two providers chosen by the "payType"
 * extra (1 or anything else), which sets the hints, the title and the binding_type sent. A captcha
 * request checks the phone number, calls HandleService.getAuthCode, and on success starts a
 * 60-second countdown that greys out and disables the captcha button. Submitting checks the
 * account, phone and code, then calls SettingService.setBindingPayment. On success it broadcasts
 * "ACCOUNT_PRICE" and returns the account and payType to WithdrawActivity. Both failure callbacks
 * do nothing.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.util.CacheManager;

import service.HandleService;
import service.SettingService;

/**
 * 绑定账号
 */

public class BindingPaymentActivity extends BaseActivity {

	private TextView tv_commit;
	private TextView tv_get_captcha;
	private EditText et_phone_number;
	private EditText et_captcha;
	private EditText et_need_pay;
	private RequestParams params;
	private int payType;
	/**
	 * Message code for one countdown tick; the handler ignores every other message.
	 */
	private static final int HANGLER_TIME = 1;
	/**
	 * Seconds left before a new captcha can be requested; it counts down from 60 and is set back
	 * to 60 when it reaches 0.
	 */
	private int second = 60;
	/**
	 * One message starts a self-sustaining chain: each tick lowers second by one and posts the
	 * next tick a second later, so the label runs 59, 58 ... 0 before the button comes back. A
	 * no-argument Handler uses the Looper of the thread that builds the activity, which is the
	 * main thread, so touching views here is allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANGLER_TIME) {
				if (second > 0) {
					second--;
					// The tick is posted before the label update, so the next tick is queued even
					// while the screen is being redrawn.
					handler.sendEmptyMessageDelayed(HANGLER_TIME, 1000);
					tv_get_captcha.setText(String.valueOf(second) + "秒后重发");
					tv_get_captcha.setBackgroundColor(getResources().getColor(
							R.color.backgroundGray));
					tv_get_captcha.setClickable(false);
				} else {
					// Reset here, and no new tick is posted, so the chain stops and the next
					// captcha request starts again from 60.
					second = 60;
					tv_get_captcha.setText("获取验证码");
					tv_get_captcha.setBackgroundColor(getResources().getColor(
							R.color.backgroundGreen));
					tv_get_captcha.setClickable(true);
				}
			}
		};
	};
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_get_captcha:
				getCaptcha();
				break;
			case R.id.tv_commit:
				setBindingPayment();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_payment);
		initView();
		// initView sets payType from the intent, so it must run before this check.
		if (payType == 1) {
			this.setTitle("绑定支付宝", "", false, 0, null);
		} else {
			this.setTitle("绑定微信", "", false, 0, null);
		}

	}

	private void initView() {
		// Defaults to 0 when the extra is missing, which picks the second provider everywhere
		// payType is tested.
		payType = getIntent().getIntExtra("payType", 0);
		et_captcha = (EditText) findViewById(R.id.et_captcha);
		et_need_pay = (EditText) findViewById(R.id.et_need_pay);
		et_phone_number = (EditText) findViewById(R.id.et_phone_number);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		tv_get_captcha = (TextView) findViewById(R.id.tv_get_captcha);
		if (payType == 1) {
			et_need_pay.setHint("支付宝账号");
			et_phone_number.setHint("支付宝绑定手机号码");
		} else {
			et_need_pay.setHint("微信账号");
			et_phone_number.setHint("微信绑定手机号码");
		}
		tv_commit.setOnClickListener(onClickListener);
		tv_get_captcha.setOnClickListener(onClickListener);
	}

	// 获取验证码
	public void getCaptcha() {
		// The input is trimmed, so an entry of only spaces counts as empty and only shows a toast.
		String phoneNumber = et_phone_number.getText().toString().trim();
		if (!"".equals(phoneNumber) && phoneNumber != null) {
			// Accepts 11 digits starting with 13x, 17x, 18x, or 15x except 154; for example
			// 15812345678 passes and 15412345678 fails.
			Pattern p = Pattern
					.compile("^((17[0-9])|(13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
			Matcher m = p.matcher(phoneNumber);
			if (!m.matches()) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			} else {
				params = new RequestParams();
				params.addQueryStringParameter("mobile_phone", phoneNumber);
				params.addQueryStringParameter("verify_type", "4");
				// The user id is read from the cached user info for this context, not from
				// UserBean as in other screens.
				params.addQueryStringParameter("user_id", CacheManager.userInfo
						.get(context).getUserId());
				HandleService.me.getAuthCode(context, params,
						new BaseService.ServiceCallBack() {

							@Override
							public void success() {
								Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT)
										.show();
								// The countdown starts only after the server reports that the code
								// was sent.
								handler.sendEmptyMessage(HANGLER_TIME);
							}

							@Override
							public void erro() {
							}
						});
			}

		} else {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
	}

	// 绑定账号
	private void setBindingPayment() {
		// Checks run in a fixed order: account, phone present, phone pattern, then code. The first
		// failure shows its own toast and returns without sending anything.
		final String phoneNumber = et_phone_number.getText().toString().trim();
		final String accountNumber = et_need_pay.getText().toString().trim();
		String verificationCode = et_captcha.getText().toString().trim();
		if (!"".equals(accountNumber) && accountNumber != null) {
			if (!"".equals(phoneNumber) && phoneNumber != null) {
				Pattern p = Pattern
						.compile("^((17[0-9])|(13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
				Matcher m = p.matcher(phoneNumber);
				if (!m.matches()) {
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (!"".equals(verificationCode)
							&& verificationCode != null) {
						params = new RequestParams();
						params.addQueryStringParameter("mobile_phone",
								phoneNumber);
						params.addQueryStringParameter("verify_code",
								verificationCode);
						params.addQueryStringParameter("verify_type", "4");
						params.addQueryStringParameter("user_id",
								CacheManager.userInfo.get(context).getUserId());
						// payType 1 is sent as binding_type "0" and every other value as "1".
						if (payType == 1) {
							params.addQueryStringParameter("binding_type", "0");
						} else {
							params.addQueryStringParameter("binding_type", "1");
						}
						params.addQueryStringParameter("binding_pay",
								accountNumber);
						SettingService.me.setBindingPayment(context, params,
								new BaseService.ServiceCallBack() {

									@Override
									public void success() {
										Toast.makeText(
												BindingPaymentActivity.this,
												"绑定成功", Toast.LENGTH_SHORT)
												.show();
										// Hands the bound account and payType back to the waiting
										// WithdrawActivity (onNewIntent) and closes this screen.
										sendBroadcast(new Intent("ACCOUNT_PRICE"));
										// With CLEAR_TOP and SINGLE_TOP together, an existing
										// WithdrawActivity in the task is brought forward and gets
										// these extras rather than a new copy being created.
										Intent intent = new Intent(context,
												WithdrawActivity.class);
										intent.putExtra("accountNumber",
												accountNumber);
										intent.putExtra("payType", payType);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(intent);
										finish();
									}

									// A failed bind leaves the form as it is, with no message from
									// this screen.
									@Override
									public void erro() {

									}
								});
					} else {
						Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			} else {
				Toast.makeText(this, "请填写绑定手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			Toast.makeText(this, "请填写支付账号", Toast.LENGTH_SHORT).show();
			return;
		}
	}
}
