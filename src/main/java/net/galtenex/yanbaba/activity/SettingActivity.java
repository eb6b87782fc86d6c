/*
 * Settings screen. initView looks up the rows and buttons and registers the activity as their
 * click listener. onClick then dispatches by view id: it opens other screens, starts the update
 * check, hides the update panel, or opens the logout dialog. For logout, showExitDialog's confirm
 * button calls closeLogin. closeLogin logs out of EMChatManager and, on the UI thread, resets the
 * badges, clears the cached user, opens the login screen and broadcasts "LOGOUT_APP".
 * showExitDialog and closeLogin share the dialog field.
 */
package net.galtenex.yanbaba.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.bean.ReadBean;
import net.galtenex.yanbaba.update.UpdateManager;
import net.galtenex.yanbaba.util.CacheManager;
import net.galtenex.yanbaba.util.MoreFunctionUtil;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llUpdateUi;

    private TextView tvLogout;         //退出登录
    private TextView tvImmediatelyUpdate;       //立即升级
    private TextView tvNextLook;               //下次再说
    /**
     * versionsUpdate compares this against the installed versionCode.
     */
    private int newVersionCode = 2;
    /**
     * showExitDialog sets this. The cancel button or closeLogin's success path dismisses it, so
     * closeLogin depends on showExitDialog having run first.
     */
    private Dialog dialog;
    private RelativeLayout rlVersionsUpdate;
    private RelativeLayout rlAppInformation;
    private RelativeLayout rlNewcomerTeached;
    private RelativeLayout rlUserFeedback;
    private RelativeLayout rl_app_paymentpassword;
    TextView banben;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initView must follow setContentView, because each findViewById in it needs the inflated
        // layout.
        initView();
        setTitle("设置","",false,0,null);
    }

    private void initView() {
        rlAppInformation = (RelativeLayout) findViewById(R.id.rl_app_information);
        rlVersionsUpdate = (RelativeLayout) findViewById(R.id.rl_versions_update);
        rlNewcomerTeached = (RelativeLayout) findViewById(R.id.rl_newcomer_teached);
        rlUserFeedback = (RelativeLayout) findViewById(R.id.rl_user_feedback);
        rl_app_paymentpassword = (RelativeLayout) findViewById(R.id.rl_app_paymentpassword);
        tvLogout = (TextView) findViewById(R.id.tv_logout);
        tvImmediatelyUpdate = (TextView) findViewById(R.id.tv_immediately_update);
        tvNextLook = (TextView) findViewById(R.id.tv_next_look);
        llUpdateUi = (LinearLayout) findViewById(R.id.ll_update_ui);
        banben=(TextView) findViewById(R.id.banben);
        banben.setText("眼巴巴验光师  "+MoreFunctionUtil.getVersionName(SettingActivity.this));

        rlVersionsUpdate.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        tvNextLook.setOnClickListener(this);
        tvImmediatelyUpdate.setOnClickListener(this);
        llUpdateUi.setOnClickListener(this);
        rlUserFeedback.setOnClickListener(this);
        rlAppInformation.setOnClickListener(this);
        rlNewcomerTeached.setOnClickListener(this);
        rl_app_paymentpassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch(v.getId()) {
            // Tapping the panel itself hides it, as do the two buttons handled at the end of this
            // switch.
            case R.id.ll_update_ui:
                llUpdateUi.setVisibility(View.GONE);
                break;

            case R.id.rl_app_paymentpassword:
                intent = new Intent(SettingActivity.this, SettingPaymentPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_app_information:
                intent = new Intent(SettingActivity.this, AppInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_versions_update:
                UpdateManager.getUpdateManager().checkAppUpdate(SettingActivity.this, true);
                break;
            case R.id.rl_newcomer_teached:
                intent = new Intent(SettingActivity.this, TeachNewUserActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_user_feedback:
                intent = new Intent(SettingActivity.this, UserFeedbackActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_logout:
                showExitDialog();
                break;
            case R.id.tv_immediately_update:
                llUpdateUi.setVisibility(View.GONE);
                break;
            case R.id.tv_next_look:
                llUpdateUi.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Compares the installed package's versionCode with newVersionCode. With the field at 2, an
     * installed code of 1 makes the update panel visible, while 2 or more shows an up-to-date
     * toast. A NameNotFoundException only prints its stack trace and leaves the panel unchanged.
     */
    private void versionsUpdate() {
        PackageInfo packageInfo;
        try {
            PackageManager pManager = getPackageManager();
            packageInfo = pManager.getPackageInfo(getPackageName(),0);
            int versionCode = packageInfo.versionCode;
            if(versionCode < newVersionCode) {
                llUpdateUi.setVisibility(View.VISIBLE);
            }else {
                Toast.makeText(SettingActivity.this, "已经是最新版本了", Toast.LENGTH_SHORT).show();
            }
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }



    private void showExitDialog() {
        // show() comes first so the AlertDialog builds its own content; setContentView on its
        // window then replaces that content with R.layout.dialog. Because setCancelable(false)
        // blocks back presses and outside taps, the dialog closes only through its two buttons.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog);
        TextView dialogTitle = (TextView) window.findViewById(R.id.dialog_title);
        dialogTitle.setText("确定是否退出登录？");
        TextView ok = (TextView) window.findViewById(R.id.dialog_ok);
        TextView no = (TextView) window.findViewById(R.id.dialog_no);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss the dialog here. closeLogin dismisses it only after
                // logout succeeds, so after a failure it stays open under the error toast.
                closeLogin();

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    private void closeLogin(){
        // Both outcomes are wrapped in runOnUiThread, so view and activity calls run on the main
        // thread whatever thread EMChatManager calls back on.
        EMChatManager.getInstance().logout(true,new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The four badge counters on ReadBean.me are reset to "0" and the cached
                        // user is set to null before the login screen opens. The next session
                        // therefore starts with no counts and no user.
                        ReadBean.me.setConsult_badge("0");
                        ReadBean.me.setOrder_badge("0");
                        ReadBean.me.setPay_badge("0");
                        ReadBean.me.setSystem_badge("0");
                        CacheManager.userInfo.set(SettingActivity.this, null);
                        dialog.dismiss();
                        startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                        // The login screen is started before finish removes this one. The
                        // "LOGOUT_APP" broadcast then reaches any receivers registered for that
                        // action.
                        finish();
                        Intent intent = new Intent("LOGOUT_APP");
                        sendBroadcast(intent);
                    }
                });

            }

            @Override
            public void onError(int i, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The error text from the logout callback is shown unchanged.
                        Toast.makeText(SettingActivity.this, s, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });

    }
}
