/*
 * Robolectric tests for the three pay-password screens, run against the in-process TestBackend and
 * its Store. Each test opens an activity with intent extras, types six digits through the
 * PaymentJobsTest helpers, and then checks three things: the latest toast, whether the screen
 * finished, and rows in the Store. The extras choose what PaymentPasswordActivity does: amount
 * plus order_id pays an order, paymentpasswordType 3 checks the current password, and type 2 with
 * binding_type withdraws. setUp resets the backend, logs in and clears toasts, so every test
 * starts from the seeded rows with the password TestBackend.PAY_PASSWORD.
 */
package net.galtenex.yanbaba.activity;

import static net.galtenex.yanbaba.activity.PaymentJobsTest.login;
import static net.galtenex.yanbaba.activity.PaymentJobsTest.open;
import static net.galtenex.yanbaba.activity.PaymentJobsTest.text;
import static net.galtenex.yanbaba.activity.PaymentJobsTest.typePassword;
import static net.galtenex.yanbaba.activity.PaymentJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.List;

import backend.Store;
import gridpasswordview.GridPasswordView;
import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** PaymentPasswordActivity, PaymentNewPasswordActivity and SetPaycodeActivity. */
@RunWith(RobolectricTestRunner.class)
public class PaymentPasswordActivityTest {
    /**
     * Backend rows read after each action to see what the screens actually saved.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = TestBackend.store();
        TestBackend.reset();
        // The pay screens act for the logged-in user; the rows checked below are those of user
        // 1001.
        login();
        // Clears earlier toasts so getTextOfLatestToast only reports what this test's screens
        // showed.
        ShadowToast.reset();
    }

    /**
     * Explicit intent for PaymentPasswordActivity; each caller adds the extras that select its
     * mode.
     */
    private static Intent password() {
        return new Intent(RuntimeEnvironment.getApplication(), PaymentPasswordActivity.class);
    }

    @Test
    public void aWrongPasswordLeavesTheOrderUnpaidAndClearsTheGrid() throws Exception {
        PaymentPasswordActivity pay = open(PaymentPasswordActivity.class,
                password().putExtra("amount", "12000.00").putExtra("order_id", "1"));
        typePassword(pay, "111111");
        waitForToast();
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        // After a wrong password the grid is emptied, so the user retypes all six digits instead
        // of editing the old ones.
        assertEquals("", ((GridPasswordView) pay.findViewById(R.id.gv_payment_password)).getPassWord());
        assertFalse(pay.isFinishing());
        // pay_state stays "0" when the password is refused; the last test shows it becomes "1"
        // once order 1 is paid.
        assertEquals("0", store.get("orders", 1).getString("pay_state"));
    }

    @Test
    public void aWrongOldPasswordOpensNoNewPassword() throws Exception {
        PaymentPasswordActivity check = open(PaymentPasswordActivity.class, password().putExtra("paymentpasswordType", 3));
        typePassword(check, "111111");
        waitForToast();
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        // A refused password must not start the follow-on screen, so nothing is left in the
        // started-activity queue.
        assertNull(shadowOf(check).getNextStartedActivity());
    }

    @Test
    public void newPasswordsThatDifferStartOver() throws Exception {
        // The new-password screen asks twice; a mismatch toasts and goes back to the first prompt,
        // so four entries are needed here.
        PaymentNewPasswordActivity fresh = open(PaymentNewPasswordActivity.class, new Intent());
        typePassword(fresh, "111111");
        typePassword(fresh, "222222");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("请输入支付密码", text(fresh, R.id.tv_content));
        typePassword(fresh, "333333");
        typePassword(fresh, "333333");
        // Saving goes through the backend off the main thread, so the test polls until the screen
        // finishes before reading the row.
        TestBackend.waitFor(fresh::isFinishing);
        assertEquals("333333", store.get("users", 1001).getString("pay_password"));
    }

    @Test
    public void setPaycodeWantsSixCharactersTwice() throws Exception {
        SetPaycodeActivity set = open(SetPaycodeActivity.class, new Intent());
        EditText one = (EditText) set.findViewById(R.id.et_paycodeone), two = (EditText) set.findViewById(R.id.et_paycodetwo);
        // Five characters in both fields trip the length check before the fields are compared.
        one.setText("12345");
        two.setText("12345");
        set.findViewById(R.id.tv_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife lets the next click through
        assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());
        one.setText("654321");
        two.setText("654322");
        set.findViewById(R.id.tv_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        // Neither refused attempt may touch the stored password, which is still the seeded value.
        assertEquals(TestBackend.PAY_PASSWORD, store.get("users", 1001).getString("pay_password"));
    }

    /** Set, checked, reset, paid and withdrawn with: the pay password travels in the body, never in a URL. */
    @Test
    public void thePayPasswordStaysOutOfTheUrls() throws Exception {
        // From here on the backend records every requested URL; the list fills as the five flows
        // below run.
        List<String> urls = TestBackend.recordUrls();
        SetPaycodeActivity set = open(SetPaycodeActivity.class, new Intent());
        ((EditText) set.findViewById(R.id.et_paycodeone)).setText("654321");
        ((EditText) set.findViewById(R.id.et_paycodetwo)).setText("654321");
        set.findViewById(R.id.tv_commit).performClick();
        TestBackend.waitFor(set::isFinishing);
        // Checks the password 654321 that SetPaycodeActivity has just stored.
        PaymentPasswordActivity check = open(PaymentPasswordActivity.class, password().putExtra("paymentpasswordType", 3));
        typePassword(check, "654321");
        TestBackend.waitFor(check::isFinishing);
        PaymentNewPasswordActivity fresh = open(PaymentNewPasswordActivity.class, new Intent());
        typePassword(fresh, "246810");
        typePassword(fresh, "246810");
        TestBackend.waitFor(fresh::isFinishing);
        PaymentPasswordActivity pay = open(PaymentPasswordActivity.class,
                password().putExtra("amount", "12000.00").putExtra("order_id", "1"));
        typePassword(pay, "246810");
        TestBackend.waitFor(pay::isFinishing);
        PaymentPasswordActivity withdraw = open(PaymentPasswordActivity.class, password().putExtra("paymentpasswordType", 2)
                .putExtra("amount", "10.00").putExtra("binding_type", "0"));
        typePassword(withdraw, "246810");
        TestBackend.waitFor(withdraw::isFinishing);
        assertEquals("1", store.get("orders", 1).getString("pay_state"));
        // The balance reflects both the order payment and the 10.00 withdrawal made with the new
        // password.
        assertEquals("370.00", store.get("users", 1001).getString("account_price"));
        // At least one request per flow (set, check, reset, pay, withdraw), so the loop below
        // cannot pass over an empty list.
        assertTrue(urls.size() >= 5);
        for (String url : urls) {
            // Passing the URL as the message shows which request leaked the field.
            assertFalse(url, url.contains("pay_password"));
        }
    }
}
