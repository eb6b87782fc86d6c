/*
 * Collects a payment password in a grid entry view and, once it is fully typed, uses it for one of
 * three server requests chosen by the paymentpasswordType intent extra: 3 verifies the current
 * password, 2 withdraws an amount to a bound account, and any other value pays an order from the
 * balance. The amount, order, coupon and binding values read in initView go into the query string,
 * and the password always goes into the body. Each success shows a toast, sends broadcasts and
 * finishes, while each failure only clears the grid for another try. A successful verification
 * opens PaymentNewPasswordActivity.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;

import gridpasswordview.GridPasswordView;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.util.CacheManager;
import net.galtenex.yanbaba.util.SoftManagerUtils;

import service.SettingService;

/**
 * 支付密码
 */
public class PaymentPasswordActivity extends BaseActivity {
    private LinearLayout ll_data_lv;
    private GridPasswordView gv_payment_password;
    private Handler handler = new Handler();
    /**
     * This field is shared by the three request builders, and each one replaces it with a fresh
     * RequestParams before adding its fields.
     */
    private RequestParams params;
    //支付金额
    private String amount;
    //订单Id
    private String order_id;
    //优惠券
    private String coupon_id;
    //操作类型  3验证密码  2提现  其他支付
    private int paymentpasswordType;
    //绑定账号
    private String binding_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_password);
        setTitle("确认密码", "", false,0,null);
        initView();
    }

    /**
     * Pays the order from the balance. The channel is fixed to balance and the order name is a
     * constant, while amount, order_id and coupon_id come from the launching intent and are null
     * if that extra was absent.
     */
    private void setPaymentPassword(String password) {
        params = new RequestParams();
        params.addQueryStringParameter("user_id", CacheManager.userInfo.get(context).getUserId());
        params.addQueryStringParameter("channel", "balance");
        params.addQueryStringParameter("amount", amount);
        params.addQueryStringParameter("order_name", "眼巴巴");
        params.addBodyParameter("pay_password", password);
        params.addQueryStringParameter("order_id", order_id);
        params.addQueryStringParameter("coupon_id",coupon_id);
        SettingService.me.setPaymentPassword(context, params, new BaseService.ServiceCallBack() {
            @Override
            public void success() {
                Toast.makeText(PaymentPasswordActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                //如果支付成功的话，让订单列表刷新
                //支付成功
                sendBroadcast(new Intent("ORDER_PAY"));
                // Several actions are broadcast after a successful payment, so receivers
                // registered for any of them can refresh before this screen closes.
                sendBroadcast(new Intent("SUBSCRIBE"));
                sendBroadcast(new Intent("READ_PERSON"));
                sendBroadcast(new Intent("READ_NUMBER_MAIN_TWO"));
                sendBroadcast(new Intent("PAY"));
                sendBroadcast(new Intent("ACCOUNT_PRICE"));
                finish();
            }

            @Override
            public void erro() {
                // Clearing the grid lets the user type again, and since paymentpasswordType is
                // unchanged, the retry sends the same kind of request.
                gv_payment_password.clearPassword();
            }
        });
    }
    /**
     * Checks only the current password. On success it opens PaymentNewPasswordActivity and
     * finishes, so going back from there skips this screen.
     */
    private void setJudgmentPaymentPassword(String password) {
        params = new RequestParams();
        params.addQueryStringParameter("user_id", CacheManager.userInfo.get(context).getUserId());
        params.addBodyParameter("pay_password", password);
        SettingService.me.setJudgmentPaymentPassword(context, params, new BaseService.ServiceCallBack() {
            @Override
            public void success() {
                Toast.makeText(PaymentPasswordActivity.this, "密码验证成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, PaymentNewPasswordActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void erro() {
                gv_payment_password.clearPassword();
            }
        });
    }

    private void initView() {

        //获取支付金额
        Intent intent = getIntent();
        //获取是哪个界面支付
        paymentpasswordType = intent.getIntExtra("paymentpasswordType", 0);
        // getIntExtra returns 0 when the type is absent, so a launch without it falls into the
        // payment branch, and missing string extras read as null.
        amount = intent.getStringExtra("amount");
        order_id = intent.getStringExtra("order_id");
        coupon_id = intent.getStringExtra("coupon_id");
        binding_type = intent.getStringExtra("binding_type");
        // 密码键盘控件
        ll_data_lv = (LinearLayout) findViewById(R.id.ll_data_lv);
        // 9宫格密码控件
        gv_payment_password = (GridPasswordView) findViewById(R.id.gv_payment_password);
        // Tapping the container reopens the soft keyboard on the grid, for example after it has
        // been hidden.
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
                // The chosen request runs about 100 ms later in a Runnable posted to this
                // activity's handler, after the keyboard is hidden.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏
                        SoftManagerUtils.hideSoftMethod(context, gv_payment_password);
                        Toast.makeText(context, gv_payment_password.getPassWord(), Toast.LENGTH_SHORT);
                        // Example: type 3 verifies, type 2 withdraws, and 0 or any other value
                        // pays. The withdrawal branch uses psw as captured at max length, while
                        // the other two read the grid again when the Runnable runs.
                        if(paymentpasswordType==3) {
                            SoftManagerUtils.hideSoftMethod(context, gv_payment_password);
                            setJudgmentPaymentPassword(gv_payment_password.getPassWord());
                        }else if (paymentpasswordType==2){
                            SoftManagerUtils.hideSoftMethod(context, gv_payment_password);
                            setReflect(psw);
                        }else {
                            SoftManagerUtils.hideSoftMethod(context, gv_payment_password);
                            setPaymentPassword(gv_payment_password.getPassWord());
                        }
                    }
                }, 100);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is reopened 100 ms after each resume, including the first one after
        // onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftManagerUtils.showSoftMethod(context, gv_payment_password);
            }
        }, 100);
    }

    /**
     * Withdraws amount to the account named by binding_type. On success it broadcasts the withdraw
     * and recharge actions and closes, and on failure it only clears the grid.
     */
    private void setReflect(String password) {
        params = new RequestParams();
        params.addQueryStringParameter("user_id", CacheManager.userInfo.get(context).getUserId());
        params.addBodyParameter("pay_password", password);
        params.addQueryStringParameter("amount", amount);
        params.addQueryStringParameter("binding_type", binding_type);
        SettingService.me.setReflect(context, params, new BaseService.ServiceCallBack() {
            @Override
            public void success() {
                Toast.makeText(PaymentPasswordActivity.this, "提现成功", Toast.LENGTH_SHORT).show();
                sendBroadcast(new Intent("WITHDRAW"));
                sendBroadcast(new Intent("RECHARGE"));
                finish();
            }

            @Override
            public void erro() {
                gv_payment_password.clearPassword();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
