/*
 * Sends a typed reply to a consultation and closes on success. The title bar's "发送" button calls
 * setRevert. setRevert reads the text and posts it through SettingService, together with the two
 * ids from the launching intent and the cached current user's id. A toast reports the result.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.ConsultDetailBean;
import net.galtenex.yanbaba.util.CacheManager;

import service.SettingService;

public class RevertActivity extends BaseActivity{
    private EditText et_content;
    private String advisory_id;
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revert);
        setTitle("回复", "发送", true, 0, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setRevert();
            }
        });
        Intent intent = getIntent();
        // Both ids come from the launching intent and are sent unchanged as query parameters; the
        // extra named "user_id" is sent as "inquiry_id".
        advisory_id = intent.getStringExtra("advisory_id");
        user_id = intent.getStringExtra("user_id");
        et_content = (EditText) findViewById(R.id.et_content);
    }

    private void setRevert() {
        String content = et_content.getText().toString().trim();
        // Whitespace-only input trims to an empty string and is refused with a prompt, so no
        // request is sent.
        if (content != null && !"".equals(content)) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("inquiry_id", user_id);
            params.addQueryStringParameter("comment", content);
            params.addQueryStringParameter("advisory_id", advisory_id);
            params.addQueryStringParameter("user_reviews", CacheManager.userInfo.get(context).getUserId());
            SettingService.me.setUserComment(context,params,new BaseService.UserCommentCallBack() {

                @Override
                public void success(ConsultDetailBean result) {
                    Toast.makeText(context, "回复成功", Toast.LENGTH_SHORT).show();
                    // Only a successful reply closes the screen; on failure the server's reason is
                    // shown and the typed text stays for another try.
                    finish();
                }

                @Override
                public void faile(String failReason) {
                    Toast.makeText(context, failReason, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, "请填写回复内容", Toast.LENGTH_SHORT).show();
        }
    }
}
