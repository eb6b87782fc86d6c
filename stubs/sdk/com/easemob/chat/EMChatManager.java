// Stand-in for the EaseMob chat SDK's EMChatManager (com.easemob.chat): login and logout of the chat
// user, answered on a worker thread; a login needs a user name and a password.
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void login(final String user, final String password, final EMCallBack callback) {
        new Thread(() -> {
            if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
                callback.onError(-1, "user name or password is empty");
            } else {
                callback.onSuccess();
            }
        }).start();
    }

    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        new Thread(() -> {
            callback.onSuccess();
        }).start();
    }
}
