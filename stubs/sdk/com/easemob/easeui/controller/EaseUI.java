// Stand-in for EaseMob's EaseUI kit controller (com.easemob.easeui.controller): the stand-in chat
// screen needs no notifier or settings, so init has nothing to set up.
package com.easemob.easeui.controller;

import android.content.Context;

public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
