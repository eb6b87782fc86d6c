/*
 * Sets up process-wide services when the app starts. An instance initialiser first registers
 * share-platform keys. onCreate then opens the DBManager database and starts JPush and Baidu maps,
 * and only in the process named after the package does it also start Easemob chat, EaseUI and the
 * image loader. The Context is kept in a static field so code without its own Context can reach it
 * through getAppContext once onCreate has run.
 */
package net.galtenex.yanbaba.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.chat.EMChat;
import com.easemob.easeui.controller.EaseUI;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.socialize.PlatformConfig;

import java.util.Iterator;
import java.util.List;

import net.galtenex.yanbaba.city.DBManager;

public class MyApp extends MultiDexApplication {


    private static Context context;
    private DBManager dbHelper;

    {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_WEIBO_APP_KEY", "YOUR_SINA_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getAppContext already returns this Application to everything initialised
        // below.
        context = this;
        dbHelper = new DBManager(context);
        dbHelper.openDatabase();

        JPushInterface.init(context);

        SDKInitializer.initialize(this);
        SDKInitializer.initialize(getApplicationContext());
        // onCreate runs once in every process of the app, so the current process name decides
        // whether the rest runs; a null name also stops here.
        int pid = android.os.Process.myPid();
        String processAppName = getAppName(pid);

        // only the main app process initialises chat and the image loader
        if (processAppName == null || !processAppName.equalsIgnoreCase("net.galtenex.yanbaba")) {
            return;
        }
        EMChat.getInstance().init(context);
        EaseUI.getInstance().init(context);

        // 2 MB LRU memory cache and a disk cache capped at 50 MB and 100 files named by the MD5 of
        // the URL; LIFO order loads the newest requests first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Returns null until onCreate has stored the Context.
     */
    public static synchronized Context getAppContext() {
        return context;
    }

    /**
     * Matches the pid against running processes. If getApplicationInfo throws for the matching
     * entry, e.g. a process named with a suffix after the package name, the exception is
     * swallowed, the loop moves on and null is returned; the label lookup's result itself is
     * discarded.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

}
