/*
 * Robolectric tests of SafetyPayActivity, the order payment screen that PaymentJobsTest.payOrder1
 * opens for order 1. The screen can pay from the balance (rl_bank) or through Ping++ channels such
 * as rl_weipay. A chosen coupon arrives as a new intent, in the form PrivilegeActivity sends it
 * back. setUp resets the backend and clears PaymentActivity.testPaid, the static flag that decides
 * whether payWithPingpp ends in 支付成功 or 支付失败. The one test that sets the flag puts it back.
 */
package net.galtenex.yanbaba.activity;

import static net.galtenex.yanbaba.activity.PaymentJobsTest.login;
import static net.galtenex.yanbaba.activity.PaymentJobsTest.payOrder1;
import static net.galtenex.yanbaba.activity.PaymentJobsTest.payWithPingpp;
import static net.galtenex.yanbaba.activity.PaymentJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;

import backend.Store;
import com.pingplusplus.android.PaymentActivity;
import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SafetyPayActivityTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = TestBackend.store();
        TestBackend.reset();
        // The flag is static, so a value left from another test would change every Ping++ outcome.
        PaymentActivity.testPaid = false;
    }

    /** The coupon as PrivilegeActivity hands it back. */
    private static Intent coupon(String id, String price) {
        // Explicit intent carrying only the coupon's id and price; screen.newIntent delivers it to
        // the open screen.
        return new Intent(RuntimeEnvironment.getApplication(), SafetyPayActivity.class).putExtra("coupon_id", id).putExtra("coupon_price", price);
    }

    @Test
    public void theBalanceMustCoverThePrice() throws Exception {
        // A balance of 50.00 against order 1's amount of 12000.00 must be refused before any
        // password screen opens.
        store.get("users", 1001).put("account_price", "50.00");
        login();
        SafetyPayActivity pay = payOrder1().get();
        // Selects paying from the balance; the balance check only applies to that choice.
        pay.findViewById(R.id.rl_bank).performClick();
        pay.findViewById(R.id.tv_commit).performClick();
        assertEquals("支付金额大于可用余额", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void aCouponCoveringThePriceLeavesOnlyTheBalance() throws Exception {
        store.get("coupons", 2).put("coupon_price", "150");
        login();
        ActivityController<SafetyPayActivity> screen = payOrder1();
        SafetyPayActivity pay = screen.get();
        screen.newIntent(coupon("2", "150"));
        // With the 150 coupon covering the whole price, the amount still to pay shows as ¥0.0.
        assertEquals("¥0.0", text(pay, R.id.tv_need_pay));
        pay.findViewById(R.id.tv_commit).performClick();
        // With nothing left to charge, a channel payment is refused and no Ping++ activity is
        // started for a result.
        assertEquals("只能用余额支付哦！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivityForResult());

        pay.findViewById(R.id.rl_bank).performClick();
        pay.findViewById(R.id.tv_commit).performClick();
        Intent password = shadowOf(pay).getNextStartedActivity();
        // The password screen still receives the full order amount together with the coupon id,
        // rather than an amount with the coupon already taken off.
        assertEquals("12000.00", password.getStringExtra("amount"));
        assertEquals("2", password.getStringExtra("coupon_id"));
    }

    @Test
    public void weChatWithACouponIsChargedTheRest() throws Exception {
        login();
        ActivityController<SafetyPayActivity> screen = payOrder1();
        SafetyPayActivity pay = screen.get();
        screen.newIntent(coupon("1", "20"));
        pay.findViewById(R.id.rl_weipay).performClick();
        pay.findViewById(R.id.tv_commit).performClick();
        // testPaid is false here, so the charge is created but the payment ends in failure.
        assertEquals("支付失败", payWithPingpp(pay));
        // The charge is for the rest after the 20 coupon: 10000, in fen as Ping++ amounts are.
        assertEquals(10000, store.rows("charges").get(0).getIntValue("amount"));
        assertEquals("wx", store.rows("charges").get(0).getString("channel"));
        // A failed payment leaves the coupon unused.
        assertEquals("0", store.get("coupons", 1).getString("state"));
    }

    @Test
    public void aPaidChargeClosesTheScreenAndTellsTheLists() throws Exception {
        login();
        SafetyPayActivity pay = payOrder1().get();
        // Commits with the screen's default channel, without selecting one.
        pay.findViewById(R.id.tv_commit).performClick();
        PaymentActivity.testPaid = true;
        String toast = payWithPingpp(pay);
        PaymentActivity.testPaid = false;
        assertEquals("支付成功", toast);
        assertTrue(pay.isFinishing());
        // A successful payment sends ORDER_PAY and READ_PERSON so that list screens can refresh.
        assertTrue(PaymentJobsTest.broadcasts().containsAll(Arrays.asList("ORDER_PAY", "READ_PERSON")));
    }
}
