/*
 * Signs the user in. login checks that the phone and password fields are filled, then
 * HandleService.getLogin sends them. On success, UserBean.me gets its chat account set and is
 * cached, a chat login starts in the background, and MainActivity opens with type "1" before this
 * screen closes. A receiver registered in onCreate and removed in onDestroy closes the screen
 * whenever a "LOGIN" broadcast arrives.
 */
package net.galtenex.yanbaba.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.http.RequestParams;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.UserBean;
import net.galtenex.yanbaba.util.CacheManager;

import service.HandleService;

/**
 * 登录: phone and password through api/user/signin; the user is cached and the main screen opens.
 * A LOGIN broadcast (sent after a sign-up, just before a new login screen starts) closes this one.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone_number;
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("登录", "注册", true, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title's right-hand action opens registration on top of this screen, which
                // stays in the stack underneath.
                startActivity(new Intent(context, RegisterActivity.class));
            }
        });
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_password = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
        // The receiver is registered for this activity's whole life; the matching unregister is in
        // onDestroy, so the two calls must stay paired.
        registerReceiver(finishSelfReceiver, new IntentFilter("LOGIN"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishSelfReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(context, ForgetPasswordActivity.class));
                break;
        }
    }

    /**
     * The phone is checked first, then the password, and a toast appears for the first empty field
     * only; after trimming, a field of spaces counts as empty.
     */
    private void login() {
        String phoneNumber = et_phone_number.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        if ("".equals(phoneNumber)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if ("".equals(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            // The phone goes in the query string and the password in the request body.
            params.addQueryStringParameter("mobile_phone", phoneNumber);
            params.addBodyParameter("password", password);
            HandleService.me.getLogin(this, params, new BaseService.ServiceCallBack() {
                @Override
                public void success() {
                    // The chat user name is the phone number, as the optometrists' chat ids are.
                    UserBean.me.setAccount_number(UserBean.me.getPhoneNumber());
                    // The user is cached before the chat login, so the stored user already carries
                    // the chat account name.
                    CacheManager.userInfo.set(context, UserBean.me);
                    // The chat login runs asynchronously and does not hold back navigation; its
                    // result only decides whether groups are loaded.
                    EMChatManager.getInstance().login(UserBean.me.getAccount_number(), "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            // Groups are loaded only after a successful chat login, while errors
                            // and progress reports are ignored.
                            EMGroupManager.getInstance().loadAllGroups();
                        }

                        @Override
                        public void onError(int i, String s) {
                        }

                        @Override
                        public void onProgress(int i, String s) {
                        }
                    });
                    Intent intent = new Intent(context, MainActivity.class);
                    // MainActivity receives the type as the string "1", not as an int.
                    intent.putExtra("type", "1");
                    startActivity(intent);
                    // Finishing here removes the login screen from the back stack.
                    finish();
                }

                @Override
                public void erro() {
                }
            });
        }
    }

    /**
     * Any LOGIN broadcast closes this screen, whatever the intent carries.
     */
    private BroadcastReceiver finishSelfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
}
