/*
 * Shows the user's account balance and opens the recharge and withdraw screens. onCreate builds
 * the view, registers a receiver for RECHARGE broadcasts and asks PersonCenterService for the
 * balance of the cached user id. Each RECHARGE broadcast repeats that request, so the figure is
 * refreshed after a recharge elsewhere. The withdraw button passes the balance text currently
 * shown on to WithdrawActivity.
 */
package net.galtenex.yanbaba.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;

import java.text.DecimalFormat;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.BalanceBean;
import net.galtenex.yanbaba.util.CacheManager;

import service.PersonCenterService;

/**
 * 余额查询
 */
public class BalanceMoneyActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_money;
    private TextView tv_Recharge;
    private TextView tv_withdraw;
    private RequestParams params;
    private String couponMoney;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_money);
        setTitle("余额查询", "", false, 0, null);
        initView();
        getBalance();
    }

    private void getBalance() {
        params = new RequestParams();
        params.addQueryStringParameter("user_id", CacheManager.userInfo.get(this).getUserId());
        PersonCenterService.me.getBalance(this, params, new BaseService.BalanceCallBack() {
            @Override
            public void success(BalanceBean result) {
                // Example: a coupon of "12.5" parses to 12.5 and is shown as "12.50 "; parseDouble
                // throws on null or non-numeric text.
                DecimalFormat m = new DecimalFormat("0.00");
                //保留两位小数点
                double tempCoupon = Double.parseDouble(result.getCoupon());
                // The trailing space is removed by the trim in onClick before the text is passed
                // on.
                tv_money.setText(m.format(tempCoupon) + " ");// 余额
            }

            @Override
            public void faile(String failReason) {
                Toast.makeText(BalanceMoneyActivity.this, failReason, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 注册广播
        IntentFilter filter = new IntentFilter("RECHARGE");
        // Paired with unregisterReceiver in onDestroy, so this registration must stay on the
        // onCreate path.
        registerReceiver(rechargeBroadcastReceiver, filter);

        tv_money = (TextView) findViewById(R.id.tv_money);
        // tv_Recharge is bound to the tv_need_pay view and tv_withdraw to tv_price, and onClick
        // switches on those ids.
        tv_Recharge = (TextView) findViewById(R.id.tv_need_pay);
        tv_withdraw = (TextView) findViewById(R.id.tv_price);
        tv_Recharge.setOnClickListener(this);
        tv_withdraw.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(rechargeBroadcastReceiver);
    }


    // 广播接受者，刷新
    private BroadcastReceiver rechargeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getBalance();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_need_pay:
                Intent intent = new Intent(BalanceMoneyActivity.this, RechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_price:
                // The balance is taken from the screen, so before the first successful response
                // this is whatever text the layout shows.
                couponMoney = tv_money.getText().toString().trim();
                Intent intent2 = new Intent(BalanceMoneyActivity.this, WithdrawActivity.class);
                intent2.putExtra("couponMoney", couponMoney); // 账户余额
                startActivity(intent2);
                break;

            default:
                break;
        }
    }


}
