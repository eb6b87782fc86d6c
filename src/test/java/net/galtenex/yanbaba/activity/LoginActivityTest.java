/*
 * Robolectric tests for the sign-in screen: a successful login, a refused password, links to
 * registration and to the forgotten-password flow, and closing on the LOGIN broadcast. setUp
 * resets the backend and clears the static current user before it builds the screen. The logIn
 * helper fills in the phone and password and taps login. Results are read from the started intent,
 * the CacheManager user cache and toasts.
 */
package net.galtenex.yanbaba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.util.List;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.bean.UserBean;
import net.galtenex.yanbaba.util.CacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        // UserBean.me is static, so it is replaced with an empty user to keep an earlier test's
        // login out of this one.
        UserBean.me = new UserBean();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logIn(String phone, String password) {
        ((EditText) activity.findViewById(R.id.et_phone_number)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.tv_login).performClick();
    }

    /** Job 2: the phone and password sign in, the user is cached with its chat account, the main screen opens. */
    @Test
    public void signsInCachesTheUserAndOpensTheMainScreen() throws Exception {
        // Recording starts before the tap so that the login request's URLs are captured.
        List<String> urls = TestBackend.recordUrls();
        logIn(TestBackend.PHONE, TestBackend.PASSWORD);
        // The screen finishes only after the server answers, so the test polls for that before it
        // reads the started intent.
        TestBackend.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("type"));
        UserBean cached = CacheManager.userInfo.get(activity);
        assertEquals(TestBackend.USER_ID, cached.getUserId());
        assertEquals(TestBackend.PHONE, cached.getAccount_number());
        // The word "password" must not appear in any request URL, so credentials are not carried
        // in the query.
        assertFalse(urls.toString(), urls.toString().contains("password"));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        logIn(TestBackend.PHONE, "000000");
        // The server's refusal text is shown as a toast. The test polls until it appears.
        TestBackend.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A failed login leaves the cached user without a user id.
        assertNull(CacheManager.userInfo.get(activity).getUserId());
    }

    @Test
    public void linksToRegistrationAndToTheForgottenLoginPassword() {
        activity.findViewById(R.id.title_right_text).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_forget_password).performClick();
        Intent forget = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), forget.getComponent().getClassName());
        // Without the paymentpasswordType extra, the reset screen runs in its login-password mode.
        assertFalse(forget.hasExtra("paymentpasswordType"));
    }

    @Test
    public void theLoginBroadcastAfterASignUpClosesIt() {
        activity.sendBroadcast(new Intent("LOGIN"));
        // Idling delivers the broadcast to the screen's receiver, which finishes it.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
