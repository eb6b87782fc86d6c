/*
 * Takes a new password twice for the number passed in the "phoneNumber" extra and submits it
 * through HandleService.getForgetCommit. Two checkboxes switch whether each field shows its text
 * in plain form, and each switch keeps the cursor at the end. When the local checks pass and the
 * server accepts the password, it opens LoginActivity and closes itself.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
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

import com.lidroid.xutils.http.RequestParams;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;

import service.HandleService;

public class ForgetSettingPasswordActivity extends BaseActivity {
    private EditText et_password1;
    private EditText et_password2;
    private CheckBox cb_password1;
    private CheckBox cb_password2;
    private TextView tv_finishs;
    private RequestParams params;
    /**
     * Number from the verification step, sent as the mobile_phone query parameter; it is null if
     * the extra is missing.
     */
    private String phoneNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_froget_setting_password);
        setTitle("设置密码","",false,0,null);
        initView();
    }

        private void initView() {
            phoneNumber=getIntent().getStringExtra("phoneNumber");
            et_password1 = (EditText) findViewById(R.id.et_password1);
            et_password2 = (EditText) findViewById(R.id.et_password2);
            cb_password1 = (CheckBox) findViewById(R.id.cb_password1);
            cb_password2 = (CheckBox) findViewById(R.id.cb_password2);
            tv_finishs = (TextView) findViewById(R.id.tv_finishs);
            cb_password1.setOnClickListener(onClickListener);
            cb_password2.setOnClickListener(onClickListener);
            tv_finishs.setOnClickListener(onClickListener);
        }
    /**
     * One listener serves both checkboxes and the finish button, dispatching on the view id.
     */
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_finishs:
                    setForgetPassword();
                    break;
                case R.id.cb_password1:
                    // Checked shows the text in plain form and unchecked masks it; the checkbox
                    // state is read after the click has toggled it.
                    if (cb_password1.isChecked()) {
                        et_password1.setTransformationMethod(
                                HideReturnsTransformationMethod.getInstance());
                    } else {
                        et_password1.setTransformationMethod(
                                PasswordTransformationMethod.getInstance());
                    }
                    // Asks for a redraw so the new transformation shows.
                    et_password1.postInvalidate();
                    //切换后将EditText光标置于末尾
                    CharSequence charSequence1 = et_password1.getText();
                    // The instanceof test guards the cast; only a Spannable text can take a
                    // selection.
                    if (charSequence1 instanceof Spannable) {
                        Spannable spanText = (Spannable) charSequence1;
                        Selection.setSelection(spanText, charSequence1.length());
                    }
                    break;
                case R.id.cb_password2:
                    if (cb_password2.isChecked()) {
                        et_password2.setTransformationMethod(
                                HideReturnsTransformationMethod.getInstance());
                    } else {
                        et_password2.setTransformationMethod(
                                PasswordTransformationMethod.getInstance());
                    }
                    et_password2.postInvalidate();
                    //切换后将EditText光标置于末尾
                    CharSequence charSequence2 = et_password2.getText();
                    if (charSequence2 instanceof Spannable) {
                        Spannable spanText = (Spannable) charSequence2;
                        Selection.setSelection(spanText, charSequence2.length());
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Both fields are trimmed, so "  abcdef " counts as "abcdef". Checks run in order: first
     * empty, second empty, mismatch, then length. Length is tested on password2 only after
     * equality, so it covers both; e.g. "abc12" twice gives the length message, while "abcdef"
     * against "abcdeg" gives the mismatch message.
     */
    private void setForgetPassword(){
        String password1=et_password1.getText().toString().trim();
        String password2=et_password2.getText().toString().trim();
        if(password1 ==null || "".equals(password1)){
            Toast.makeText(this, "输入密码不能为空", Toast.LENGTH_SHORT).show();
        } else if(password2 == null|| "".equals(password2)){
            Toast.makeText(this,"确认密码不能为空",Toast.LENGTH_SHORT).show();
        } else if(!password1.equals(password2)){
            Toast.makeText(this,"两次输入的密码不一致",Toast.LENGTH_SHORT).show();
        }else if(password2.length()<6){
            Toast.makeText(this,"密码长度不能少于6位",Toast.LENGTH_SHORT).show();
        }else{
            params=new RequestParams();
            params.addQueryStringParameter("mobile_phone",phoneNumber);
            // The number goes in the query string and the new password in the request body.
            params.addBodyParameter("new_password",password2);
            HandleService.me.getForgetCommit(context, params, new BaseService.ServiceCallBack() {
                @Override
                public void success() {
                    // Closing this screen after opening login keeps it off the back stack; on
                    // error nothing happens and the fields stay filled.
                    startActivity(new Intent(context,LoginActivity.class));
                    finish();
                }

                @Override
                public void erro() {

                }
            });
        }
    }
}
