package net.galtenex.yanbaba.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class MoreFunctionUtil {

    /**
     * The app's versionName from the package manager, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
