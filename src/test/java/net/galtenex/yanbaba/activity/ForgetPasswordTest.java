/*
 * Robolectric tests for the SMS password-reset flow in its login mode (code type "2") and payment
 * mode (code type "3"), plus the screen that takes the new login password. The verify helper goes
 * through the shared steps: type the phone number, request a code, wait for the store to record
 * it, type it back and submit. After verification, the login flow continues to
 * ForgetSettingPasswordActivity and the payment flow continues to PaymentNewPasswordActivity.
 * Results are checked against the backend store directly and, for login, by signing in with the
 * new password.
 */
package net.galtenex.yanbaba.activity;

import static net.galtenex.yanbaba.Taps.next;
import static net.galtenex.yanbaba.Taps.started;
import static net.galtenex.yanbaba.Taps.tap;
import static net.galtenex.yanbaba.Taps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Store;
import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** ForgetPasswordActivity in its two modes, ForgetSettingPasswordActivity. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    /**
     * The backend's data store. Tests read SMS codes and saved passwords from it and also edit its
     * rows.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        store = TestBackend.store();
    }

    /**
     * The type argument is the SMS code type the store is keyed by: "2" for the login reset, "3"
     * for the payment reset. The helper waits for that code to be recorded, because the request
     * finishes after the tap returns.
     */
    private ForgetPasswordActivity verify(Intent intent, String type) throws Exception {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        type(forget, R.id.et_phone_number, TestBackend.PHONE);
        tap(forget, R.id.tv_get_captcha);
        TestBackend.waitFor(() -> store.smsCode(TestBackend.PHONE, type) != null);
        type(forget, R.id.et_verification_code, store.smsCode(TestBackend.PHONE, type));
        tap(forget, R.id.tv_commit);
        return forget;
    }

    /** Job 4: phone and SMS code, the new password twice; the new password logs in. */
    @Test
    public void aNewLoginPasswordIsSetAndLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.tv_forget_password);
        ForgetPasswordActivity forget = verify(started(login, ForgetPasswordActivity.class), "2");
        // Submitting the code starts the next screen only after the server answers, so the test
        // polls for a started intent before it follows it.
        TestBackend.waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
        ForgetSettingPasswordActivity reset = next(forget, ForgetSettingPasswordActivity.class).get();
        type(reset, R.id.et_password1, "newpw1");
        type(reset, R.id.et_password2, "newpw1");
        // Recording starts just before the final tap, so the check below covers the request that
        // sends the new password.
        List<String> urls = TestBackend.recordUrls();
        tap(reset, R.id.tv_finishs);
        TestBackend.waitFor(reset::isFinishing);
        started(reset, LoginActivity.class);
        assertEquals("newpw1", store.userByPhone(TestBackend.PHONE).getString("password"));
        // The new password must not appear in any request URL.
        assertFalse(urls.toString(), urls.toString().contains("newpw1"));
        // Signing in with the new password proves that the server accepted the change.
        TestBackend.login(reset, TestBackend.PHONE, "newpw1");
    }

    @Test
    public void theNewPasswordsMustMatch() {
        // Built directly with the phone extra that the verified step would normally pass on.
        ForgetSettingPasswordActivity reset = Robolectric.buildActivity(ForgetSettingPasswordActivity.class,
                new Intent().putExtra("phoneNumber", TestBackend.PHONE)).setup().get();
        type(reset, R.id.et_password1, "newpw1");
        type(reset, R.id.et_password2, "newpw2");
        tap(reset, R.id.tv_finishs);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // A mismatch only shows a toast and leaves the screen open for another try.
        assertFalse(reset.isFinishing());
    }

    /** Settings' pay-password reset by SMS: type 3 leads to PaymentNewPasswordActivity, whose success closes this screen. */
    @Test
    public void type3ResetsThePaymentPassword() throws Exception {
        SettingPaymentPasswordActivity choice = Robolectric.buildActivity(SettingPaymentPasswordActivity.class).setup().get();
        TestBackend.login(choice);
        // The SMS option in payment settings opens the reset screen in payment mode, with
        // paymentpasswordType 3.
        tap(choice, R.id.rl_alipay);
        Intent intent = started(choice, ForgetPasswordActivity.class);
        assertEquals(3, intent.getIntExtra("paymentpasswordType", 0));
        ForgetPasswordActivity forget = verify(intent, "3");
        TestBackend.waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
        PaymentNewPasswordActivity grid = next(forget, PaymentNewPasswordActivity.class).get();
        ViewGroup cells = (ViewGroup) grid.findViewById(R.id.gv_payment_password);
        // The same six digits are typed twice into cell 1 of the grid. After each entry the main
        // looper is idled 600 ms so the grid's delayed handling runs.
        for (int i = 0; i < 2; i++) {
            ((EditText) cells.getChildAt(1)).setText("654321");
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
        TestBackend.waitFor(grid::isFinishing);
        // One more idle lets the verification screen react to the grid's success and finish too.
        ShadowLooper.idleMainLooper();
        assertTrue(forget.isFinishing());
        assertEquals("654321", store.userByPhone(TestBackend.PHONE).getString("pay_password"));
    }

    @Test
    public void a14xNumberThatGotACodeCanSubmitIt() throws Exception {
        // The fixture user's number is changed to a 147-prefixed one, so the code request and
        // submission must both accept that prefix.
        store.get("users", 1001).put("mobile_phone", "14712345678");
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.et_phone_number, "14712345678");
        tap(forget, R.id.tv_get_captcha);
        TestBackend.waitFor(() -> store.smsCode("14712345678", "2") != null);
        type(forget, R.id.et_verification_code, store.smsCode("14712345678", "2"));
        tap(forget, R.id.tv_commit);
        TestBackend.waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
        assertEquals("14712345678", next(forget, ForgetSettingPasswordActivity.class).get().getIntent().getStringExtra("phoneNumber"));
    }
}
