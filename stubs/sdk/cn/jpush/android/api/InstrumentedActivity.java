// Stand-in for the JPush SDK's InstrumentedActivity (cn.jpush.android.api): a plain Activity (the real
// one reports usage statistics, which have no server here).
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
