// Stand-in for the Umeng share SDK's PlatformConfig (com.umeng.socialize): the app keys of the share
// platforms; ShareAction refuses a platform whose key is not set.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String> APP_KEYS = new HashMap<String, String>();

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        APP_KEYS.put("WEIXIN", appId);
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        APP_KEYS.put("SINA", appKey);
    }

    public static void setQQZone(String appId, String appKey) {
        APP_KEYS.put("QQ", appId);
    }

    static boolean isConfigured(String platform) {
        return APP_KEYS.get(platform) != null;
    }
}
