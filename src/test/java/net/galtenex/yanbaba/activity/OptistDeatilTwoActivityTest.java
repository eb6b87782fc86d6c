/*
 * Tests the optometrist profile and the screens it leads to: all reviews, the photo pager, the
 * shop, sharing and the booking calendar. Several static helpers are reused by other test classes.
 * openProfile logs in, opens a profile by id and waits until the name is filled or a toast
 * appears; text reads a TextView, and latestPopup gives the last popup window. tapDay moves the
 * month calendar with its arrow views and taps a day by working out its cell. It assumes a grid of
 * seven columns and seven equal rows, with the row above the dates left empty.
 */
package net.galtenex.yanbaba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Calendar;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptistDeatilTwoActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
    }

    /** Logs the seed customer in and opens a profile as FindOptometristActivity does, with the id. */
    static OptistDeatilTwoActivity openProfile(String id) throws Exception {
        TestBackend.login(Robolectric.buildActivity(Activity.class).setup().get());
        // Login toasts are cleared so the wait below ends only on a toast from loading this
        // profile, as for an unknown id.
        ShadowToast.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptistDeatilTwoActivity.class).putExtra("optometrist_id", id);
        OptistDeatilTwoActivity activity = Robolectric.buildActivity(OptistDeatilTwoActivity.class, intent).setup().get();
        // Either condition ends the wait: a filled name for a known id, or a toast for an unknown
        // one.
        TestBackend.waitFor(() -> text(activity, R.id.tv_name).length() > 0 || ShadowToast.getLatestToast() != null);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the day that is daysFromToday away on the month calendar; gives the popup it opens. */
    static PopupWindow tapDay(Activity activity, int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        // The month difference compares year * 12 + month for the target date and for now. For
        // example, Jan 31 plus one day is Feb 1, which gives months = 1, so the right arrow is
        // tapped once.
        int months = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH) - Calendar.getInstance().get(Calendar.YEAR) * 12
                - Calendar.getInstance().get(Calendar.MONTH);
        // Only one arrow tap is made, so daysFromToday must fall in this month or a neighbouring
        // one.
        if (months != 0) {
            activity.findViewById(months > 0 ? R.id.iv_rights : R.id.iv_left).performClick();
        }
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DATE, 1);
        // cell counts from the month's first weekday, and DAY_OF_WEEK is 1 for Sunday. So in a
        // month that starts on a Wednesday (4), day 10 is cell 3 + 9 = 12, which is row 1, column
        // 5.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DATE) - 1;
        View calendar = activity.findViewById(R.id.monthDateView);
        // x is the centre of the column. The height is split into seven equal rows, the top one
        // above the dates, so date row r is centred at (r + 1.5) / 7 of the height; this needs the
        // view already laid out, which setup() does.
        float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7, y = (cell / 7 + 1.5f) * calendar.getHeight() / 7;
        // A down and an up at the same point make a tap, and the popup returned is taken to be the
        // one that tap opened.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        return latestPopup();
    }

    /** Job 4: photo, name, shop, ratings and reviews; follow, then unfollow, on the server. */
    @Test
    public void showsTheOptometristAndFollowsAndUnfollows() throws Exception {
        OptistDeatilTwoActivity activity = openProfile("2001");
        assertEquals("张伟", text(activity, R.id.tv_name));
        assertEquals("明视眼镜(王府井店)", text(activity, R.id.tv_address));
        assertEquals("4.50", text(activity, R.id.zysp_fenshu));
        assertEquals(2, ((ListView) activity.findViewById(R.id.nslv_evaluate)).getAdapter().getCount());
        assertEquals("关注", text(activity, R.id.tv_add_care));

        activity.findViewById(R.id.tv_add_care).performClick();
        // Follow and unfollow each wait for the button label to flip, then count the contacts rows
        // for 2001 on the server: one after following, none after unfollowing.
        TestBackend.waitFor(() -> text(activity, R.id.tv_add_care).equals("取消关注"));
        assertEquals(1, TestBackend.store().where("contacts", "optist_id", "2001").size());

        activity.findViewById(R.id.tv_add_care).performClick();
        TestBackend.waitFor(() -> text(activity, R.id.tv_add_care).equals("关注"));
        assertEquals(0, TestBackend.store().where("contacts", "optist_id", "2001").size());
    }

    @Test
    public void allReviewsArePagedUntilTheLastPage() throws Exception {
        OptistDeatilTwoActivity profile = openProfile("2001");
        profile.findViewById(R.id.cb_look_total).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals("2001", intent.getStringExtra("optometrist_id"));
        AllEvaluateActivity activity = Robolectric.buildActivity(AllEvaluateActivity.class, intent).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_no_and_had_subscribe);
        TestBackend.waitFor(() -> list.getRefreshableView().getCount() > 2);
        assertEquals(2 + 2, list.getRefreshableView().getCount()); // two reviews plus the pull header and footer

        // The pull-up is called directly instead of through a gesture. With every review already
        // loaded, it only shows the all-loaded toast.
        activity.onPullUpToRefresh(list);
        assertEquals("已加载全部数据了", ShadowToast.getTextOfLatestToast());

        // eleven reviews more: a pull-up adds the second page under the first
        for (int i = 0; i < 11; i++) {
            // Eleven clones of review 2 bring the total to thirteen. A fresh activity shows the
            // first ten, and one pull-up adds the other three.
            TestBackend.store().insert("reviews", (JSONObject) TestBackend.store().get("reviews", 2).clone());
        }
        AllEvaluateActivity paged = Robolectric.buildActivity(AllEvaluateActivity.class, intent).setup().get();
        PullToRefreshListView rows = (PullToRefreshListView) paged.findViewById(R.id.lv_no_and_had_subscribe);
        TestBackend.waitFor(() -> rows.getRefreshableView().getCount() == 10 + 2);
        paged.onPullUpToRefresh(rows);
        TestBackend.waitFor(() -> rows.getRefreshableView().getCount() == 13 + 2);
    }

    @Test
    public void aPricePhotoOpensThePagerAtThatPhoto() throws Exception {
        OptistDeatilTwoActivity profile = openProfile("2001");
        GridView photos = (GridView) profile.findViewById(R.id.optp_info_ima);
        int count = photos.getAdapter().getCount();
        // The click passes position 1, and the pager's indicator shows the one-based position over
        // the total, e.g. "2/" + count.
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
        // The pager intent is looked up on the application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        assertEquals("2/" + count, text(pager, R.id.indicator));

        // started without pictures (a question with no photos) it shows an empty pager
        ImagePagerActivity empty = Robolectric.buildActivity(ImagePagerActivity.class).setup().get();
        assertEquals("", text(empty, R.id.indicator));
    }

    @Test
    public void theShopNameOpensTheShop() throws Exception {
        OptistDeatilTwoActivity profile = openProfile("2001");
        // Tapping the shop name starts ShopActivity with the shop id 501 under the optometrist_id
        // extra key.
        profile.findViewById(R.id.tv_address).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("501", intent.getStringExtra("optometrist_id"));
    }

    @Test
    public void theShopNameDoesNothingWithoutAProfile() throws Exception {
        // For unknown id 9999 the load ends with a toast, and tapping the shop name then starts
        // nothing.
        OptistDeatilTwoActivity profile = openProfile("9999");
        assertEquals("验光师不存在", ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.tv_address).performClick();
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void sharingReportsTheOutcome() throws Exception {
        OptistDeatilTwoActivity profile = openProfile("2001");
        profile.findViewById(R.id.title_right_icon).performClick();
        // tv_qq is the QQ row of the share popup. Idling lets the share callback post its result
        // toast.
        latestPopup().getContentView().findViewById(R.id.tv_qq).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("QQ 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCalendarMovesByMonthAndShowsThePlacesLeftOnADay() throws Exception {
        OptistDeatilTwoActivity profile = openProfile("2001");
        Calendar now = Calendar.getInstance();
        // The label is the year, a marker, the one-based month and a marker; Calendar.MONTH counts
        // from 0, hence the + 1.
        String thisMonth = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
        assertEquals(thisMonth, text(profile, R.id.date_text));
        // The right arrow leaves this month and the today button brings it back.
        profile.findViewById(R.id.iv_rights).performClick();
        assertTrue(!thisMonth.equals(text(profile, R.id.date_text)));
        profile.findViewById(R.id.tv_today).performClick();
        assertEquals(thisMonth, text(profile, R.id.date_text));

        // Tapping tomorrow opens a popup with the places shown for that day's two half-days, 3 and
        // 2 here.
        View popup = tapDay(profile, 1).getContentView();
        assertEquals("3人", ((TextView) popup.findViewById(R.id.tv_ordered_am)).getText().toString());
        assertEquals("2人", ((TextView) popup.findViewById(R.id.tv_ordered_em)).getText().toString());
    }
}
