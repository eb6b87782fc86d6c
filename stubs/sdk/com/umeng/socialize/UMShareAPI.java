// Stand-in for the Umeng share SDK's UMShareAPI (com.umeng.socialize): the stand-in's shares do not
// go through another app's activity, so no activity result is left to finish one.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
