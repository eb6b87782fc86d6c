/*
 * Lets the user send a tip through Ping++, by Alipay or WeChat, to the recipient given by the
 * "optist_id" extra. The amount is typed as a decimal and padded to two decimal places when the
 * field loses focus. The payment method is picked on a wheel popup, which writes its choice into
 * the text of tv_need_pay. On commit, that text picks the channel, and getOrderPay multiplies the
 * amount by 100 and asks the server for a charge, which starts Ping++'s PaymentActivity. The
 * outcome comes back through onActivityResult to showMsg, which finishes the screen only on
 * success.
 */
package net.galtenex.yanbaba.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.PingppLog;
import com.pingplusplus.libone.PingppOnePayment;

import java.math.BigDecimal;
import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.util.CacheManager;
import net.galtenex.yanbaba.util.EditTextInputUtil;
import net.galtenex.yanbaba.widget.WheelView;

import service.PersonCenterService;

public class RewardActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_return;
    private TextView tv_need_pay;
    private PopupWindow pop;
    /**
     * Display labels for the two methods; onClick compares the label text against these same
     * strings to pick the channel, so the two places must match.
     */
    private ArrayList<String> payList;//支付方式
    /**
     * The last item picked on the wheel; it stays null until the wheel reports a selection.
     */
    private String pay;
    private EditText et_info;
    private String optist_id;
    private RequestParams params;

    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_WECHAT = "wx";
    /**
     * Request code that marks the Ping++ result in onActivityResult.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    private TextView tv_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);
        initView();
    }

    private void initView() {
        payList = new ArrayList<String>();
        optist_id = getIntent().getStringExtra("optist_id");
        tv_return = (TextView) findViewById(R.id.iv_return);
        tv_need_pay = (TextView) findViewById(R.id.tv_need_pay);
        et_info = (EditText) findViewById(R.id.et_info);
        tv_commit = (TextView) findViewById(R.id.tv_commit);

        payList.add("支付宝支付");
        payList.add("微信支付");

        tv_return.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_need_pay.setOnClickListener(this);
        // Static Ping++ settings that apply to the whole process: both channels are shown, each
        // gets an index, JSON is the request content type and debug logging is on.
        PingppOnePayment.SHOW_CHANNEL_WECHAT = true;
        PingppOnePayment.SHOW_CHANNEL_ALIPAY = true;
        PingppOnePayment.CHANNEL_ALIPAY_INDEX = 2;
        PingppOnePayment.CHANNEL_WECHAT_INDEX = 3;
        // 设置请求数据的content_type
        PingppOnePayment.CONTENT_TYPE = "application/json";
        PingppLog.DEBUG = true;

        /** 小数点的处理 */
        EditTextInputUtil.setPricePoint(et_info);

        // The padding runs only when the field loses focus, not while the user types.
        et_info.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String tempMoney = et_info.getText().toString().trim();
                    if (tempMoney != null && !"".equals(tempMoney)) {
                        // The last character decides the case: a trailing point gets "00"
                        // appended, so "5." becomes "5.00".
                        String temp = tempMoney.substring(tempMoney.length() - 1);
                        if (temp.equals(".")) {
                            et_info.setText(tempMoney + "00");
                        } else {
                            if (tempMoney.length() >= 2) {
                                String tempMatcher = tempMoney.substring(tempMoney.length() - 2, tempMoney.length());
                                // Exactly one digit after the point gets a single "0", so "3.5"
                                // becomes "3.50"; the ten matching branches cover the digits 0 to
                                // 9.
                                if (tempMatcher.equals(".0")) {
                                    et_info.setText(tempMoney + "0");
                                } else if (tempMatcher.equals(".1")) {
                                    et_info.setText(tempMoney + "0");
                                } else if (tempMatcher.equals(".2")) {
                                    et_info.setText(tempMoney + "0");
                                } else if (tempMatcher.equals(".3")) {
                                    et_info.setText(tempMoney + "0");
                                } else if (tempMatcher.equals(".4")) {
                                    et_info.setText(tempMoney + "0");
                                } else if (tempMatcher.equals(".5")) {
                                    et_info.setText(tempMoney + "0");
                                } else if (tempMatcher.equals(".6")) {
                                    et_info.setText(tempMoney + "0");
                                } else if (tempMatcher.equals(".7")) {
                                    et_info.setText(tempMoney + "0");
                                } else if (tempMatcher.equals(".8")) {
                                    et_info.setText(tempMoney + "0");
                                } else if (tempMatcher.equals(".9")) {
                                    et_info.setText(tempMoney + "0");
                                } else {
                                    // Any other ending of two or more characters gets ".00"
                                    // appended, so "12" becomes "12.00".
                                    if (!tempMoney.substring(tempMoney.length() - 1).equals("."))
                                        et_info.setText(tempMoney + ".00");
                                }
                            } else {
                                // A single character that is not a point, such as "5", becomes
                                // "5.00".
                                if (!tempMoney.substring(tempMoney.length() - 1).equals("."))
                                    et_info.setText(tempMoney + ".00");
                            }
                        }
                    }
                }
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // The activity listens both to its own views and to the popup's tv_finish and tv_cancel,
        // so this one switch handles ids from both layouts.
        switch (v.getId()) {
            case R.id.tv_need_pay://点击选择支付方式
                // The popup is built once, on the first tap, and after that it is only shown
                // again.
                if (pop == null) {
                    setPay();
                    pop.showAtLocation(tv_need_pay, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    pop.showAtLocation(tv_need_pay, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.tv_commit://点击支付
                // The channel is chosen by comparing the label text; while the label shows
                // anything other than the two method names, a tap on commit does nothing.
                String tempPay = tv_need_pay.getText().toString().trim();
                if (tempPay.equals("支付宝支付")) {
                    getOrderPay(CHANNEL_ALIPAY);
                } else if (tempPay.equals("微信支付")) {
                    getOrderPay(CHANNEL_WECHAT);
                }
                break;
            case R.id.iv_return:
                overridePendingTransition(R.drawable.in, R.drawable.out);
                finish();
                break;

            case R.id.tv_finish:// 确认选择的支付方式
                // If the user confirms without moving the wheel, pay is still null and the first
                // method, "支付宝支付", is used.
                if (pay == null || "".equals(pay)) {
                    pay = payList.get(0);
                }
                tv_need_pay.setText(pay);
                // These ids reach this listener only from the popup that setPay builds, so pop
                // already exists when they are clicked.
                pop.dismiss();
                break;
            case R.id.tv_cancel:// 取消
                pop.dismiss();
                break;
        }
    }

    private void setPay() {// 支付方式选择弹窗
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses the date-time popup layout: the second wheel and the date list are hidden, and
        // the year wheel holds the payment methods.
        final View mMenuView = inflater.inflate(R.layout.pop_date_time, null);
        pop = new PopupWindow();
        WheelView vs_money = (WheelView) mMenuView.findViewById(R.id.vs_year);
        WheelView vs_time = (WheelView) mMenuView.findViewById(R.id.vs_time);
        TextView tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
        TextView tv_finish = (TextView) mMenuView.findViewById(R.id.tv_finish);
        LinearLayout ll_data_lv = (LinearLayout) mMenuView.findViewById(R.id.ll_data_lv);
        ll_data_lv.setVisibility(View.GONE);
        tv_cancel.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        vs_time.setVisibility(View.GONE);
        pop.setContentView(mMenuView);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        pop.setAnimationStyle(R.drawable.out);
        vs_money.setOffset(1);
        vs_money.setItems(payList);
        vs_money.setSeletion(0);
        vs_money.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            public void onSelected(int selectedIndex, String item) {
                // Only stores the pick; tv_finish later copies it into tv_need_pay.
                pay = item;
            }
        });
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A touch that ends above the top edge of pop_layout, measured in the popup root's
                // coordinates, dismisses the popup when the finger lifts. Returning true consumes
                // every touch that reaches the root.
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
     * 向服务器请求订单
     */
    private void getOrderPay(final String channel) {
        // Multiplying by 100 keeps the input's decimal places: "12.50" gives "1250.00" and "12"
        // gives "1200", and that string is sent as the amount.
        String tempMoney = et_info.getText().toString().trim();
        if (tempMoney != null && !"".equals(tempMoney)) {
            // new BigDecimal throws NumberFormatException for text that is not a decimal number,
            // so the field must already hold a number when this runs.
            BigDecimal b1 = new BigDecimal(tempMoney);
            BigDecimal b2 = new BigDecimal("100");
            String amount = b1.multiply(b2).toString();
            // A new parameter set is built on each attempt, so a retry with another channel or
            // amount carries no earlier values.
            params = new RequestParams();
            params.addQueryStringParameter("usertype", "common_user");
            params.addQueryStringParameter("channel", channel);
            params.addQueryStringParameter("amount", amount);
            params.addQueryStringParameter("user_id", CacheManager.userInfo.get(context).getUserId());
            params.addQueryStringParameter("optist_id", optist_id);
            params.addQueryStringParameter("paytype", "a_reward");

            PersonCenterService.me.orderPay(this, params, new BaseService.OrderPayCallBack() {

                @Override
                public void success(String result) {
                    // The server's response is passed as the charge under Ping++'s extra key; the
                    // payment result comes back in onActivityResult under REQUEST_CODE_PAYMENT.
                    Intent intent = new Intent(RewardActivity.this, PaymentActivity.class);
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", result);
                    startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                }

                @Override
                public void faile(String failReason) {
                    Toast.makeText(RewardActivity.this, failReason, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "请填写金额", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAYMENT) {
            // Only RESULT_OK is examined; other result codes show no message.
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                // 处理支付结果
                showMsg(result);
            }
        }
    }

    /**
     * Maps Ping++'s pay_result string to a toast: "success" also finishes the screen, "fail",
     * "cancel" and "invalid" only show a message, and any other value shows nothing.
     */
    public void showMsg(String result) {
        if (result.equals("success")) {
            Toast.makeText(this, "打赏成功", Toast.LENGTH_SHORT).show();
            finish();
        } else if (result.equals("fail")) {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        } else if (result.equals("cancel")) {
            Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
        } else if (result.equals("invalid")) {
            Toast.makeText(this, "未安装支付应用", Toast.LENGTH_SHORT).show();
        }
    }
}
