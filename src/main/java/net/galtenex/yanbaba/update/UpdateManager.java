/*
 * Fetches the latest release info through SettingService and compares its version number with the
 * installed versionCode. A higher server number opens a dialog whose confirm button opens the
 * release's app address. Otherwise a toast appears only when showResult is true. Request failures
 * show nothing.
 */
package net.galtenex.yanbaba.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;

import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.UpdateInfo;

import service.SettingService;

/**
 * Asks api/install/version for the latest version and offers it when its number is above the
 * app's versionCode.
 */
public class UpdateManager {

    private static UpdateManager updateManager;

    /**
     * The instance is created on the first call and shared after that.
     */
    public static UpdateManager getUpdateManager() {
        if (updateManager == null) {
            updateManager = new UpdateManager();
        }
        return updateManager;
    }

    /**
     * showResult: also say so when the app is up to date.
     */
    public void checkAppUpdate(final Context context, final boolean showResult) {
        SettingService.me.checkAppUpdate(context, new RequestParams(), new BaseService.UpdateCallBack() {
            @Override
            public void success(UpdateInfo update) {
                // versionCode stays 0 if the package lookup fails, so any positive server version
                // then counts as newer.
                int versionCode = 0;
                try {
                    versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                }
                // The server version must parse as a decimal integer once its spaces are trimmed.
                // For example, " 12 " against an installed 11 opens the dialog, and against 12 it
                // does not.
                if (Integer.parseInt(update.getVersionCode().trim()) > versionCode) {
                    showUpdateDialog(context, update);
                } else if (showResult) {
                    Toast.makeText(context, "已经是最新版本了", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void faile(String message) {
            }
        });
    }

    private void showUpdateDialog(final Context context, final UpdateInfo update) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(update.getAppName() + "\n" + update.getDescribes())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW hands the address to whatever app handles it, such as a
                        // browser; the negative button only dismisses the dialog.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getAppUrl())));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
