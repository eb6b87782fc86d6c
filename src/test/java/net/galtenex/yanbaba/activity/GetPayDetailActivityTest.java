/*
 * Robolectric tests for the notices list (GetPayDetailActivity), its detail screen and the booking
 * confirmation behind it. setUp logs in with a bare Activity; openList then builds the list and
 * waits for its first page. rows unwraps the pull-to-refresh header adapter, and openNotice
 * converts a data row to its ListView position before it clicks. Tests drive paging by calling the
 * refresh callbacks directly, and they observe effects through the backend store, broadcasts,
 * toasts and row contents.
 */
package net.galtenex.yanbaba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.bean.GetPayBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GetPayDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        // The bare Activity is used only as a context for logging in.
        TestBackend.login(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /**
     * The pull-to-refresh list wraps its adapter with a header adapter. Unwrapping it gives data
     * positions that start at 0 with no header row.
     */
    static ListAdapter rows(GetPayDetailActivity list) {
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_no_and_had_subscribe)).getRefreshableView();
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /** The last broadcast sent with the action, or null. */
    static Intent sent(String action) {
        // Scans every broadcast sent so far and keeps the last one with a matching action, so a
        // repeated broadcast yields its newest instance.
        Intent last = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            last = action.equals(intent.getAction()) ? intent : last;
        }
        return last;
    }

    /** Opened as the messages tab opens it (no extras); waits for the first page. */
    static GetPayDetailActivity openList() throws Exception {
        GetPayDetailActivity list = Robolectric.buildActivity(GetPayDetailActivity.class).setup().get();
        TestBackend.waitFor(() -> rows(list).getCount() > 0);
        return list;
    }

    /** Taps the notice in the given row (0 = newest) and opens the detail screen with the intent it sent. */
    static OrderDetailActivity openNotice(GetPayDetailActivity list, int row) {
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_no_and_had_subscribe)).getRefreshableView();
        // The ListView counts the header as position 0, so data row 0 is clicked at position 1.
        lv.performItemClick(null, row + 1, row + 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    /** Job 1: the accepted notice is opened (marked read, the list reloads), booked and confirmed on the server. */
    @Test
    public void openingAnAcceptedNoticeMarksItReadAndConfirmingBooksTheOrder() throws Exception {
        GetPayDetailActivity list = openList();
        // The fixture gives this user two notices, all of which fit on the first page.
        assertEquals(2, rows(list).getCount());
        OrderDetailActivity detail = openNotice(list, 0);
        JSONObject notice = TestBackend.store().get("notices", 1);
        // Opening the notice must mark it read both on the server and in the reloaded list row.
        // The test waits for both because the reload is asynchronous.
        TestBackend.waitFor(() -> "1".equals(notice.getString("read_state"))
                && "1".equals(((GetPayBean) rows(list).getItem(0)).getRead_state()));
        assertEquals("张伟", ((TextView) detail.findViewById(R.id.tv_msg_name)).getText().toString());
        // The read-count broadcast reports the read with isRead2 set to true.
        assertTrue(sent("READ_NUMBER").getBooleanExtra("isRead2", false));

        detail.findViewById(R.id.iv_consult_goto).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        NeedVerifyActivity verify = Robolectric.buildActivity(NeedVerifyActivity.class, intent).setup().get();
        verify.findViewById(R.id.btn_ok).performClick();
        TestBackend.waitFor(verify::isFinishing);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // Confirming changes the order to state "2" and closes both the confirmation screen and
        // the notice detail.
        assertEquals("2", TestBackend.store().get("orders", 5).getString("order_state"));
        assertTrue(detail.isFinishing());
        // The list row must come to show the booked state text, so the list refreshes after the
        // confirmation.
        TestBackend.waitFor(() -> "已预约".equals(((TextView) rows(list).getView(0, null, null).findViewById(R.id.tv_state)).getText().toString()));
    }

    @Test
    public void pullingUpPastTheLastPageSaysAllIsLoaded() throws Exception {
        GetPayDetailActivity list = openList();
        // With both notices already on page 1, asking for the next page only shows the all-loaded
        // toast.
        list.onPullUpToRefresh(null);
        assertEquals("已加载全部数据了", ShadowToast.getTextOfLatestToast());
    }

    /** Two pages of notices: a pull-up adds the second page; a reload after the last page shows page 1 again. */
    @Test
    public void pullingUpAddsTheNextPageAndAReloadStartsAtTheFirst() throws Exception {
        // Ten more notices with distinct timestamps make twelve in all: a first page of 10, and 2
        // that the pull-up adds.
        for (int i = 0; i < 10; i++) {
            JSONObject row = new JSONObject();
            row.put("user_id", 1001);
            row.put("order_id", 1);
            row.put("read_state", "1");
            row.put("updated_at", "2000-01-01 00:00:0" + i);
            TestBackend.store().insert("notices", row);
        }
        GetPayDetailActivity list = openList();
        assertEquals(10, rows(list).getCount());
        list.onPullUpToRefresh(null);
        TestBackend.waitFor(() -> rows(list).getCount() == 12);
        // After page 2 there is nothing left, so the all-loaded toast appears again.
        list.onPullUpToRefresh(null);
        assertEquals("已加载全部数据了", ShadowToast.getTextOfLatestToast());
        // The READ_NUMBER_ORDER broadcast reloads from page 1, so the count falls back from 12 to
        // 10.
        list.sendBroadcast(new Intent("READ_NUMBER_ORDER"));
        TestBackend.waitFor(() -> rows(list).getCount() == 10);
    }

    @Test
    public void aNewNoticeShowsAfterPullingDown() throws Exception {
        GetPayDetailActivity list = openList();
        JSONObject row = new JSONObject();
        row.put("user_id", 1001);
        row.put("order_id", 1);
        row.put("read_state", "0");
        // A timestamp later than any fixture notice puts this row first in the list.
        row.put("updated_at", "2999-01-01 00:00:00");
        TestBackend.store().insert("notices", row);
        list.onPullDownToRefresh(null);
        TestBackend.waitFor(() -> rows(list).getCount() == 3);
        // Pulling down brings in the new notice at the top, giving three rows.
        assertEquals("1", ((GetPayBean) rows(list).getItem(0)).getOrder_id());
    }
}
