/*
 * Robolectric tests of the money field used by RewardActivity and RechargeActivity, built on the
 * login, open and finishPopup helpers in PaymentJobsTest. Each test starts from a reset backend
 * with a logged-in user and no toast. It then types into et_info and checks the filtered text, the
 * toasts, the started activities and the charges table.
 */
package net.galtenex.yanbaba.activity;

import static net.galtenex.yanbaba.activity.PaymentJobsTest.finishPopup;
import static net.galtenex.yanbaba.activity.PaymentJobsTest.login;
import static net.galtenex.yanbaba.activity.PaymentJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The money fields of RechargeActivity and RewardActivity. */
@RunWith(RobolectricTestRunner.class)
public class AmountEntryTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        login();
        // Toasts left over from login are cleared, so the assertNull below only sees toasts from
        // the test itself.
        ShadowToast.reset();
    }

    @Test
    public void moneyKeepsTwoDecimalsAndIsPaddedOnLeaving() {
        RewardActivity reward = open(RewardActivity.class, new Intent().putExtra("optist_id", "2001"));
        EditText amount = (EditText) reward.findViewById(R.id.et_info);
        // Input is cut to two decimals, so 12.345 becomes 12.34; a leading dot gets a 0 in front,
        // so .5 becomes 0.5.
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
        amount.setText(".5");
        assertEquals("0.5", amount.getText().toString());
        // Padding only happens when focus leaves the field: "5." typed with focus, then focus
        // cleared, reads 5.00.
        amount.requestFocus();
        amount.setText("5.");
        amount.clearFocus();
        assertEquals("5.00", amount.getText().toString());
    }

    @Test
    public void nothingIsChargedWithoutAnAmountOrAChannel() {
        RechargeActivity recharge = open(RechargeActivity.class, new Intent());
        ((EditText) recharge.findViewById(R.id.et_info)).setText("10");
        // With an amount but no pay channel chosen, commit does nothing, not even a toast.
        recharge.findViewById(R.id.tv_commit).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        ((EditText) recharge.findViewById(R.id.et_info)).setText("");
        // tv_need_pay opens the channel popup, which finishPopup then closes; after that, the
        // empty amount is what gets refused.
        recharge.findViewById(R.id.tv_need_pay).performClick();
        finishPopup();
        recharge.findViewById(R.id.tv_commit).performClick();
        assertEquals("请填写金额", ShadowToast.getTextOfLatestToast());
        // No payment screen is started for a result, and no charge row is written.
        assertNull(shadowOf(recharge).getNextStartedActivityForResult());
        assertEquals(0, TestBackend.store().rows("charges").size());
    }
}
