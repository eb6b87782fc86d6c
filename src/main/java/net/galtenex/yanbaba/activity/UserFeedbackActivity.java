/*
 * Collects feedback text and a mobile number and submits them. The commit button runs
 * setUserFeedback, which checks that both fields are filled and that the number matches an
 * 11-digit pattern. Only then does it send the user id, content and number through SettingService;
 * success shows a toast and closes the screen.
 */
package net.galtenex.yanbaba.activity;

import android.os.Bundle;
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

import service.SettingService;

/**
 * 用户反馈
 */
public class UserFeedbackActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_feedback);
		setTitle("用户反馈", "", false, 0, null);

		etContent = (EditText) findViewById(R.id.et_content);
		etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
		tvCommit = (TextView) findViewById(R.id.tv_commit);
		tvCommit.setOnClickListener(this);
	}

	private EditText etContent;
	private EditText etPhoneNumber;
	private TextView tvCommit;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commit:
			setUserFeedback();
			break;
		case R.id.iv_return:
			finish();
			break;
		}
	}

	/**
	 * 提交用户反馈信息
	 */
	private void setUserFeedback() {
		String content = etContent.getText().toString();
		String phoneNum = etPhoneNumber.getText().toString();

		// Neither field is trimmed, so text made of spaces passes this check.
		if (content == null || "".equals(content)) {
			Toast.makeText(this, "请填写反馈信息", Toast.LENGTH_SHORT).show();
		} else if (phoneNum == null || "".equals(phoneNum)) {
			Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
		} else {
			// Accepts 13x, 15x except 154, 17x or 18x followed by exactly 8 digits; for example
			// 15812345678 passes and 15412345678 fails.
			Pattern p = Pattern
					.compile("^((17[0-9])|(13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
			Matcher m = p.matcher(phoneNum);
			if (!m.matches()) {
				Toast.makeText(UserFeedbackActivity.this, "请输入正确的手机号",
						Toast.LENGTH_SHORT).show();
				// A rejected number is cleared so it can be typed again.
				etPhoneNumber.setText("");
			} else {
				RequestParams params = new RequestParams();
				// The user id is taken from the cached login info.
				params.addQueryStringParameter("user_id", CacheManager.userInfo
						.get(context).getUserId());
				params.addQueryStringParameter("content_feedback", content);
				params.addQueryStringParameter("feedback_phone", phoneNum);

				SettingService.me.setUserFeedback(context, params,
						new BaseService.ServiceCallBack() {
							@Override
							public void success() {
								Toast.makeText(UserFeedbackActivity.this,
										"用户反馈信息提交成功", Toast.LENGTH_SHORT).show();
								finish();
							}

							// A failed submit does nothing here, so the entered text stays for
							// another try.
							@Override
							public void erro() {
							}
						});
			}
		}
	}
}
