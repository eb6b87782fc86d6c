/*
 * Payment screen for one order: it reads the order total, order id, service name and optometrist
 * id from the launching intent, shows the totals, and lets the user pick a payment option by
 * tapping rows that move a check image. A coupon arrives later through onNewIntent, which stores
 * it and recomputes the amount still due in priceCount. On submit, the Alipay and WeChat options
 * ask the server for a charge through PersonCenterService and hand it to the Ping++
 * PaymentActivity, whose outcome returns in onActivityResult. The balance option instead opens a
 * pay-code setup or payment-password screen. A broadcast with action "PAY" closes this screen.
 */
package net.galtenex.yanbaba.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.PingppLog;
import com.pingplusplus.libone.PingppOnePayment;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.util.CacheManager;

import service.PersonCenterService;

/**
 * 支付界面
 */
public class SafetyPayActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ivReturn;
    private RelativeLayout rlTitle;
    private TextView tvTotalPay;
    private TextView tvServe;
    private TextView tvSerfMoney;
    private RelativeLayout rlUsingOpto;
    private TextView tvNeedPay;
    private RelativeLayout rlAlipay;
    private RelativeLayout rlWeipay;
    private RelativeLayout rlBank;
    private TextView tvCommit;
    private ImageView ivAlipay;
    private ImageView ivWeipay;
    private ImageView ivBank;
    private ImageView ivIconAlipay;
    private ImageView ivIconWeipay;
    private ImageView ivIconBank;

    /**
     * Channel codes sent as the "channel" query parameter when the server is asked to create a
     * charge.
     */
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    /**
     * Values of payType. ALI_PAY is the default, which matches preImg starting on the Alipay check
     * image in onCreate.
     */
    private static final int ALI_PAY = 1;
    private static final int WEI_PAY = 2;
    private static final int BANK = 3;
    private int payType = ALI_PAY;
    private String orderId;
    /**
     * prices is the order total as a decimal string from the "pricte" extra. price is the amount
     * in cents derived from it by BigDecimal multiplication, e.g. "12.5" × "100" gives "1250.0".
     */
    private String prices;
    private String price;
    private RequestParams params;
    /**
     * Check image of the currently selected payment row, kept so that the next selection can hide
     * it.
     */
    private ImageView preImg;
    private RelativeLayout preRl = rlAlipay;
    private static final int REQUEST_CODE_PAYMENT = 1;
    public static SharedPreferences shared;

    /**
     * Set only in onNewIntent. An empty or null coupon_price means no coupon has been applied, and
     * the submit paths branch on that. priceCount is prices minus coupon_price.
     */
    private String coupon_id;
    private String coupon_price;
    private double priceCount;
    private String optometrist_id;
    private TextView tv_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_pay);
        initView();
        setOnClick();
        // Assigned after initView because ivAlipay is only looked up there.
        preImg = ivAlipay;
    }

    private void initView() {
        // Registered here and unregistered in onDestroy; the two calls must stay paired so the
        // receiver is removed when the activity goes away.
        IntentFilter intentFilter=new IntentFilter("PAY");
        registerReceiver(broadcastReceiver,intentFilter);
        ivReturn= (LinearLayout) findViewById(R.id.iv_return);
        rlTitle= (RelativeLayout) findViewById(R.id.rl_title);
        tvTotalPay= (TextView) findViewById(R.id.tv_total_pay);
        tvServe= (TextView) findViewById(R.id.tv_serve);
        tvSerfMoney= (TextView) findViewById(R.id.tv_serf_money);
        rlUsingOpto= (RelativeLayout) findViewById(R.id.rl_using_opto);
        tvNeedPay= (TextView) findViewById(R.id.tv_need_pay);
        ivAlipay= (ImageView) findViewById(R.id.iv_alipay);
        ivIconAlipay= (ImageView) findViewById(R.id.iv_icon_alipay);
        rlAlipay= (RelativeLayout) findViewById(R.id.rl_alipay);
        ivWeipay= (ImageView) findViewById(R.id.iv_weipay);
        ivIconWeipay= (ImageView) findViewById(R.id.iv_icon_weipay);
        rlWeipay= (RelativeLayout) findViewById(R.id.rl_weipay);
        ivBank= (ImageView) findViewById(R.id.iv_bank);
        ivIconBank= (ImageView) findViewById(R.id.iv_icon_bank);
        rlBank= (RelativeLayout) findViewById(R.id.rl_bank);
        tvCommit= (TextView) findViewById(R.id.tv_commit);
        tv_money = (TextView)findViewById(R.id.tv_money);
    }


    /**
     * Besides wiring clicks, this sets static Ping++ one-payment options, which apply
     * process-wide, and reads the intent extras the screen depends on.
     */
    private void setOnClick() {
        PingppOnePayment.SHOW_CHANNEL_WECHAT = true;
        PingppOnePayment.SHOW_CHANNEL_ALIPAY = true;

        PingppOnePayment.CHANNEL_ALIPAY_INDEX = 2;
        PingppOnePayment.CHANNEL_WECHAT_INDEX = 3;
        PingppOnePayment.CONTENT_TYPE = "application/json";

        PingppLog.DEBUG = true;
        Intent intent = getIntent();
        // prices must be a plain decimal string, because later code parses it with
        // Double.parseDouble and new BigDecimal.
        prices = intent.getStringExtra("pricte");
        orderId = intent.getStringExtra("orderId");
        String service_name = intent.getStringExtra("service");
        optometrist_id = intent.getStringExtra("optometrist_id");

        rlAlipay.setOnClickListener(this);
        rlWeipay.setOnClickListener(this);
        rlBank.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        ivReturn.setOnClickListener(this);
        rlUsingOpto.setOnClickListener(this);

        tvServe.setText(service_name);
        // Both labels start at the full total; tvNeedPay is replaced once a coupon arrives.
        tvTotalPay.setText("¥" + prices);
        tvNeedPay.setText("¥" + prices);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
    /**
     * Any broadcast with action "PAY" finishes this screen.
     */
    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Reads coupon_id and coupon_price from an intent delivered to this existing instance.
     * Example: prices "100" and coupon "30" give priceCount 70.0 and a due label of "¥70.00". A
     * coupon of "120" gives -20.0, and the label shows "¥0.0". coupon_price must parse as a
     * number.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        coupon_id = intent.getStringExtra("coupon_id");
        coupon_price = intent.getStringExtra("coupon_price");
        double priceOne = Double.parseDouble(prices);
        double priceTwo = Double.parseDouble(coupon_price);
        priceCount = priceOne - priceTwo;
        // ".00" is appended to the coupon text as received, so "30" shows as "¥30.00".
        tvSerfMoney.setText("¥" + coupon_price + ".00");
        DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        if (priceCount <= 0) {
            tvNeedPay.setText("¥" + 0 + "." + 0);
        } else {
            tvNeedPay.setText("¥" + decimalFormat.format(priceCount));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. Submit branches on payType, while the three option
        // rows change payType.
        switch (v.getId()) {
            case R.id.tv_commit:
                switch (payType){
                    case ALI_PAY:
                        getOrderPay(CHANNEL_ALIPAY);
                        break;
                    case WEI_PAY:
                        getOrderPay(CHANNEL_WECHAT);
                        break;
                    case BANK:
                        double tempPayMoney;
                        // The wallet balance comes from the cached user info; a null account price
                        // counts as a balance of 0.
                        if(CacheManager.userInfo.get(context).getAccount_price() == null){
                            tempPayMoney = 0;
                        }else{
                            tempPayMoney = Double.parseDouble(CacheManager.userInfo.get(context).getAccount_price());
                        }
                        // With a coupon, the balance is checked against priceCount; without one,
                        // it is checked against the full prices. If the amount exceeds the
                        // balance, a toast is shown and break leaves the inner switch, so no
                        // screen is opened.
                        if (!TextUtils.isEmpty(coupon_price)) {
                            if (priceCount < 0 || priceCount == 0) {
                                price = "0.0";
                            }
                            if(priceCount > tempPayMoney){
                                Toast.makeText(this, "支付金额大于可用余额", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            // The amount passed on is prices × 100 as a BigDecimal string, e.g.
                            // "12.5" becomes "1250.0".
                            BigDecimal b1 = new BigDecimal(prices);
                            BigDecimal b2 = new BigDecimal("100");
                            price = b1.multiply(b2).toString();

                        } else {
                            double tempPrices = Double.parseDouble(prices);
                            if(tempPrices > tempPayMoney){
                                Toast.makeText(this, "支付金额大于可用余额", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            BigDecimal b1 = new BigDecimal(prices);
                            BigDecimal b2 = new BigDecimal("100");
                            price = b1.multiply(b2).toString();
                        }
                        // A stored "pay" value of "0" sends the user to SetPaycodeActivity. Any
                        // other value, including a missing one (default ""), opens
                        // PaymentPasswordActivity with the amount, order id and coupon id.
                        shared = context.getSharedPreferences("pay", Context.MODE_PRIVATE);
                        if (shared.getString("pay", "").equals("0")) {
                            Intent intent = new Intent(context,
                                    SetPaycodeActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context,
                                    PaymentPasswordActivity.class);
                            intent.putExtra("amount", price);
                            intent.putExtra("order_id", orderId);
                            intent.putExtra("coupon_id", coupon_id);
                            startActivity(intent);
                        }
                        break;
                }
                break;
            case R.id.iv_return:
                finish();
                break;
            // Each option row acts only when the selection changes: it hides the previous check
            // image, shows its own and records it in preImg.
            case R.id.rl_bank:
                if(payType != BANK) {
                    payType = BANK;
                    preImg.setVisibility(View.GONE);
                    ivBank.setVisibility(View.VISIBLE);
                    preImg = ivBank;
                }
                break;
            // Opens the coupon screen for this optometrist.
            case R.id.rl_using_opto://优惠券
                Intent intent = new Intent(SafetyPayActivity.this,PrivilegeActivity.class);
                intent.putExtra("optometrist_id",optometrist_id);
                startActivity(intent);
                break;
            case R.id.rl_alipay:
                if(payType != ALI_PAY) {
                    payType = ALI_PAY;
                    preImg.setVisibility(View.GONE);
                    ivAlipay.setVisibility(View.VISIBLE);
                    preImg = ivAlipay;
                }
                break;
            case R.id.rl_weipay:
                if(payType != WEI_PAY) {
                    payType = WEI_PAY;
                    preImg.setVisibility(View.GONE);
                    ivWeipay.setVisibility(View.VISIBLE);
                    preImg = ivWeipay;
                }
                break;
        }
    }

    /**
     * Builds the charge request for a third-party channel. When a coupon covers the whole price
     * (priceCount ≤ 0), it refuses with a toast saying only the balance can be used. Otherwise the
     * amount is prices × 100 in cents.
     */
    private void getOrderPay(String channel) {
        if (!TextUtils.isEmpty(coupon_price)) {
            if (priceCount <0 || priceCount == 0) {
                Toast.makeText(SafetyPayActivity.this, "只能用余额支付哦！", Toast.LENGTH_SHORT).show();
                return;
            } else {
                BigDecimal b1 = new BigDecimal(prices);
                BigDecimal b2 = new BigDecimal("100");
                price = b1.multiply(b2).toString();
            }
        } else {
            BigDecimal b1 = new BigDecimal(prices);
            BigDecimal b2 = new BigDecimal("100");
            price = b1.multiply(b2).toString();
        }
        // All fields are sent as query-string parameters; the amount is in cents, as the inline
        // note says.
        params = new RequestParams();
        params.addQueryStringParameter("usertype", "common_user");//用户类型
        params.addQueryStringParameter("channel", channel);//支付渠道
        params.addQueryStringParameter("amount", price);//支付金额必须是分，
        params.addQueryStringParameter("order_name", "眼巴巴订单");
        params.addQueryStringParameter("order_id", orderId);
        params.addQueryStringParameter("paytype", "order_pay");
        params.addQueryStringParameter("coupon_id", coupon_id);
        // On success, the returned charge string is passed to the Ping++ PaymentActivity under its
        // CHARGE extra and started with REQUEST_CODE_PAYMENT, so the outcome comes back to
        // onActivityResult.
        PersonCenterService.me.orderPay(SafetyPayActivity.this, params, new BaseService.OrderPayCallBack() {
            @Override
            public void success(String result) {
                Intent intent = new Intent(SafetyPayActivity.this,PaymentActivity.class);
                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", result);
                SafetyPayActivity.this.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
            }

            @Override
            public void faile(String failReason) {
                Toast.makeText(SafetyPayActivity.this, failReason, Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Ping++ 支付页面的返回结果在 onActivityResult 中处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == REQUEST_CODE_PAYMENT) {
            // Only RESULT_OK is examined; the pay_result string inside it is mapped to a message
            // by showMsg.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - 支付成功
                 * "fail"    - 支付失败
                 * "cancel"  - 取消支付
                 * "invalid" - 支付插件未安装
                 */
                showMsg(result);
            }
        }
    }

    /**
     * Maps the pay_result strings to toasts; any other string shows nothing. On success it
     * finishes and sends four broadcast actions for receivers elsewhere in the app.
     */
    public void showMsg(String result) {
        if (result.equals("success")) {
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            // finish() only schedules the close, so the broadcasts below are still sent.
            finish();
            sendBroadcast(new Intent("ORDER_PAY"));
            sendBroadcast(new Intent("SUBSCRIBE"));
            sendBroadcast(new Intent("READ_PERSON"));
            sendBroadcast(new Intent("READ_NUMBER_MAIN_TWO"));

        } else if (result.equals("fail")) {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        } else if (result.equals("cancel")) {
            Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();

        } else if (result.equals("invalid")) {
            Toast.makeText(this, "未安装支付应用", Toast.LENGTH_SHORT).show();

        }
    }

}
