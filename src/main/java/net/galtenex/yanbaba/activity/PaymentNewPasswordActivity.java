/*
 * Lets the user type a new payment password twice in a grid entry view and, when both entries
 * agree, sends the second one to the reset request of SettingService. The grid's max-length
 * callback drives a two-step state held in inputNumber: the first full entry is stored in
 * passwordOne and the grid is cleared for confirmation, and the second goes to passwordTwo and
 * triggers setPaymentPassword. On success a FORGET_PASSWORD broadcast is sent and the screen
 * closes. On a mismatch or a failed request the grid is cleared and the title returns to the first
 * prompt.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;

import gridpasswordview.GridPasswordView;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.util.CacheManager;
import net.galtenex.yanbaba.util.SoftManagerUtils;

import service.SettingService;

public class PaymentNewPasswordActivity extends BaseActivity {
    private LinearLayout ll_data_lv;
    private GridPasswordView gv_payment_password;
    private TextView tv_title;
    private Handler handler = new Handler();
       private String password;
    private String passwordOne;
    private String passwordTwo;
    /**
     * Tells which entry is expected: 2 means the first entry and any other value means the
     * confirmation. It drops to 1 after the first entry and is set back to 2 just before the
     * confirmation is checked.
     */
    private int inputNumber = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_password);
        setTitle("重置密码", "", false, 0, null);
        initView();
    }

    /**
     * The two entries are compared only when both are non-null. On a mismatch the grid and title
     * are reset and no request is made, and because inputNumber is already 2, the next full entry
     * overwrites passwordOne as a fresh first entry.
     */
    private void setPaymentPassword() {
        if (passwordTwo != null && passwordOne != null) {
            if (!passwordTwo.equals(passwordOne)) {
                Toast.makeText(context, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                gv_payment_password.clearPassword();
                tv_title.setText("请输入支付密码");
                return;
            }
        }
        RequestParams params = new RequestParams();
        // The user id comes from the cached user info and goes in the query string, while the
        // confirmed password goes in the body.
        params.addQueryStringParameter("user_id", CacheManager.userInfo.get(context).getUserId());
        params.addBodyParameter("pay_password", passwordTwo);
        SettingService.me.setResetPaymentPassword(context, params, new BaseService.ServiceCallBack() {
            @Override
            public void success() {
                Toast.makeText(PaymentNewPasswordActivity.this, "支付密码修改成功", Toast.LENGTH_SHORT).show();
                // Receivers registered for this action are told the reset finished before the
                // screen closes.
                sendBroadcast(new Intent("FORGET_PASSWORD"));
                finish();
            }

            @Override
            public void erro() {
                // A failure is handled the same way as a mismatch, and with inputNumber already at
                // 2, the user starts again from the first entry.
                gv_payment_password.clearPassword();
                tv_title.setText("请输入支付密码");
            }
        });
    }

    private void initView() {
        // 密码键盘控件
        ll_data_lv = (LinearLayout) findViewById(R.id.ll_data_lv);
        // 标题控件
        tv_title = (TextView) findViewById(R.id.tv_content);
        // 9宫格密码控件
        gv_payment_password = (GridPasswordView) findViewById(R.id.gv_payment_password);
        ll_data_lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftManagerUtils.showSoftMethod(context, gv_payment_password);
            }
        });
        // 设置密码输入监听事件
        gv_payment_password.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {

            }
            // 设置密码输入完成监听事件
            public void onMaxLength(final String psw) {
                SystemClock.sleep(500);
                // inputNumber is read here but only changed inside the posted Runnable, about 500
                // ms after this check.
                if(inputNumber==2) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Example: a first entry of 123456 is kept here, the grid is cleared,
                            // and inputNumber becomes 1, so the next full entry takes the else
                            // branch.
                            passwordOne=psw;
                            tv_title.setText("确认支付密码");
                            gv_payment_password.clearPassword();
                            inputNumber--;
                        }
                    }, 500);
                }else{
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Resetting before the submit means that every outcome, whether
                            // success, mismatch or failure, restarts at the first entry.
                            inputNumber=2;
                            passwordTwo=psw;
                            setPaymentPassword();
                        }
                    }, 500);
                }
            }
        });
        // This sets the first prompt shown before any entry; the title returns to it after each
        // reset.
        tv_title.setText("请输入支付密码");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The soft keyboard for the grid is opened 100 ms after each resume, using the same helper
        // as the container click.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftManagerUtils.showSoftMethod(context, gv_payment_password);
            }
        }, 100);
    }
}
