/*
 * Robolectric tests of the monthly bills list in CheckRoundActivity and of the amount sign in
 * DealDetailsActivity. Before logging in, the tests rewrite the trades' add_update dates so that
 * only chosen rows fall in the current month. A date such as 2000-01-01 moves a trade out of it.
 * Pull-down reloads the month, and pull-up appends pages of 10.
 */
package net.galtenex.yanbaba.activity;

import static net.galtenex.yanbaba.activity.PaymentJobsTest.login;
import static net.galtenex.yanbaba.activity.PaymentJobsTest.open;
import static net.galtenex.yanbaba.activity.PaymentJobsTest.text;
import static net.galtenex.yanbaba.activity.PaymentJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** CheckRoundActivity and DealDetailsActivity. */
@RunWith(RobolectricTestRunner.class)
public class CheckRoundActivityTest {

    @Test
    public void aMonthWithoutRecordsSaysSo() throws Exception {
        TestBackend.reset();
        // Moving every trade to 2000 leaves the current month with no records.
        for (JSONObject trade : TestBackend.store().rows("trades")) {
            trade.put("add_update", "2000-01-01 10:00:00");
        }
        login();
        // Toasts from login are dropped, so the toast waited for is the empty-month one.
        ShadowToast.reset();
        CheckRoundActivity bills = open(CheckRoundActivity.class, new Intent());
        waitForToast();
        assertEquals("暂无交易记录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) bills.findViewById(R.id.lv_opto)).getAdapter().getCount());
    }

    /** Pull-up appends the month's next page of 10, by the page count of the latest reload. */
    @Test
    public void pullUpAppendsTheNextPage() throws Exception {
        TestBackend.reset();
        // "Now", in the same format as add_update, puts trade 1 in this month. Trade 2 is moved
        // out, so one row shows at first.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONObject trade = TestBackend.store().get("trades", 1);
        trade.put("add_update", now);
        TestBackend.store().get("trades", 2).put("add_update", "2000-01-01 10:00:00");
        login();
        CheckRoundActivity bills = open(CheckRoundActivity.class, new Intent());
        ListView list = (ListView) bills.findViewById(R.id.lv_opto);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);
        for (int i = 0; i < 12; i++) {
            // Twelve clones of the current trade make 13 rows this month, more than one page of
            // 10.
            TestBackend.store().insert("trades", (JSONObject) trade.clone());
        }
        // Reloading first counts the pages from 13 rows: page 1 shows 10, and the pull-up adds the
        // other 3, for 13.
        bills.onPullDownToRefresh(null);
        TestBackend.waitFor(() -> list.getAdapter().getCount() > 1);
        assertEquals(10, list.getAdapter().getCount());
        bills.onPullUpToRefresh(null);
        TestBackend.waitFor(() -> list.getAdapter().getCount() > 10);
        assertEquals(13, list.getAdapter().getCount());
    }

    @Test
    public void aSpendingShowsMinus() {
        // payType "2" is a spending and gets a minus sign; pay_type is shown exactly as passed.
        DealDetailsActivity deal = open(DealDetailsActivity.class, new Intent().putExtra("payType", "2")
                .putExtra("pay_money", "100.00").putExtra("pay_type", "balance").putExtra("service_name", "电脑验光 综合验光"));
        assertEquals("-100.00", text(deal, R.id.tv_money));
        assertEquals("balance", text(deal, R.id.tv_email));
    }
}
