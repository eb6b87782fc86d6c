/*
 * Menu for resetting the payment password, with two rows handled by one shared listener. One row
 * opens ForgetPasswordActivity and the other opens PaymentPasswordActivity. Both put
 * "paymentpasswordType" = 3 in the intent for the target screen to read.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;

public class SettingPaymentPasswordActivity extends BaseActivity {
    private RelativeLayout rl_alipay;
    private RelativeLayout rl_app_paymentpassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_payment_password);
        setTitle("重置支付密码", "", false, 0, null);
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rl_app_paymentpassword = (RelativeLayout) findViewById(R.id.rl_app_paymentpassword);
        rl_alipay.setOnClickListener(onClickListener);
        rl_app_paymentpassword.setOnClickListener(onClickListener);

    }

    /**
     * Field initialisers run before onCreate, so this listener already exists when onCreate
     * attaches it to both rows.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.rl_alipay:
                    // intent is declared in this case and reused in the next. A switch body is one
                    // scope, and the later case assigns it before use.
                    Intent intent = new Intent(context, ForgetPasswordActivity.class);
                    intent.putExtra("paymentpasswordType", 3);
                    startActivity(intent);
                    break;
                case R.id.rl_app_paymentpassword:

                    intent = new Intent(context, PaymentPasswordActivity.class);
                    intent.putExtra("paymentpasswordType", 3);
                    startActivity(intent);
                    break;
            }
        }
    };

}
