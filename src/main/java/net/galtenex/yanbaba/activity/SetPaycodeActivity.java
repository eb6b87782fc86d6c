/*
 * Screen where the user types a payment password twice and submits it. When the server reports
 * success, it stores a "pay" value of "1" in the "pay" preferences file and closes. onCreate sets
 * the layout before ButterKnife.bind, so the @Bind fields are filled before any click can reach
 * onClick. That one handler serves both the commit text and the return control.
 */
package net.galtenex.yanbaba.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lidroid.xutils.http.RequestParams;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.util.CacheManager;

import service.SettingService;

/**
 * 设置支付密码
 */

public class SetPaycodeActivity extends BaseActivity {




    @Bind(R.id.iv_return)
    LinearLayout mIvReturn;
    @Bind(R.id.rl_title)
    RelativeLayout mRlTitle;
    @Bind(R.id.et_paycodeone)
    EditText mEtPaycodeone;
    @Bind(R.id.et_paycodetwo)
    EditText mEtPaycodetwo;
    @Bind(R.id.tv_commit)
    TextView mTvCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpaycode);
        ButterKnife.bind(this);
        getIntent();

    }

    @OnClick({R.id.tv_commit, R.id.iv_return})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                String passone = mEtPaycodeone.getText().toString();
                String passtwo = mEtPaycodetwo.getText().toString();

                // Both entries must have at least six characters. For example, "12345" and
                // "123456" stop here with the length toast, and equality is never checked.
                if (passone.length() >= 6 && passtwo.length() >= 6) {
                    if (passone.equals(passtwo)) {

                        RequestParams params = new RequestParams();
                        // The user id comes from the cached user info and goes in the query
                        // string, while the password goes in the request body.
                        params.addQueryStringParameter("user_id", CacheManager.userInfo.get(context).getUserId());
                        params.addBodyParameter("pay_password", passone);
                        SettingService.me.setResetPaymentPassword(context, params, new BaseService.ServiceCallBack() {
                            @Override
                            public void success() {
                                Toast.makeText(SetPaycodeActivity.this, "支付密码设置成功", Toast.LENGTH_SHORT).show();
                                // The flag is written through the static shared and editor fields.
                                // commit writes synchronously, so the value is saved before finish
                                // closes the screen.
                                shared = context.getSharedPreferences("pay", MODE_PRIVATE);
                                editor = shared.edit();
                                editor.putString("pay", "1");
                                editor.commit();
                                finish();

                            }

                            @Override
                            public void erro() {
                                Toast.makeText(SetPaycodeActivity.this, "设置失败，请重新设置", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this,"密码不能小于6位",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_return:
                finish();
                break;
        }
    }
    public static SharedPreferences shared;
    public static SharedPreferences.Editor editor;
}
