// Stand-in for the EaseMob chat SDK's EMCallBack (com.easemob): result of a chat-server call, answered
// on a worker thread.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
