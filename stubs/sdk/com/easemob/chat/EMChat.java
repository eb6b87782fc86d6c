// Stand-in for the EaseMob chat SDK's EMChat (com.easemob.chat): there is no chat server behind the
// stand-in, so init has nothing to set up.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    private EMChat() {
    }

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
