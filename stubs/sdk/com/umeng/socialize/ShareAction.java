// Stand-in for the Umeng share SDK's ShareAction (com.umeng.socialize): share() reports the result to
// the listener on the main thread (the share platforms are other apps): onResult, or onError when the
// platform's app key was not set in PlatformConfig.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String title;
    private String text;
    private String targetUrl;
    private UMImage media;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public void share() {
        if (listener == null) {
            return;
        }
        final SHARE_MEDIA shared = platform;
        final UMShareListener callback = listener;
        String key = shared == SHARE_MEDIA.QZONE ? "QQ" : String.valueOf(shared);
        final boolean configured = shared == SHARE_MEDIA.SMS || PlatformConfig.isConfigured(key);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (configured) {
                callback.onResult(shared);
            } else {
                callback.onError(shared, new IllegalStateException("no app key set for " + shared));
            }
        });
    }
}
