/*
 * Splash screen that waits 1.5 seconds and then picks the next screen from the cached user. When a
 * user id is cached, it starts a chat-server login if an account number exists, saves the user's
 * photo in the "message" preferences and opens MainActivity. Otherwise it opens LoginActivity.
 * Both branches finish this activity.
 */
package net.galtenex.yanbaba.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.InstrumentedActivity;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.bean.UserBean;
import net.galtenex.yanbaba.util.CacheManager;

public class GuidanceActivity extends InstrumentedActivity {

    public SharedPreferences shared;
    public SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidance);
        // The translucent status and navigation flags exist only from API 19 (KITKAT) on.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The handler acts only on what 0, which is the message sent here.
        handler.sendEmptyMessageDelayed(0, 1500);
    }

    /**
     * Created during activity construction with no Looper argument, so it binds to the main
     * thread's looper and handleMessage runs on the UI thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                UserBean userBean = CacheManager.userInfo.get(GuidanceActivity.this);
                // A user counts as logged in only when a cached bean has a non-empty user id.
                if(userBean!=null && userBean.getUserId() != null && !TextUtils.isEmpty(userBean.getUserId())){
                    // The chat login is asynchronous; navigation below goes ahead without waiting
                    // for its result.
                    if (userBean.getAccount_number() != null) {
                        eMClient(userBean.getAccount_number(), "CHAT_PASSWORD_PLACEHOLDER");
                    }
                    shared = getSharedPreferences("message", Context.MODE_PRIVATE);
                    editor = shared.edit();
                    // The key is the phone number with "avatar" appended, so phone 555 gives key
                    // "555avatar"; commit writes at once, before MainActivity starts.
                    editor.putString(userBean.getPhoneNumber()+"avatar", userBean.getPhoto());
                    editor.commit();
                    Intent intent = new Intent(GuidanceActivity.this,MainActivity.class);
                    intent.putExtra("type","1");
                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so Back does not return to
                    // it.
                    finish();
                }else{
                  Intent intent = new Intent(GuidanceActivity.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    };
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * 登陆环信服务器
     */
    private void eMClient(String accountNumber,String pass) {
        // onError and onProgress do nothing, so only a successful login leads to any further
        // action.
        EMChatManager.getInstance().login(accountNumber, pass,new EMCallBack(){//回调
            @Override
            public void onSuccess() {
                // Groups are loaded only after the login succeeds.
                EMGroupManager.getInstance().loadAllGroups();
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }
}
