/*
 * Handles the first registration step: it checks the phone number, requests an SMS code, and
 * submits the number with the code. Requesting the code starts a Handler countdown that disables
 * the button. A successful submit opens RegisterSettingPasswordActivity with the phone number and
 * closes this screen. The title action goes to LoginActivity instead.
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

import service.HandleService;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_get_captcha;

	private TextView tv_commit;

	private EditText et_phone_number;

	private EditText et_captcha;

	private RequestParams params;

	private String phoneNumber;

	private Intent intent;

	private static final int HANGLER_TIME = 1;

	/**
	 * Countdown value shared between the handler runs; it is reset to 60 once it reaches zero.
	 */
	private int second = 60;

	// 验证码倒计时，每秒刷新一次按钮
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANGLER_TIME) {
				// Each message decrements and posts the next one a second later, e.g. 60 shows
				// "59秒后重发". The message after the one that shows 0 resets the counter and makes
				// the button clickable again.
				if (second > 0) {
					second--;
					handler.sendEmptyMessageDelayed(HANGLER_TIME, 1 * 1000);
					tv_get_captcha.setText(String.valueOf(second) + "秒后重发");
					tv_get_captcha.setBackgroundColor(getResources().getColor(
							R.color.backgroundGray));
					tv_get_captcha.setClickable(false);
				} else {
					second = 60;
					tv_get_captcha.setText("获取验证码");
					tv_get_captcha.setBackgroundColor(getResources().getColor(
							R.color.backgroundGreen));
					tv_get_captcha.setClickable(true);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setTitle("注册", "登录", true, 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title's right-hand action goes to the login screen and closes this one.
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		initView();
	}

	private void initView() {
		et_phone_number = (EditText) findViewById(R.id.et_phone_number);
		et_captcha = (EditText) findViewById(R.id.et_captcha);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		tv_get_captcha = (TextView) findViewById(R.id.tv_get_captcha);
		tv_commit.setOnClickListener(this);
		tv_get_captcha.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_captcha:
			getCaptcha();
			break;
		case R.id.tv_commit:
			registerCommit();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码按钮事件
	 */
	public void getCaptcha() {
		phoneNumber = et_phone_number.getText().toString().trim();
		if ("".equals(phoneNumber) || phoneNumber == null) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// Accepts 11 digits starting with 13x, 17x, 18x or 15x except 154. The class [^4,\D]
			// excludes 4 and anything that is not a digit, so "13812345678" matches and
			// "15412345678" does not.
			Pattern p = Pattern
					.compile("^((17[0-9])|(13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
			Matcher m = p.matcher(phoneNumber);

			if (!m.matches()) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else {
				params = new RequestParams();
				params.addQueryStringParameter("mobile_phone", phoneNumber);
				params.addQueryStringParameter("verify_type", "1");
				HandleService.me.getAuthCode(this, params,
						new BaseService.ServiceCallBack() {

							@Override
							public void success() {
								Toast.makeText(RegisterActivity.this, "验证码发送成功",
										Toast.LENGTH_SHORT).show();
								// The countdown starts only after the server reports success; erro
								// does nothing, so the button stays usable after a failed request.
								handler.sendEmptyMessage(HANGLER_TIME);
							}

							@Override
							public void erro() {
							}
						});
			}
		}
	}

	/**
	 * 下一步按钮的执行事件
	 */
	private void registerCommit() {
		String captcha = et_captcha.getText().toString().trim();
		phoneNumber = et_phone_number.getText().toString().trim();

		if (phoneNumber == null || "".equals(phoneNumber)) {
			Toast.makeText(this, "输入电话号码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			Pattern p = Pattern
					.compile("^((17[0-9])|(13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
			Matcher m = p.matcher(phoneNumber);

			if (!m.matches()) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else {
				if (captcha == null || "".equals(captcha)) {
					Toast.makeText(this, "验证码输入不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// Only codes shorter than six characters are rejected here; longer codes go on
					// to the server.
					if (captcha.length() < 6) {
						Toast.makeText(this, "验证码输入格式错误", Toast.LENGTH_SHORT)
								.show();
					} else {
						params = new RequestParams();
						params.addQueryStringParameter("mobile_phone",
								phoneNumber);
						params.addQueryStringParameter("verify_code", captcha);
						params.addQueryStringParameter("verify_type", "1");
						// On success the phone number is handed to the password-setting screen,
						// and this activity finishes so Back does not return to it.
						HandleService.me.getCommit(this, params,
								new BaseService.ServiceCallBack() {

									@Override
									public void success() {
										intent = new Intent(
												context,
												RegisterSettingPasswordActivity.class);
										intent.putExtra("phone", phoneNumber);
										startActivity(intent);
										finish();
									}

									@Override
									public void erro() {
									}
								});
					}
				}

			}
		}
	}
}
