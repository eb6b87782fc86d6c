/*
 * Robolectric tests for the launcher splash: after 1500 ms of main-looper time it finishes and
 * starts either the login screen or the main screen. afterSplash advances the looper and returns
 * the intent the splash started. The second test first signs in, so that a user is cached when the
 * splash runs.
 */
package net.galtenex.yanbaba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuidanceActivityTest {

    private Intent afterSplash(GuidanceActivity activity) {
        // The splash's delayed step only runs after 1500 ms of main-looper time pass. Idling for
        // that long must finish it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Job 1: the launcher's splash leads to the login screen when no user is cached. */
    @Test
    public void withNoCachedUserTheSplashLeadsToLogin() {
        // This test does not log in, so no cached user is present when the splash runs.
        GuidanceActivity activity = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), afterSplash(activity).getComponent().getClassName());
    }

    @Test
    public void aCachedUserGoesToTheMainScreenWithType1() throws Exception {
        TestBackend.reset();
        UserBean user = TestBackend.login(Robolectric.buildActivity(LoginActivity.class).setup().get());
        GuidanceActivity activity = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        Intent next = afterSplash(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is told it was opened from the splash with type "1".
        assertEquals("1", next.getStringExtra("type"));
        // The signed-in user's photo is stored in the "message" preferences under the phone number
        // followed by "avatar".
        assertEquals(user.getPhoto(), activity.getSharedPreferences("message", Context.MODE_PRIVATE).getString(TestBackend.PHONE + "avatar", null));
    }
}
