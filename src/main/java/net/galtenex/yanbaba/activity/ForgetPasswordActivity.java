/*
 * Confirms a phone number with an SMS code before a password is reset. The user enters a number,
 * requests a code through HandleService.getAuthCode, then submits number and code through
 * getCommit, and on success the number is passed to the next screen. The paymentpasswordType extra
 * (3 or anything else) picks the title, the verify_type sent with both requests and which screen
 * follows. After a code is sent, a Handler runs a 60-second countdown on the code button. A
 * receiver for the "FORGET_PASSWORD" broadcast closes the screen; it is registered in initView and
 * unregistered in onDestroy.
 */
package net.galtenex.yanbaba.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class ForgetPasswordActivity extends BaseActivity {
    private TextView tv_commit;
    private EditText et_phone_number;
    private EditText et_verification_code;
    private TextView tv_get_captcha;
    private RequestParams params;
    /**
     * Message id for one countdown tick.
     */
    private static final int HANGLER_TIME = 1;
    /**
     * Seconds left in the countdown; set back to 60 when it reaches zero.
     */
    private int second = 60;
    /**
     * 3 selects the payment-password flow; any other value, including the default 0, selects the
     * plain reset flow.
     */
    private int paymentpasswordType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // initView must run before the check below, since it is what reads paymentpasswordType
        // from the intent.
        initView();
        if(paymentpasswordType ==3){
            setTitle("手机验证","",false,0,null);
        }else{
            // The reset flow shows a register action that opens RegisterActivity and closes this
            // screen.
            setTitle("忘记密码","注册",true, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,RegisterActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }

    }

    private void initView(){
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        IntentFilter intentFilter = new IntentFilter("FORGET_PASSWORD");
        registerReceiver(broadcastReceiver, intentFilter);
        paymentpasswordType=getIntent().getIntExtra("paymentpasswordType",0);
        tv_commit=(TextView) findViewById(R.id.tv_commit);
        et_phone_number=(EditText) findViewById(R.id.et_phone_number);
        tv_get_captcha=(TextView) findViewById(R.id.tv_get_captcha);
        et_verification_code=(EditText) findViewById(R.id.et_verification_code);
        tv_get_captcha.setOnClickListener(onClickListener);
        tv_commit.setOnClickListener(onClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    private void getCaptcha(){
        String phoneNumber=et_phone_number.getText().toString().trim();
        if("".equals(phoneNumber)||phoneNumber ==null){
            Toast.makeText(this,"请输入手机号码",Toast.LENGTH_SHORT).show();
            return;
        }
        // Accepts exactly 11 digits: a leading 1, one of the listed second digits, then nine more
        // digits; e.g. 13812345678 matches, a 10-digit number does not.
        Pattern p = Pattern.compile("^1[3|4|5|7|8][0-9]\\d{8}$");
        Matcher m = p.matcher(phoneNumber);
        if (!m.matches()) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else {
            params=new RequestParams();
            params.addQueryStringParameter("mobile_phone",phoneNumber);
            // The payment flow sends verify_type 3 with the user id read from CacheManager, so
            // cached user info is needed here; the reset flow sends verify_type 2 and port 0.
            if(paymentpasswordType ==3){
                params.addQueryStringParameter("verify_type","3");
                params.addQueryStringParameter("user_id", CacheManager.userInfo.get(context).getUserId());
            }else{
                params.addQueryStringParameter("verify_type","2");
                params.addQueryStringParameter("port","0");
            }
            HandleService.me.getAuthCode(context, params, new BaseService.ServiceCallBack() {
                @Override
                public void success() {
                    // The countdown starts only after the server confirms the send; the first tick
                    // runs at once and shows 59.
                    handler.sendEmptyMessage(HANGLER_TIME);
                    Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void erro() {

                }
            });
        }
    }
    /**
     * Checks run in order: empty number, number format, empty code, then a code shorter than 6
     * characters; e.g. "12345" is rejected, while 6 or more characters pass locally.
     */
    private void commit(){
        String phoneNumber=et_phone_number.getText().toString().trim();
        String authCode=et_verification_code.getText().toString().trim();
        if("".equals(phoneNumber)){
            Toast.makeText(this,"手机号码为空,请输入",Toast.LENGTH_SHORT).show();
            return;
        }
        Pattern p = Pattern.compile("^1[3|4|5|7|8][0-9]\\d{8}$");
        Matcher m = p.matcher(phoneNumber);
        if (!m.matches()) {
            Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
        } else if(authCode ==null ||"".equals(authCode)){
            Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
        }else if(authCode.length()<6){
            Toast.makeText(this,"请输入正确的验证码",Toast.LENGTH_SHORT).show();
        } else{
            params=new RequestParams();
            params.addQueryStringParameter("mobile_phone",phoneNumber);
            params.addQueryStringParameter("verify_code",authCode);
            if(paymentpasswordType ==3){
                params.addQueryStringParameter("verify_type","3");
            }else{
                params.addQueryStringParameter("verify_type","2");
            }

            // On success the payment flow goes to PaymentNewPasswordActivity and the reset flow to
            // ForgetSettingPasswordActivity, each with the trimmed number; this screen does not
            // finish itself here.
            HandleService.me.getCommit(context, params, new BaseService.ServiceCallBack() {
                @Override
                public void success() {
                    if (paymentpasswordType ==3){
                        String phoneNumberTemp=et_phone_number.getText().toString().trim();
                        Intent intent=new Intent(context, PaymentNewPasswordActivity.class);
                        intent.putExtra("phoneNumber",phoneNumberTemp);
                        startActivity(intent);
                    }else {
                        String phoneNumberTemp=et_phone_number.getText().toString().trim();
                        Intent intent=new Intent(context, ForgetSettingPasswordActivity.class);
                        intent.putExtra("phoneNumber",phoneNumberTemp);
                        startActivity(intent);
                    }

                }

                @Override
                public void erro() {

                }
            });
        }
    }
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_get_captcha:
                    getCaptcha();
                    break;
                case R.id.tv_commit:
                    commit();
                    break;
            }
        }
    };
    /**
     * Each tick while second > 0 counts down by one, schedules the next tick a second later and
     * shows the time left; starting from 60, sixty ticks reach 0 and the next tick resets to 60
     * and re-enables the button.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANGLER_TIME) {
                if (second > 0) {
                    second--;
                    handler.sendEmptyMessageDelayed(HANGLER_TIME, 1000);
                    tv_get_captcha.setText(String.valueOf(second)
                            + "秒后重发");
                    tv_get_captcha.setBackgroundColor(getResources().getColor(R.color.backgroundGray));
                    // Disabling the button stops a second request during the countdown, which
                    // would start a second chain of ticks and double its speed.
                    tv_get_captcha.setClickable(false);
                } else {
                    second = 60;
                    //获取验证码
                    tv_get_captcha.setText("获取验证码");
                    tv_get_captcha.setBackgroundColor(getResources().getColor(R.color.backgroundGreen));
                    tv_get_captcha.setClickable(true);
                }
            }
        }
    };
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast matching the filter closes this screen.
            finish();
        }
    };
}
