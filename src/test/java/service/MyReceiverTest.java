/*
 * Broadcasts the JPush notification-opened intent to the application and checks which activities
 * the receiver starts in response. open() puts the payload, a JSON string or null, under
 * EXTRA_EXTRA and idles the main looper so the receiver has run before anything is checked. next()
 * pops the most recently started intent and asserts its class and flags. Pops therefore come in
 * reverse start order. With a logged-in user, MainActivity follows the payload's screen, or is the
 * only screen when there is no payload. With nobody logged in, the login screen alone is started,
 * whatever the payload says.
 */
package service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.activity.AllRevertActivity;
import net.galtenex.yanbaba.activity.GetPayDetailActivity;
import net.galtenex.yanbaba.activity.LoginActivity;
import net.galtenex.yanbaba.activity.MainActivity;
import net.galtenex.yanbaba.activity.SafetyPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The manifest's push receiver, sent the notification-opened broadcast as JPush sends it. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void open(String payload) {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("net.galtenex.yanbaba")
                .putExtra(JPushInterface.EXTRA_EXTRA, payload));
        // sendBroadcast only queues delivery. Idling the main looper runs the receiver and
        // anything it posts before the test reads the started activities.
        ShadowLooper.idleMainLooper();
    }

    /** The screen started last, checked to be that class and to start in a new task. */
    private Intent next(Class<? extends Activity> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The flags are compared for equality, so any extra flag on the started intent fails the
        // test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
        return intent;
    }

    /** Job 9: an opened notification leads to the screen its payload names. */
    @Test
    public void opensTheScreenThePayloadNames() throws Exception {
        // Logging in is required here, because without a user the receiver opens only the login
        // screen, as the two tests below show.
        TestBackend.reset();
        TestBackend.login(Robolectric.buildActivity(Activity.class).setup().get());
        open("{\"jump_type\":\"0\"}"); // the payload's screen is started last, after the main screen
        next(GetPayDetailActivity.class);
        next(MainActivity.class);
        open("{\"jump_type\":\"3\"}");
        next(AllRevertActivity.class);
        next(MainActivity.class);
        // A payload with order fields and no jump_type opens the pay screen, and each field is
        // copied into an extra; the price goes under the key "pricte".
        open("{\"order_id\":\"5\",\"price\":\"80.00\",\"service_name\":\"验光+配镜\",\"common_user\":\"2001\"}");
        Intent pay = next(SafetyPayActivity.class);
        assertEquals("5", pay.getStringExtra("orderId"));
        assertEquals("80.00", pay.getStringExtra("pricte"));
        assertEquals("验光+配镜", pay.getStringExtra("service"));
        assertEquals("2001", pay.getStringExtra("optometrist_id"));
        next(MainActivity.class);
        open("{\"jump_type\":\"1\"}");
        // jump_type "1" names the main screen itself, so MainActivity is popped twice.
        next(MainActivity.class);
        next(MainActivity.class);
        open(null); // a notification without a payload opens the main screen alone
        next(MainActivity.class);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withNoUserTheLoginScreenOpensAndAnUnknownPayloadOpensNothingMore() {
        // Nothing logs a user in within this test. An empty JSON payload gives only the login
        // screen, and the null check confirms nothing else was started.
        open("{}");
        next(LoginActivity.class);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withNoUserAPayloadNamingAScreenStillOpensOnlyTheLoginScreen() {
        open("{\"jump_type\":\"0\"}");
        next(LoginActivity.class);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
