/*
 * Robolectric tests that walk the wallet flows through their screens against TestBackend: paying
 * an order, using a coupon, tipping, recharging, binding an account and withdrawing, monthly bills
 * with sharing, the coupon lists, and changing the pay password. A test edits rows of the shared
 * Store when it needs a different start, logs in, then chains screens by building each started
 * activity from the intent its predecessor recorded. Ping++ payments go through payWithPingpp,
 * which opens the PaymentActivity started for a result and hands its result back. Balance payments
 * type the password into PaymentPasswordActivity. Assertions read both the screens and the Store
 * rows.
 */
package net.galtenex.yanbaba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pingplusplus.android.PaymentActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.Store;
import gridpasswordview.GridPasswordView;
import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.bean.CheckRecordBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The eight wallet jobs, each through its screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    /**
     * The field is static so that the static helpers and every test read and edit the same Store
     * the backend uses.
     */
    static Store store;

    @Before
    public void setUp() throws Exception {
        store = TestBackend.store();
        TestBackend.reset();
        // The flag is cleared before each test, so every Ping++ charge here is answered unpaid,
        // which is why the tests expect a payment-failed toast.
        PaymentActivity.testPaid = false;
    }

    static void login() throws Exception {
        TestBackend.login(Robolectric.buildActivity(Activity.class).setup().get());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the full create, start and resume sequence, so views and any load started
        // on open are live when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen `from` started, opened with the intent it was given. */
    static <T extends Activity> ActivityController<T> startedBy(Activity from, Class<T> type) {
        // This throws if the screen started nothing. The class check makes a wrong target fail
        // here, not later on a missing view.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The controller is returned rather than the activity, so callers can deliver later
        // intents with newIntent, for screens that are reused when started again.
        return Robolectric.buildActivity(type, intent).setup();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        return startedBy(from, type).get();
    }

    /** Order 1 (120.00, unpaid) opened for payment as HadSubscribeAdapter opens it. */
    static ActivityController<SafetyPayActivity> payOrder1() {
        // The extras carry the price, order id, service and optometrist id the pay screen reads,
        // with the keys spelled exactly as it reads them.
        return Robolectric.buildActivity(SafetyPayActivity.class, new Intent(RuntimeEnvironment.getApplication(), SafetyPayActivity.class)
                .putExtra("pricte", "120.00").putExtra("orderId", "1").putExtra("service", "电脑验光 综合验光")
                .putExtra("optometrist_id", "2001")).setup();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void typePassword(Activity a, String digits) {
        // Inside GridPasswordView the EditText that takes the digits is child 1, so setting its
        // text stands for typing the whole password at once.
        GridPasswordView grid = (GridPasswordView) a.findViewById(R.id.gv_payment_password);
        ((EditText) grid.getChildAt(1)).setText(digits);
        // Advancing the main looper by one second runs the posted and delayed tasks the text
        // change triggers before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void waitForToast() throws Exception {
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    /** Waits for the charge, lets the Ping++ stand-in answer and hands its result back; gives the toast. */
    static String payWithPingpp(Activity a) throws Exception {
        // Robolectric can list a plain start (request code -1), such as the one that opened `a`, here too.
        TestBackend.waitFor(() -> {
            // The queue is only peeked here, so a real for-result start stays in place for the
            // read after the wait.
            ShadowActivity.IntentForResult next = shadowOf(a).peekNextStartedActivityForResult();
            // Entries with a negative request code are plain starts. They are consumed and the
            // wait goes on, so the first result-start found is the charge.
            if (next != null && next.requestCode < 0) {
                shadowOf(a).getNextStartedActivityForResult();
                return false;
            }
            return next != null;
        });
        // This entry is now known to be the Ping++ start queued by the screen under test.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        PaymentActivity pingpp = open(PaymentActivity.class, started.intent);
        // Toasts are reset only now, so the returned text is the one the caller shows when it
        // handles the result, not an earlier one.
        ShadowToast.reset();
        // receiveResult passes PaymentActivity's result code and intent to the caller's
        // onActivityResult, as the system would.
        shadowOf(a).receiveResult(started.intent, shadowOf(pingpp).getResultCode(), shadowOf(pingpp).getResultIntent());
        return ShadowToast.getTextOfLatestToast();
    }

    /** In the latest popup, drags the wheel vs_year (or vs_time) down the list by `steps` items. */
    static void dragWheel(int wheelId, int steps) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View wheel = pop.getContentView().findViewById(wheelId);
        // The wheel must be on screen, so a popup that did not open fails here and not on a silent
        // no-op drag.
        assertTrue(wheel.isShown());
        // Each item is taken as 40dp. At density 1.5 a step is 60 pixels, so steps = 1 drags from
        // y 300 up to y 240.
        float step = 40 * wheel.getResources().getDisplayMetrics().density;
        // All three events share one timestamp t, so the drag is one instant gesture of down, move
        // and up.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300 - steps * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300 - steps * step, 0));
        // Idling after the release lets the wheel finish settling on its new item before the popup
        // is closed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void finishPopup() {
        // This clicks tv_finish in the latest popup, which applies whatever the wheels show.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_finish).performClick();
    }

    static List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        // Actions are gathered in the order the application sent them, so a test can check which
        // ones were sent at all.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(i.getAction());
        }
        return actions;
    }

    /** Job 1: Alipay is answered unpaid; the balance, after setting a first pay password, pays the order. */
    @Test
    public void payAnOrderUnpaidByPingppThenFromTheBalance() throws Exception {
        // With pay_password empty, the first balance payment sends the user to SetPaycodeActivity
        // instead of the password screen.
        store.get("users", 1001).put("pay_password", "");
        login();
        SafetyPayActivity pay = payOrder1().get();
        assertEquals("¥120.00", text(pay, R.id.tv_need_pay));
        pay.findViewById(R.id.tv_commit).performClick();
        // Alipay is chosen by default, and the Ping++ answer is unpaid, so the order stays at
        // pay_state "0".
        assertEquals("支付失败", payWithPingpp(pay));
        assertEquals("0", store.get("orders", 1).getString("pay_state"));

        // rl_bank switches the channel to the balance.
        pay.findViewById(R.id.rl_bank).performClick();
        pay.findViewById(R.id.tv_commit).performClick();
        // With no pay password set, commit opens SetPaycodeActivity.
        SetPaycodeActivity setCode = next(pay, SetPaycodeActivity.class);
        ((EditText) setCode.findViewById(R.id.et_paycodeone)).setText("654321");
        ((EditText) setCode.findViewById(R.id.et_paycodetwo)).setText("654321");
        setCode.findViewById(R.id.tv_commit).performClick();
        TestBackend.waitFor(setCode::isFinishing);
        assertEquals("654321", store.get("users", 1001).getString("pay_password"));

        // Commit again, now that a password exists, opens PaymentPasswordActivity.
        pay.findViewById(R.id.tv_commit).performClick();
        PaymentPasswordActivity password = next(pay, PaymentPasswordActivity.class);
        typePassword(password, "654321");
        TestBackend.waitFor(password::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", store.get("orders", 1).getString("pay_state"));
        // The balance goes from 500.00 to 500.00 − 120.00 = 380.00.
        assertEquals("380.00", store.get("users", 1001).getString("account_price"));
        assertTrue(broadcasts().contains("ORDER_PAY") && broadcasts().contains("READ_PERSON"));
        assertTrue(pay.isFinishing());
    }

    /** Job 2: a coupon of this optometrist is picked, the amount due falls, the balance pays the rest. */
    @Test
    public void useACouponOnAnOrder() throws Exception {
        login();
        // The controller is kept because the coupon screen hands its choice back as a new intent
        // to this same screen.
        ActivityController<SafetyPayActivity> payScreen = payOrder1();
        SafetyPayActivity pay = payScreen.get();
        pay.findViewById(R.id.rl_using_opto).performClick();
        PrivilegeActivity privilege = next(pay, PrivilegeActivity.class);
        ListView coupons = (ListView) privilege.findViewById(R.id.lv_need);
        // Two coupons of this optometrist are listed once loaded.
        TestBackend.waitFor(() -> coupons.getAdapter().getCount() == 2);
        shadowOf(coupons).performItemClick(0);
        privilege.findViewById(R.id.title_right_text).performClick();
        // This feeds the started intent to the existing pay screen through newIntent instead of
        // building a new one.
        payScreen.newIntent(shadowOf(privilege).getNextStartedActivity()); // singleTask: the waiting screen gets it
        assertEquals("¥20.00", text(pay, R.id.tv_serf_money));
        // The 20.00 coupon brings the amount due from 120.00 to 120.00 − 20.00 = 100.00.
        assertEquals("¥100.00", text(pay, R.id.tv_need_pay));

        pay.findViewById(R.id.rl_bank).performClick();
        pay.findViewById(R.id.tv_commit).performClick();
        PaymentPasswordActivity password = next(pay, PaymentPasswordActivity.class);
        typePassword(password, TestBackend.PAY_PASSWORD);
        TestBackend.waitFor(password::isFinishing);
        // The coupon row is marked used (state "1") once the order is paid.
        assertEquals("1", store.get("coupons", 1).getString("state"));
        assertEquals("1", store.get("orders", 1).getString("pay_state"));
        // Only the reduced amount is taken: 500.00 − 100.00 = 400.00.
        assertEquals("400.00", store.get("users", 1001).getString("account_price"));
    }

    /** Job 3: a tip of 5.5 by WeChat becomes a charge of 550 fen, which Ping++ leaves unpaid. */
    @Test
    public void tipAnOptometrist() throws Exception {
        login();
        RewardActivity reward = open(RewardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RewardActivity.class).putExtra("optist_id", "2001"));
        EditText amount = (EditText) reward.findViewById(R.id.et_info);
        // Focus is taken and then cleared, because the amount field acts when it loses focus; the
        // recharge test checks the padding this produces.
        amount.requestFocus();
        amount.setText("5.5");
        amount.clearFocus();
        // tv_need_pay here opens the channel picker popup rather than paying.
        reward.findViewById(R.id.tv_need_pay).performClick();
        // Moving the channel wheel one item from its first entry selects WeChat.
        dragWheel(R.id.vs_year, 1);
        finishPopup();
        assertEquals("微信支付", text(reward, R.id.tv_need_pay));
        reward.findViewById(R.id.tv_commit).performClick();
        assertEquals("支付失败", payWithPingpp(reward));
        // A failed Ping++ payment leaves the tip screen open.
        assertTrue(!reward.isFinishing());
        List<com.alibaba.fastjson.JSONObject> charges = store.rows("charges");
        assertEquals(1, charges.size());
        assertEquals("a_reward", charges.get(0).getString("paytype"));
        assertEquals("wx", charges.get(0).getString("channel"));
        // The amount is charged in fen: 5.5 × 100 = 550.
        assertEquals(550, charges.get(0).getIntValue("amount"));
        assertEquals("2001", charges.get(0).getString("optist_id"));
    }

    /** Job 4: the balance shows; a recharge of 12.5 is padded, charged (1250 fen) and answered unpaid. */
    @Test
    public void seeMyBalanceAndRechargeIt() throws Exception {
        login();
        BalanceMoneyActivity balance = open(BalanceMoneyActivity.class, new Intent());
        // The balance label carries a trailing space, hence "500.00 ".
        TestBackend.waitFor(() -> text(balance, R.id.tv_money).equals("500.00 "));
        balance.findViewById(R.id.tv_need_pay).performClick();
        RechargeActivity recharge = next(balance, RechargeActivity.class);
        EditText amount = (EditText) recharge.findViewById(R.id.et_info);
        amount.requestFocus();
        amount.setText("12.5");
        amount.clearFocus();
        // Leaving the field pads 12.5 to two decimals, giving 12.50.
        assertEquals("12.50", amount.getText().toString());
        recharge.findViewById(R.id.tv_need_pay).performClick();
        // The picker is closed without moving the wheel, so the default channel, alipay, is kept.
        finishPopup();
        recharge.findViewById(R.id.tv_commit).performClick();
        assertEquals("支付失败", payWithPingpp(recharge));
        com.alibaba.fastjson.JSONObject charge = store.rows("charges").get(0);
        assertEquals("recharge_pay", charge.getString("paytype"));
        assertEquals("alipay", charge.getString("channel"));
        // 12.50 × 100 = 1250 fen. The balance stays 500.00 because the charge was unpaid.
        assertEquals(1250, charge.getIntValue("amount"));
        assertEquals("500.00", store.get("users", 1001).getString("account_price"));
    }

    /** Job 5: with no account bound, WeChat is bound with an SMS code, handed back to the withdrawal, which takes the money. */
    @Test
    public void bindWeChatAndWithdraw() throws Exception {
        // With alipay_account cleared, the withdrawal screen finds no bound account, as the next
        // assertions show.
        store.get("users", 1001).put("alipay_account", "");
        login();
        BalanceMoneyActivity balance = open(BalanceMoneyActivity.class, new Intent());
        TestBackend.waitFor(() -> text(balance, R.id.tv_money).equals("500.00 "));
        balance.findViewById(R.id.tv_price).performClick();
        ActivityController<WithdrawActivity> withdrawScreen = startedBy(balance, WithdrawActivity.class);
        WithdrawActivity withdraw = withdrawScreen.get();
        assertEquals("未绑定任何支付", text(withdraw, R.id.tv_need_pay));
        // Without a bound account the withdraw button is hidden.
        assertEquals(View.GONE, withdraw.findViewById(R.id.tv_commit).getVisibility());

        withdraw.findViewById(R.id.tv_weixin).performClick();
        BindingPaymentActivity binding = next(withdraw, BindingPaymentActivity.class);
        ((EditText) binding.findViewById(R.id.et_need_pay)).setText("wx_xiaoming");
        ((EditText) binding.findViewById(R.id.et_phone_number)).setText(TestBackend.PHONE);
        binding.findViewById(R.id.tv_get_captcha).performClick();
        // Code sending is asynchronous, so the test waits until the Store has recorded a code for
        // this phone under type "4", then types that code.
        TestBackend.waitFor(() -> store.smsCode(TestBackend.PHONE, "4") != null);
        ((EditText) binding.findViewById(R.id.et_captcha)).setText(store.smsCode(TestBackend.PHONE, "4"));
        binding.findViewById(R.id.tv_commit).performClick();
        TestBackend.waitFor(binding::isFinishing);
        assertEquals("wx_xiaoming", store.get("users", 1001).getString("wx_account"));
        Intent back = shadowOf(binding).getNextStartedActivity();
        // CLEAR_TOP with SINGLE_TOP means the binding screen's intent is meant to reach the
        // waiting withdrawal screen instead of creating a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        // newIntent delivers it there, and the screen then shows the newly bound WeChat account
        // and the withdraw button.
        withdrawScreen.newIntent(back);
        assertEquals("微信支付(wx_xiaoming)", text(withdraw, R.id.tv_need_pay));
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.tv_commit).getVisibility());

        ((EditText) withdraw.findViewById(R.id.et_info)).setText("50.00");
        withdraw.findViewById(R.id.tv_commit).performClick();
        PaymentPasswordActivity password = next(withdraw, PaymentPasswordActivity.class);
        // The withdrawal passes binding_type "1" to the password screen for this WeChat-bound
        // case.
        assertEquals("1", password.getIntent().getStringExtra("binding_type"));
        typePassword(password, TestBackend.PAY_PASSWORD);
        TestBackend.waitFor(password::isFinishing);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // 500.00 − 50.00 = 450.00 is taken from the balance.
        assertEquals("450.00", store.get("users", 1001).getString("account_price"));
        // Idling runs the withdrawal screen's pending work after the password screen closes, and
        // that work finishes it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(withdraw.isFinishing());
        // The balance screen, still open underneath, reloads and shows the new amount.
        TestBackend.waitFor(() -> text(balance, R.id.tv_money).equals("450.00 "));
    }

    /** Job 6: the month the wheels open on (February) is loaded, its record opened, and shared by QQ and WeChat. */
    @Test
    public void monthlyBillsAndADealShared() throws Exception {
        // Trade 1 is set to the first of February this year and trade 2 to now, so the current
        // month has rows and February holds the 300.00 trade.
        store.get("trades", 1).put("add_update", LocalDate.now().getYear() + "-02-01 10:00:00");
        store.get("trades", 2).put("add_update", Store.now());
        login();
        CheckRoundActivity bills = open(CheckRoundActivity.class, new Intent());
        ListView list = (ListView) bills.findViewById(R.id.lv_opto);
        TestBackend.waitFor(() -> list.getAdapter().getCount() > 0); // this month's
        // rl_card opens the month wheels. They are closed untouched, so the month they open on is
        // applied.
        bills.findViewById(R.id.rl_card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        finishPopup();
        assertEquals(LocalDate.now().getYear() + "年2月", text(bills, R.id.tv_time));
        // A one-item array holds the found index, because the lambda can only capture effectively
        // final locals.
        int[] row = {-1};
        TestBackend.waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // The scan keeps the last row paying 300.00. It repeats until the February list
                // has loaded it.
                if ("300.00".equals(((CheckRecordBean) list.getAdapter().getItem(i)).getPay_money())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        shadowOf(list).performItemClick(row[0]);
        DealDetailsActivity deal = next(bills, DealDetailsActivity.class);
        // The deal screen shows the trade as an income, with a plus sign.
        assertEquals("+300.00", text(deal, R.id.tv_money));

        deal.findViewById(R.id.title_right_icon).performClick();
        View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        share.findViewById(R.id.tv_qq).performClick();
        // Idling lets the QQ share callback run and show its success toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("QQ 分享成功啦", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.tv_weixin_friend).performClick();
        // WXAPIFactory.lastReq holds the last request sent to WeChat; the friend-circle entry
        // sends one with the timeline scene.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
    }

    /** Job 7: the wallet opens my coupons: the usable ones, and the expired ones on the second tab. */
    @Test
    public void myCouponsUsableAndExpired() throws Exception {
        login();
        MyWalletActivity wallet = open(MyWalletActivity.class, new Intent());
        wallet.findViewById(R.id.rl_cerf).performClick();
        OptoCerfActivity coupons = next(wallet, OptoCerfActivity.class);
        ListView usable = (ListView) coupons.findViewById(R.id.lv_usable);
        // Two usable coupons are listed once loaded.
        TestBackend.waitFor(() -> usable.getAdapter().getCount() == 2);
        // tv_disable switches to the second tab, and idling lets the expired list appear before it
        // is looked up.
        coupons.findViewById(R.id.tv_disable).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView expired = (ListView) coupons.findViewById(R.id.lv_cerf);
        assertNotNull(expired);
        TestBackend.waitFor(() -> expired.getAdapter().getCount() == 1);
        // getView with a null convertView builds a fresh row, so the name can be read without
        // waiting for layout.
        assertEquals("限时券", ((TextView) expired.getAdapter().getView(0, null, expired).findViewById(R.id.tv_cerf_name)).getText().toString());
        // Switching tabs hides the usable list.
        assertEquals(View.GONE, usable.getVisibility());
    }

    /** Job 8: the old pay password is checked, then the new one is typed twice and saved. */
    @Test
    public void changeThePayPassword() throws Exception {
        login();
        // paymentpasswordType 3 opens the screen in the mode this flow uses, where a correct old
        // password finishes it and starts PaymentNewPasswordActivity.
        PaymentPasswordActivity old = open(PaymentPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentPasswordActivity.class).putExtra("paymentpasswordType", 3));
        typePassword(old, TestBackend.PAY_PASSWORD);
        TestBackend.waitFor(old::isFinishing);
        PaymentNewPasswordActivity fresh = next(old, PaymentNewPasswordActivity.class);
        // The first entry switches the prompt to confirmation. The second, matching entry saves
        // the password and finishes the screen.
        typePassword(fresh, "246810");
        assertEquals("确认支付密码", text(fresh, R.id.tv_content));
        typePassword(fresh, "246810");
        TestBackend.waitFor(fresh::isFinishing);
        assertEquals("246810", store.get("users", 1001).getString("pay_password"));
        // Saving the new password sends the FORGET_PASSWORD broadcast.
        assertTrue(broadcasts().contains("FORGET_PASSWORD"));
    }
}
