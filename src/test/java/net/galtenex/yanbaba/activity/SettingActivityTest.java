/*
 * Robolectric tests of SettingActivity with a logged-in user. Each settings row opens its screen.
 * Logging out goes through a confirm dialog, then clears the cached user, broadcasts LOGOUT_APP
 * and opens LoginActivity. The update check compares the backend's version row with the installed
 * app, and feedback validates the phone number before storing a row. setUp resets the backend,
 * then builds the settings screen and logs in through it for each test.
 */
package net.galtenex.yanbaba.activity;

import static net.galtenex.yanbaba.Taps.next;
import static net.galtenex.yanbaba.Taps.started;
import static net.galtenex.yanbaba.Taps.tap;
import static net.galtenex.yanbaba.Taps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import backend.Store;
import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.util.CacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** SettingActivity and what it opens: AppInfoActivity, UpdateManager, UserFeedbackActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Store store;
    private SettingActivity setting;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        store = TestBackend.store();
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logs in through the settings screen; the feedback test relies on this for the user_id it
        // expects.
        TestBackend.login(setting);
    }

    /** Job 7: each row opens its screen; logging out clears the cached user and returns to login. */
    @Test
    public void opensItsScreensAndLogsOut() throws Exception {
        tap(setting, R.id.rl_app_information);
        AppInfoActivity info = next(setting, AppInfoActivity.class).get();
        // The info screen shows the installed version as 版本 1.0.
        assertEquals("版本 1.0", ((TextView) info.findViewById(R.id.tv_version)).getText().toString());
        tap(setting, R.id.rl_newcomer_teached);
        next(setting, TeachNewUserActivity.class);
        tap(setting, R.id.rl_user_feedback);
        started(setting, UserFeedbackActivity.class);
        tap(setting, R.id.rl_app_paymentpassword);
        started(setting, SettingPaymentPasswordActivity.class);

        tap(setting, R.id.tv_logout);
        // The logout button only opens a dialog; its OK button does the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        TestBackend.waitFor(setting::isFinishing);
        started(setting, LoginActivity.class);
        // After logout the cached user has no id.
        assertNull(CacheManager.userInfo.get(setting).getUserId());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is checked, since earlier ones may come from logging in.
        assertEquals("LOGOUT_APP", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void theUpdateCheckOffersANewerVersionOrSaysThereIsNone() throws Exception {
        tap(setting, R.id.rl_versions_update);
        // The version check is asynchronous, so the test waits for the offer dialog.
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message carries the release notes from the backend's version row.
        assertTrue(shadowOf(offer).getMessage().toString().contains("修复已知问题"));
        assertEquals("立即更新", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // Lowering the server's version number to "1" means there is nothing newer, so a toast
        // replaces the dialog.
        store.rows("version").get(0).put("version_num", "1");
        tap(setting, R.id.rl_versions_update);
        TestBackend.waitFor(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void feedbackNeedsAValidPhoneAndReachesTheServer() throws Exception {
        UserFeedbackActivity feedback = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        type(feedback, R.id.et_content, "希望增加夜间模式");
        // 15412345678 is refused with a toast, and 13912345678 below is accepted.
        type(feedback, R.id.et_phone_number, "15412345678");
        tap(feedback, R.id.tv_commit);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_phone_number, "13912345678");
        tap(feedback, R.id.tv_commit);
        TestBackend.waitFor(feedback::isFinishing);
        JSONObject row = store.rows("feedback").get(0);
        assertEquals("希望增加夜间模式", row.getString("content_feedback"));
        // The stored row carries the logged-in user's id, not one typed on the screen.
        assertEquals(TestBackend.USER_ID, row.getString("user_id"));
    }
}
