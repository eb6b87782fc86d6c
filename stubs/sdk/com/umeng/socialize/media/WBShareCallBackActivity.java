// Stand-in for the Umeng share SDK's WBShareCallBackActivity (com.umeng.socialize.media): a plain
// Activity (the real one receives Sina Weibo's answer, an outside app).
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
