/*
 * Covers the customer's booking lists in two hosts, MySubscribeActivity and a plain
 * FragmentActivity that holds MySubscribeFragment. Its static helpers are also used by other test
 * classes. list switches to the pending or served tab and waits for that fragment, found by its
 * tag, while show adds any fragment to android.R.id.content. rows waits for a list to hold the
 * expected number of rows, and text and tapRow address rows by data index. The h2000dp qualifier
 * gives a tall screen, so the few rows are all laid out as children that getChildAt can reach.
 */
package net.galtenex.yanbaba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.fragment.MySubscribeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: my appointments, pending and served, from the "mine" row and from the home tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MySubscribeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        TestBackend.login(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** The list of the host's pending (0) or served (1) tab, once it has loaded. */
    public static ListView list(FragmentActivity host, int tab, int rows) throws Exception {
        // tab 0 taps the pending button; any other value taps the served one.
        host.findViewById(tab == 0 ? R.id.tv_no_subscribe : R.id.tv_had_subscribe).performClick();
        // The fragment is looked up again by tag on each check, because it may only be added once
        // the tab click has been handled.
        TestBackend.waitFor(() -> fragment(host, tab) != null && fragment(host, tab).getView() != null);
        return rows(fragment(host, tab), rows);
    }

    /** Adds a fragment to a plain host as MainActivity adds its tabs; for a list fragment, waits for its rows. */
    public static ListView show(FragmentActivity host, Fragment fragment, int rows) throws Exception {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();
        // With rows below 0 there is no list to wait for, as when the fragment holds the tabs
        // rather than a list.
        return rows < 0 ? null : rows(fragment, rows);
    }

    private static ListView rows(Fragment fragment, int rows) throws Exception {
        // The rows live in the ListView inside the pull-to-refresh view, not in the
        // pull-to-refresh view itself.
        ListView lv = ((PullToRefreshListView) fragment.getView().findViewById(R.id.lv_no_and_had_subscribe)).getRefreshableView();
        // The adapter count includes the header and footer of the pull-to-refresh list, hence the
        // minus 2. The child check waits for layout: for 2 rows it needs more than 2 children (the
        // header and both rows), for 1 row more than 1, and for 0 rows more than 0.
        TestBackend.waitFor(() -> lv.getAdapter().getCount() - 2 == rows && lv.getChildCount() > Math.min(rows, 2));
        return lv;
    }

    static Fragment fragment(FragmentActivity host, int tab) {
        // These tags, spelled as they stand, are the ones the host gives its two tab fragments.
        return host.getSupportFragmentManager().findFragmentByTag(tab == 0 ? "NoSubsribeFragment" : "HadSubsribeFragment");
    }

    /** Row i's view (the list's header is row 0 of the ListView). */
    public static TextView text(ListView lv, int i, int id) {
        // The child index is shifted by one for the header and by the first visible position, so i
        // is the data index. It works only for rows that are currently laid out.
        return (TextView) lv.getChildAt(i + 1 - lv.getFirstVisiblePosition()).findViewById(id);
    }

    public static Intent tapRow(ListView lv, int i) {
        // Position and id are both i + 1 for the same header offset. The intent is read from the
        // activity that owns the list.
        lv.performItemClick(lv.getChildAt(i + 1 - lv.getFirstVisiblePosition()), i + 1, i + 1);
        return shadowOf((Activity) lv.getContext()).getNextStartedActivity();
    }

    /** Job 1, on the home tab as MainActivity adds it: a pending booking's details, cancelled after the dialog. */
    @Test
    public void pendingBookingOpensAndIsCancelledOnce() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // -1 because MySubscribeFragment holds the tabs; list() then opens the pending tab inside
        // it and waits for its two rows.
        show(home, new MySubscribeFragment(), -1);
        ListView lv = list(home, 0, 2);
        assertEquals("订单编号YBB0006", text(lv, 1, R.id.tv_indent_number).getText().toString());

        Intent open = tapRow(lv, 1);
        // The pending row sends type "1" to the details screen.
        assertEquals("1", open.getStringExtra("type"));
        MySubscribeInfoActivity info = Robolectric.buildActivity(MySubscribeInfoActivity.class, open).setup().get();
        assertEquals("YBB0006", ((TextView) info.findViewById(R.id.tv_num)).getText().toString());
        ListView items = (ListView) info.findViewById(R.id.lv_need);
        // The details list holds one row per service item of this booking, three here.
        assertEquals(3, items.getAdapter().getCount());
        TextView item = (TextView) items.getChildAt(0).findViewById(R.id.tv_service_item1);
        assertTrue(item.isShown());
        assertEquals("电脑验光", item.getText().toString());

        info.findViewById(R.id.tv_cancel).performClick();
        // dialog_ok confirms the cancel in the dialog the cancel button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        TestBackend.waitFor(() -> "预约已取消".equals(ShadowToast.getTextOfLatestToast()));
        // Order 6 is now stored with subscribe_state 2, and the cancel button is disabled so it
        // cannot be sent twice.
        assertEquals("2", TestBackend.store().get("orders", 6).getString("subscribe_state"));
        assertEquals(false, info.findViewById(R.id.tv_cancel).isEnabled());
        // NO_SERVICE reloads the list: only the other booking is still pending, shown once
        TestBackend.waitFor(() -> lv.getAdapter().getCount() - 2 == 1);
        // The count has already dropped to one. A short real-time wait and an idle let any second
        // reload arrive, so the last check would catch the row being listed twice.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lv.getAdapter().getCount() - 2);
    }

    /** Job 2, from the "mine" row: an unpaid row opens payment; once paid it is reviewed with three ratings. */
    @Test
    public void servedBookingIsPaidThenReviewed() throws Exception {
        MySubscribeActivity activity = Robolectric.buildActivity(MySubscribeActivity.class).setup().get();
        ListView lv = list(activity, 1, 2);
        // Row 0 of the served tab is unpaid and its award button shows the pay label. Tapping it
        // opens SafetyPayActivity with the price under the extra key "pricte".
        assertEquals("付款", text(lv, 0, R.id.tv_award).getText().toString());
        text(lv, 0, R.id.tv_award).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(SafetyPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("120.00", pay.getStringExtra("pricte"));

        // paid from the balance; the payment screen sends ORDER_PAY and SUBSCRIBE
        SafetyPayActivity safety = Robolectric.buildActivity(SafetyPayActivity.class, pay).setup().get();
        // The commit opens the payment-password screen, and typing the seed password there pays
        // order 1 (pay_state 1).
        safety.findViewById(R.id.rl_bank).performClick();
        safety.findViewById(R.id.tv_commit).performClick();
        PaymentPasswordActivity password = PaymentJobsTest.next(safety, PaymentPasswordActivity.class);
        PaymentJobsTest.typePassword(password, TestBackend.PAY_PASSWORD);
        TestBackend.waitFor(password::isFinishing);
        assertEquals("1", TestBackend.store().get("orders", 1).getString("pay_state"));
        // After payment the same row switches to the tip label while the list still holds two
        // rows, so the row is updated in place.
        TestBackend.waitFor(() -> lv.getChildCount() > 2 && "打赏".equals(text(lv, 0, R.id.tv_award).getText().toString()));
        assertEquals(2, lv.getAdapter().getCount() - 2);

        // The evaluate button opens MyEvaluteActivity. Only two ratings are set here; the third,
        // level_2, is left as it is and stored as 5.
        text(lv, 0, R.id.tv_evaluate).performClick();
        MyEvaluteActivity evalute = Robolectric.buildActivity(MyEvaluteActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((RatingBar) evalute.findViewById(R.id.comment_item_time)).setRating(4);
        ((RatingBar) evalute.findViewById(R.id.comment_item_quality)).setRating(3);
        ((TextView) evalute.findViewById(R.id.et_content)).setText("讲解很清楚");
        evalute.findViewById(R.id.tv_commit).performClick();
        TestBackend.waitFor(evalute::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        com.alibaba.fastjson.JSONObject review = TestBackend.store().where("reviews", "order_id", "1").get(0);
        assertEquals("讲解很清楚", review.getString("discuss"));
        assertEquals(4.0, review.getDoubleValue("level_0"), 0);
        assertEquals(3.0, review.getDoubleValue("level_1"), 0);
        assertEquals(5.0, review.getDoubleValue("level_2"), 0);
        // Once the booking is reviewed, the row's evaluate label changes to the read-review text.
        TestBackend.waitFor(() -> lv.getChildCount() > 2 && "查看评价".equals(text(lv, 0, R.id.tv_evaluate).getText().toString()));
    }

    @Test
    public void paymentBroadcastBringsTheServedListForward() throws Exception {
        MySubscribeActivity activity = Robolectric.buildActivity(MySubscribeActivity.class).setup().get();
        list(activity, 0, 2);
        // The SUBSCRIBE broadcast switches the host to the served tab and hides the pending one.
        activity.sendBroadcast(new Intent("SUBSCRIBE"));
        TestBackend.waitFor(() -> fragment(activity, 1) != null && fragment(activity, 1).isVisible());
        assertTrue(fragment(activity, 0).isHidden());
    }
}
