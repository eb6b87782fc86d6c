/*
 * Exercises the withdrawal screen and the payment-account binding screen against TestBackend;
 * setUp keeps a handle on the backend store and resets it. Withdrawal screens are built from an
 * intent that carries the balance as text, as the balance screen sends it. submit types an amount,
 * taps commit and returns the latest toast, so each refusal is read synchronously. The payment
 * account the screen offers depends on the logged-in user, either as stored in the backend before
 * login or as written into CacheManager.userInfo after it.
 */
package net.galtenex.yanbaba.activity;

import static net.galtenex.yanbaba.activity.PaymentJobsTest.login;
import static net.galtenex.yanbaba.activity.PaymentJobsTest.open;
import static net.galtenex.yanbaba.activity.PaymentJobsTest.text;
import static net.galtenex.yanbaba.activity.PaymentJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.Store;
import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.bean.UserBean;
import net.galtenex.yanbaba.util.CacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** WithdrawActivity and BindingPaymentActivity. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {
    /**
     * Backend store, used to edit user 1001 before login and to read back what binding left there.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = TestBackend.store();
        TestBackend.reset();
    }

    /** Opened as BalanceMoneyActivity opens it. */
    private static ActivityController<WithdrawActivity> withdraw(String balance) {
        return Robolectric.buildActivity(WithdrawActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class).putExtra("couponMoney", balance)).setup();
    }

    private static String submit(WithdrawActivity w, String amount) {
        ((EditText) w.findViewById(R.id.et_info)).setText(amount);
        w.findViewById(R.id.tv_commit).performClick();
        // Returns the latest toast even if this tap raised none, so callers depend on each refusal
        // raising its own.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theAmountMustBeTypedAndCoveredByTheBalance() throws Exception {
        login();
        WithdrawActivity w = withdraw("500.00").get();
        assertEquals("请填写提现金额", submit(w, ""));
        // One cent above the balance is enough to be refused: 500.01 against 500.00.
        assertEquals("提现金额不能大于可用余额", submit(w, "500.01"));
        assertEquals("账户余额不足", submit(withdraw("0.00").get(), "1"));
        // None of the refused amounts opened another screen.
        assertNull(shadowOf(w).getNextStartedActivity());
    }

    @Test
    public void withNoAccountBoundOnlyBindingIsOffered() throws Exception {
        // Clearing the Alipay account in the store before login leaves the logged-in user with no
        // bound account.
        store.get("users", 1001).put("alipay_account", "");
        login();
        ActivityController<WithdrawActivity> screen = withdraw("500.00");
        WithdrawActivity w = screen.get();
        assertEquals("未绑定任何支付", text(w, R.id.tv_need_pay));
        assertEquals(View.GONE, w.findViewById(R.id.tv_commit).getVisibility());
        w.findViewById(R.id.tv_need_pay).performClick();
        assertEquals("请先绑定支付", ShadowToast.getTextOfLatestToast());
        w.findViewById(R.id.tv_zhifubao).performClick();
        // The Alipay button opens the binding screen with payType 1.
        assertEquals(1, shadowOf(w).getNextStartedActivity().getIntExtra("payType", 0));
        // The binding result comes back as a new intent to the same withdrawal screen, carrying
        // the account and its type. The label then shows the account and the commit button
        // appears.
        screen.newIntent(new Intent().putExtra("accountNumber", "me@alipay.example").putExtra("payType", 1));
        assertEquals("支付宝支付(me@alipay.example)", text(w, R.id.tv_need_pay));
        assertEquals(View.VISIBLE, w.findViewById(R.id.tv_commit).getVisibility());
    }

    @Test
    public void anEmptyAccountCountsAsUnbound() throws Exception {
        UserBean me = TestBackend.login(Robolectric.buildActivity(Activity.class).setup().get());
        me.setAlipay_account(""); // as a server may send an unbound account
        me.setWx_account(null);
        // Writing the edited user to the cache replaces what login stored. The screen then sees an
        // empty Alipay account and a null WeChat one, and treats both as unbound.
        CacheManager.userInfo.set(RuntimeEnvironment.getApplication(), me);
        WithdrawActivity w = withdraw("500.00").get();
        assertEquals("未绑定任何支付", text(w, R.id.tv_need_pay));
        assertEquals(View.GONE, w.findViewById(R.id.tv_commit).getVisibility());
        w.findViewById(R.id.tv_need_pay).performClick();
        assertEquals("请先绑定支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBadPhoneGetsNoCodeAndAWrongCodeBindsNothing() throws Exception {
        login();
        BindingPaymentActivity bind = open(BindingPaymentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindingPaymentActivity.class).putExtra("payType", 2));
        EditText phone = (EditText) bind.findViewById(R.id.et_phone_number);
        // A number the screen's format check rejects gets a local toast and no code.
        phone.setText("15412345678");
        bind.findViewById(R.id.tv_get_captcha).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        phone.setText(TestBackend.PHONE);
        bind.findViewById(R.id.tv_get_captcha).performClick();
        // The countdown text appears only after a code was requested, and the button stays
        // unclickable while it runs.
        TestBackend.waitFor(() -> "59秒后重发".equals(text(bind, R.id.tv_get_captcha)));
        assertFalse(bind.findViewById(R.id.tv_get_captcha).isClickable());
        ((EditText) bind.findViewById(R.id.et_need_pay)).setText("wx_xiaoming");
        ((EditText) bind.findViewById(R.id.et_captcha)).setText("000000".equals(store.smsCode(TestBackend.PHONE, "4")) ? "111111" : "000000");
        // Clearing older toasts lets waitForToast wait for the reply to this commit and not an
        // earlier toast.
        ShadowToast.reset();
        bind.findViewById(R.id.tv_commit).performClick();
        waitForToast();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        // The WeChat account in the store stays empty, so nothing was bound.
        assertEquals("", store.get("users", 1001).getString("wx_account"));
    }
}
