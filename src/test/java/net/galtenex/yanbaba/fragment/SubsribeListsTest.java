/*
 * Hosts NoSubsribeFragment or HadSubsribeFragment in a bare FragmentActivity, and checks their
 * paging, reloads after broadcasts or a cancel, and the buttons on served rows. Lists are shown
 * through MySubscribeActivityTest.show. The adapter count is read as two more than the rows shown,
 * which is why the counts subtract 2. Extra orders are cloned from seeded ones in the store, so a
 * first page of 10 can be followed by a second page of 2.
 */
package net.galtenex.yanbaba.fragment;

import static net.galtenex.yanbaba.activity.MySubscribeActivityTest.tapRow;
import static net.galtenex.yanbaba.activity.MySubscribeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.activity.MyEvaluteActivity;
import net.galtenex.yanbaba.activity.MySubscribeActivityTest;
import net.galtenex.yanbaba.activity.RewardActivity;
import net.galtenex.yanbaba.bean.SubscribeBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Rules of the pending (NoSubsribeFragment) and served (HadSubsribeFragment, HadSubscribeAdapter) lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SubsribeListsTest {
    /**
     * The activity each fragment is added to; broadcasts are sent through it, and its shadow
     * records the screens the rows start.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        // Restores the seeded orders, since the tests insert copies and change subscribe states.
        TestBackend.reset();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TestBackend.login(host);
    }

    /**
     * Passes the number of rows the first load must show, as MySubscribeActivityTest uses for its
     * own lists.
     */
    private ListView show(Fragment fragment, int rows) throws Exception {
        return MySubscribeActivityTest.show(host, fragment, rows);
    }

    @Test
    public void cancellingOnTheRowReloadsWithoutDuplicates() throws Exception {
        // The seeded pending list holds two orders.
        ListView lv = show(new NoSubsribeFragment(), 2);
        text(lv, 0, R.id.tv_cancel).performClick();
        TestBackend.waitFor(() -> "预约已取消".equals(ShadowToast.getTextOfLatestToast()));
        // Order 5 is the first pending row; cancelling it sets its subscribe_state to 2 on the
        // server.
        assertEquals("2", TestBackend.store().get("orders", 5).getString("subscribe_state"));
        TestBackend.waitFor(() -> lv.getAdapter().getCount() - 2 == 1);
        // Sleeps and idles again so that a second reload appending the same rows would have time
        // to land; the count must stay at 1, not 2.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lv.getAdapter().getCount() - 2);
        assertEquals("订单编号YBB0006", text(lv, 0, R.id.tv_indent_number).getText().toString());
    }

    /**
     * Inserts that many clones of an order, so the list grows by that many rows in the same state;
     * each clone is a separate object in the store.
     */
    private void copy(int order, int times) {
        for (int i = 0; i < times; i++) {
            TestBackend.store().insert("orders", (JSONObject) TestBackend.store().get("orders", order).clone());
        }
    }

    /** Rows shown, once the reload that follows a clear has answered. */
    private int reloaded(ListView lv) throws Exception {
        // The count drops to 2 while the list is cleared, so waiting for more than 2 skips that
        // moment and reads the count after the reload.
        TestBackend.waitFor(() -> lv.getAdapter().getCount() > 2);
        return lv.getAdapter().getCount() - 2;
    }

    /** After paging on, NO_SERVICE and a cancel reload the pending list from its first page. */
    @Test
    public void pendingListReloadsFromItsFirstPage() throws Exception {
        // Order 6 is pending: ten copies plus the two seeded pending orders make 12, which is one
        // page of 10 and a second page of 2.
        copy(6, 10);
        NoSubsribeFragment fragment = new NoSubsribeFragment();
        ListView lv = show(fragment, 10);
        // The handler is called directly, with no pull view.
        fragment.onPullUpToRefresh(null);
        TestBackend.waitFor(() -> lv.getAdapter().getCount() - 2 == 12);
        host.sendBroadcast(new Intent("NO_SERVICE"));
        // 10, not 12: the reload starts again at page one instead of appending.
        assertEquals(10, reloaded(lv));

        fragment.onPullUpToRefresh(null);
        TestBackend.waitFor(() -> lv.getAdapter().getCount() - 2 == 12);
        // The cancel after paging also resets: 11 pending orders remain, and the first page still
        // shows 10 of them.
        text(lv, 0, R.id.tv_cancel).performClick();
        TestBackend.waitFor(() -> "预约已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, reloaded(lv));
    }

    /** After paging on, a payment (ORDER_PAY) reloads the served list from its first page. */
    @Test
    public void servedListReloadsFromItsFirstPageAfterAPayment() throws Exception {
        // Order 2 is served: ten copies plus the two seeded served rows give 12.
        copy(2, 10);
        HadSubsribeFragment fragment = new HadSubsribeFragment();
        ListView lv = show(fragment, 10);
        fragment.onPullUpToRefresh(null);
        TestBackend.waitFor(() -> lv.getAdapter().getCount() - 2 == 12);
        host.sendBroadcast(new Intent("ORDER_PAY"));
        assertEquals(10, reloaded(lv));
    }

    @Test
    public void pullingUpPastTheLastPageSaysAllIsLoaded() throws Exception {
        NoSubsribeFragment fragment = new NoSubsribeFragment();
        // Only two rows exist, so there is no second page, and the pull answers with the
        // all-loaded toast at once, without a wait.
        show(fragment, 2);
        fragment.onPullUpToRefresh(null);
        assertEquals("已加载全部数据了", ShadowToast.getTextOfLatestToast());
    }

    /** The served list pages by its own page count, whether or not the pending list loaded. */
    @Test
    public void servedListLoadsItsSecondPage() throws Exception {
        for (int i = 0; i < 10; i++) {
            JSONObject o = (JSONObject) TestBackend.store().get("orders", 2).clone();
            TestBackend.store().insert("orders", o);
        }
        // Clears the shared page number, as if the pending list had never loaded; the served list
        // must still page on from its own count.
        SubscribeBean.setPage_num(null);
        HadSubsribeFragment fragment = new HadSubsribeFragment();
        ListView lv = show(fragment, 10);
        // Clears earlier toasts so the null check below sees only what the pull shows; an
        // all-loaded toast here would mean the wrong page count was used.
        ShadowToast.reset();
        fragment.onPullUpToRefresh(null);
        TestBackend.waitFor(() -> lv.getAdapter().getCount() - 2 == 12);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidRowTipsItsOptometristAndShowsItsReview() throws Exception {
        ListView lv = show(new HadSubsribeFragment(), 2);
        // row 1 is order 2: paid and reviewed
        assertEquals("打赏", text(lv, 1, R.id.tv_award).getText().toString());
        text(lv, 1, R.id.tv_award).performClick();
        Intent tip = shadowOf(host).getNextStartedActivity();
        assertEquals(RewardActivity.class.getName(), tip.getComponent().getClassName());
        // The tip screen is given this row's optometrist id.
        assertEquals("2002", tip.getStringExtra("optist_id"));

        // The review screen receives the row's ratings; level1 is 4 for order 2.
        text(lv, 1, R.id.tv_evaluate).performClick();
        Intent review = shadowOf(host).getNextStartedActivity();
        assertEquals(MyEvaluteActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("4", review.getStringExtra("level1"));
    }

    @Test
    public void unpaidRowCannotBeReviewed() throws Exception {
        ListView lv = show(new HadSubsribeFragment(), 2);
        // Row 0 is unpaid, so the review button shows a toast and starts nothing.
        text(lv, 0, R.id.tv_evaluate).performClick();
        assertEquals("还没有支付额！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** A served row's details carry its ratings, so "查看评价" there shows them. */
    @Test
    public void servedRowDetailsCarryTheRatings() throws Exception {
        ListView lv = show(new HadSubsribeFragment(), 2);
        // tapRow opens the row's details and returns the started intent, which must carry type "2"
        // and both ratings.
        Intent open = tapRow(lv, 1);
        assertEquals("2", open.getStringExtra("type"));
        assertEquals("5", open.getStringExtra("level0"));
        assertEquals("4", open.getStringExtra("level1"));
    }
}
