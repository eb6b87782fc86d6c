/*
 * Lets the user submit an after-sales complaint with an order number, content and a phone number.
 * Views are bound by the generated binder after the layout is set. The commit button routes to
 * setUserFeedback, which checks each field in turn, validates the phone format, then sends the
 * request and closes the screen when the server reports success.
 */
package net.galtenex.yanbaba.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lidroid.xutils.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.util.CacheManager;

import service.SettingService;

public class AfterSalesServiceAty extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.et_content)
    EditText etContent;
    @Bind(R.id.et_phone_number)
    EditText etPhoneNumber;
    @Bind(R.id.tv_commit)
    TextView tvCommit;
    @Bind(R.id.tousunum)
    EditText tousunum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.after_sales_service);
        setTitle("", "", false, 0, null);

        // Binding must follow setContentView, because the required views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        tvCommit.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bound views when the screen is destroyed.
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return :
                finish();
                break;
            case R.id.tv_commit :
                //请求网络提交用户反馈信息接口。
                setUserFeedback();
                break;
        }
    }

    private void setUserFeedback() {
        String num = tousunum.getText().toString();
        String content = etContent.getText().toString();
        String phoneNum = etPhoneNumber.getText().toString();
        // Checks run in this order: order number, content, phone. The first empty one shows a
        // toast and nothing is sent.
        if (num != null && !"".equals(num)) {
            if (content != null && !"".equals(content)) {
                if (phoneNum != null && !"".equals(phoneNum)) {
                    // Accepts eleven digits starting 13, 15, 17 or 18, where 15 may not be
                    // followed by 4: "13812345678" passes, "15412345678" fails.
                    Pattern p = Pattern.compile("^((17[0-9])|(13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
                    Matcher m = p.matcher(phoneNum);
                    if (!m.matches()) {
                        Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                        // An invalid number is cleared so the user retypes it; the other fields
                        // are kept.
                        etPhoneNumber.setText("");

                    } else {
                        RequestParams params = new RequestParams();
                        params.addQueryStringParameter("user_id", CacheManager.userInfo.get(context).getUserId());
                        params.addQueryStringParameter("order_sn", num);
                        params.addQueryStringParameter("content", content);
                        params.addQueryStringParameter("contact", phoneNum);
                        // On success a toast confirms and the screen closes; on error nothing is
                        // shown and the screen stays open.
                        SettingService.me.setUserSales(context, params, new BaseService.ServiceCallBack() {

                            @Override
                            public void success() {
                                Toast.makeText(AfterSalesServiceAty.this, "用户反馈信息提交成功", Toast.LENGTH_SHORT).show();
                                AfterSalesServiceAty.this.finish();
                            }

                            @Override
                            public void erro() {

                            }
                        });
                    }

                } else {
                    Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        }

    }
}
