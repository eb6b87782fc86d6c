/*
 * Shows the about screen: it fills the activity_app_info layout, sets a title with no right-hand
 * action, and writes the app's version name from MoreFunctionUtil into the version label.
 */
package net.galtenex.yanbaba.activity;

import android.os.Bundle;
import android.widget.TextView;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.util.MoreFunctionUtil;

/**
 * 关于眼巴巴: what the app is for and its version.
 */
public class AppInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        setTitle("关于眼巴巴", "", false, 0, null);
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + MoreFunctionUtil.getVersionName(this));
    }
}
