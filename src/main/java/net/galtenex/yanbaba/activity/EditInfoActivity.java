/*
 * Edits a single profile field chosen by the numeric "type" extra and shows only the widget that
 * suits it: a sex radio group for 5, a date picker for 6, four address boxes for 7, and one text
 * box for every other type. On save, an intent back to MyInfoActivity is built with the type and
 * the new value. Without "person" that intent is sent at once. With it, the value first goes to
 * PersonCenterService.setPersonInfo under the FIELDS key for the type, and the return happens only
 * in the success callback, after the cached user is rewritten.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.http.RequestParams;

import java.util.Locale;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.UserBean;
import net.galtenex.yanbaba.util.CacheManager;

import service.PersonCenterService;

/**
 * Edits one field of MyInfoActivity: "type" 1 nickname, 2 contact phone, 3 QQ, 4 email, 5 sex,
 * 6 birthday, 7 address. With "person" (profile mode) the field is saved through
 * api/user/changecommon first. The value goes back to the waiting MyInfoActivity's onNewIntent.
 */
public class EditInfoActivity extends BaseActivity {

    /**
     * These are the request parameter names, indexed by type, so FIELDS[type] is the key for types
     * 1 to 7; entry 0 only pads the array so the type numbers index it directly.
     */
    private static final String[] FIELDS = {"", "nickname", "contact_way", "qq", "email", "gender", "borth_date", "working_position"};

    private int type;
    private EditText et_content;
    private RadioButton rb_man;
    private DatePicker dp_birthday;
    private EditText et_province;
    private EditText et_city;
    private EditText et_area;
    private EditText et_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        final Intent intent = getIntent();
        // The type arrives as a string extra; a missing or non-numeric value makes parseInt throw
        // here, before any view is set up.
        type = Integer.parseInt(intent.getStringExtra("type"));
        setTitle(intent.getStringExtra("title"), "保存", true, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "person" extra is read at click time, and only its presence, not its value,
                // selects the mode where the server is updated before returning.
                save(intent.getStringExtra("person") != null);
            }
        });
        et_content = (EditText) findViewById(R.id.et_content);
        RadioGroup rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        dp_birthday = (DatePicker) findViewById(R.id.dp_birthday);
        LinearLayout ll_address = (LinearLayout) findViewById(R.id.ll_address);
        et_province = (EditText) findViewById(R.id.et_province);
        et_city = (EditText) findViewById(R.id.et_city);
        et_area = (EditText) findViewById(R.id.et_area);
        et_address = (EditText) findViewById(R.id.et_address);
        String name = intent.getStringExtra("name");
        if (type == 5) {
            rg_sex.setVisibility(View.VISIBLE);
            ((RadioButton) findViewById("女".equals(name) ? R.id.rb_woman : R.id.rb_man)).setChecked(true);
        } else if (type == 6) {
            dp_birthday.setVisibility(View.VISIBLE);
            // The birthday is expected as year, month and day joined by '-'; a null name gives an
            // empty array, so the check below skips it.
            String[] date = name == null ? new String[0] : name.split("-");
            // The picker moves only when there are exactly three all-digit parts; otherwise it
            // keeps its default date.
            if (date.length == 3 && date[0].matches("\\d+") && date[1].matches("\\d+") && date[2].matches("\\d+")) {
                // DatePicker months are zero-based, so "1990-05-20" becomes updateDate(1990, 4,
                // 20).
                dp_birthday.updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
            }
        } else if (type == 7) {
            ll_address.setVisibility(View.VISIBLE);
            et_province.setText(intent.getStringExtra("province"));
            et_city.setText(intent.getStringExtra("city"));
            et_area.setText(intent.getStringExtra("area"));
            et_address.setText(intent.getStringExtra("address"));
        } else {
            et_content.setVisibility(View.VISIBLE);
            et_content.setHint("请输入" + intent.getStringExtra("title"));
            et_content.setText(name);
        }
    }

    /**
     * Collects the edited value for the current type, puts what MyInfoActivity displays into the
     * back intent, then returns either at once or after the server accepts the change.
     */
    private void save(boolean person) {
        final Intent back = new Intent(this, MyInfoActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings the existing MyInfoActivity forward and hands it this
        // intent instead of creating a second copy, closing anything stacked above it.
        back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        back.putExtra("type", type);
        String value;
        if (type == 5) {
            back.putExtra("content", rb_man.isChecked() ? "男" : "女");
            // The screen shows 男 or 女, but the server value is "0" when the male button is checked
            // and "1" otherwise.
            value = rb_man.isChecked() ? "0" : "1";
        } else if (type == 6) {
            // getMonth is zero-based, so year 1990, month index 4 and day 20 format as
            // "1990-05-20"; the fixed locale keeps the number formatting independent of the device
            // setting.
            value = String.format(Locale.CHINA, "%04d-%02d-%02d", dp_birthday.getYear(), dp_birthday.getMonth() + 1, dp_birthday.getDayOfMonth());
            back.putExtra("content", value);
        } else if (type == 7) {
            back.putExtra("province", et_province.getText().toString().trim());
            back.putExtra("city", et_city.getText().toString().trim());
            back.putExtra("area", et_area.getText().toString().trim());
            back.putExtra("address", et_address.getText().toString().trim());
            // The four trimmed parts go back as separate extras but are joined with single spaces
            // for the server, e.g. parts P, C, A, D give "P C A D"; this type puts no "content"
            // extra.
            value = back.getStringExtra("province") + " " + back.getStringExtra("city") + " " + back.getStringExtra("area") + " " + back.getStringExtra("address");
        } else {
            value = et_content.getText().toString().trim();
            back.putExtra("content", value);
        }
        // Outside profile mode nothing is sent, and the value travels back only in the intent.
        if (!person) {
            startActivity(back);
            finish();
            return;
        }
        RequestParams params = new RequestParams();
        // A cached user is required; the query carries only the user id and the one changed field.
        params.addQueryStringParameter("uid", CacheManager.userInfo.get(context).getUserId());
        params.addQueryStringParameter(FIELDS[type], value);
        PersonCenterService.me.setPersonInfo(this, params, new BaseService.ServiceCallBack() {
            @Override
            public void success() {
                // UserBean.me is written to the cache before returning, so later reads of
                // CacheManager.userInfo see it; because erro does nothing, a failed request leaves
                // the user on this screen with the edits still in place.
                CacheManager.userInfo.set(context, UserBean.me);
                startActivity(back);
                finish();
            }

            @Override
            public void erro() {
            }
        });
    }
}
