// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi): the stand-in map has no native
// engine or key check to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
