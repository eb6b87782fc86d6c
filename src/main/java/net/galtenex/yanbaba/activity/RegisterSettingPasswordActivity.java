/*
 * Collects a new login password twice for a registering phone number, checks it, and passes it on
 * with the phone number to MyInfoActivity. Four checkboxes each switch one of four password fields
 * between masked and plain text. A single click listener handles those toggles and the finish
 * button, telling them apart by view id. A broadcast with action "REGISTER" closes the screen; its
 * receiver is registered while the views are set up and unregistered in onDestroy, so those two
 * calls must stay paired.
 */
package net.galtenex.yanbaba.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;

public class RegisterSettingPasswordActivity extends BaseActivity {
    private EditText et_password1;
    private EditText et_password2;
    private CheckBox cb_password1;
    private CheckBox cb_password2;
    private TextView tv_finish;
    private String password;
    private String againPwd;
    private String phoneNumber;
    private EditText et_payment_password1;
    private EditText et_payment_password2;
    private CheckBox cb_payment_password1;
    private CheckBox cb_payment_password2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_setting_password);
        setTitle("设置密码", "", false, 0, null);
        initView();
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout. It also registers the "REGISTER" receiver, which onDestroy undoes.
     */
    private void initView() {
        IntentFilter intentFilter = new IntentFilter("REGISTER");
        registerReceiver(broadcastReceiver, intentFilter);
        // The phone number from the previous screen; it is null if the launching intent has no
        // "phone" extra, and it is forwarded unchanged.
        phoneNumber = getIntent().getStringExtra("phone");
        et_password1 = (EditText) findViewById(R.id.et_password1);
        et_password2 = (EditText) findViewById(R.id.et_password2);
        cb_password1 = (CheckBox) findViewById(R.id.cb_password1);
        cb_password2 = (CheckBox) findViewById(R.id.cb_password2);
        tv_finish = (TextView) findViewById(R.id.tv_finish);

        //支付密码
        et_payment_password1 = (EditText) findViewById(R.id.et_payment_password1);
        et_payment_password2 = (EditText) findViewById(R.id.et_payment_password2);
        cb_payment_password1 = (CheckBox) findViewById(R.id.cb_payment_password1);
        cb_payment_password2 = (CheckBox) findViewById(R.id.cb_payment_password2);
        // Every view gets the same listener object and onClick tells them apart by id, so a new
        // clickable view needs both a listener here and a case there.
        cb_password1.setOnClickListener(onClickListener);
        cb_payment_password1.setOnClickListener(onClickListener);
        cb_payment_password2.setOnClickListener(onClickListener);
        cb_password2.setOnClickListener(onClickListener);
        tv_finish.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids without a case fall through the switch and are ignored.
            switch (v.getId()) {
                case R.id.tv_finish:
                    finishSettingPassword();
                    break;
                case R.id.cb_password1:
                    // A checked box shows the password as plain text; an unchecked one restores
                    // the dot mask.
                    if (cb_password1.isChecked()) {
                        et_password1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        et_password1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // After the display change the cursor is put at the end of the text, so typing
                    // goes on after the last character; the same three steps repeat in each case
                    // below.
                    et_password1.postInvalidate();
                    CharSequence text = et_password1.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                    break;
                case R.id.cb_password2:
                    if (cb_password2.isChecked()) {
                        et_password2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        et_password2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    et_password2.postInvalidate();
                    CharSequence text2 = et_password2.getText();
                    if (text2 instanceof Spannable) {
                        Spannable spanText = (Spannable) text2;
                        Selection.setSelection(spanText, text2.length());
                    }
                    break;
                case R.id.cb_payment_password1:
                    if (cb_payment_password1.isChecked()) {
                        et_payment_password1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        et_payment_password1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    et_payment_password1.postInvalidate();
                    CharSequence text3 = et_payment_password1.getText();
                    if (text3 instanceof Spannable) {
                        Spannable spanText = (Spannable) text3;
                        Selection.setSelection(spanText, text3.length());
                    }
                    break;
                case R.id.cb_payment_password2:
                    if (cb_payment_password2.isChecked()) {
                        et_payment_password2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        et_payment_password2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    et_payment_password2.postInvalidate();
                    CharSequence text4 = et_payment_password2.getText();
                    if (text4 instanceof Spannable) {
                        Spannable spanText = (Spannable) text4;
                        Selection.setSelection(spanText, text4.length());
                    }
                    break;
            }
        }
    };

    /**
     * Checks stop at the first failing rule, in this order: empty login password, empty
     * confirmation, mismatch, then a length under 6 characters. Only when all four pass does it
     * navigate on. For example, "abc12" entered twice passes the first three checks and is
     * rejected because its length is 5.
     */
    private void finishSettingPassword() {
        // Both values are trimmed before they are compared, so "secret1 " and "secret1" count as
        // equal.
        password = et_password1.getText().toString().trim();
        againPwd = et_password2.getText().toString().trim();
        et_payment_password1.getText().toString().trim();
        et_payment_password2.getText().toString().trim();
        if (password == null || "".equals(password)) {
            Toast.makeText(this, "登录密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (againPwd == null || "".equals(againPwd)) {
            Toast.makeText(this, "确认登录密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!againPwd.equals(password)) {
            Toast.makeText(this, "登录密码两次不一致,请重新输入", Toast.LENGTH_SHORT).show();
        } else if (againPwd.length() < 6) {
            Toast.makeText(this, "登录密码长度不能小于6位", Toast.LENGTH_SHORT).show();
        } else {
            // This screen is not finished here and stays open underneath; the "REGISTER" broadcast
            // is what closes it.
            Intent intent = new Intent(context, MyInfoActivity.class);
            // The confirmed value has already been checked to equal the first entry, so it is the
            // password passed on.
            intent.putExtra("password", againPwd);
            intent.putExtra("phone", phoneNumber);
            intent.putExtra("paymentPassword", "");
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView; without it the receiver would outlive
        // the activity.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Any broadcast that matches the "REGISTER" filter finishes this screen; the intent's contents
     * are not read.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
}
