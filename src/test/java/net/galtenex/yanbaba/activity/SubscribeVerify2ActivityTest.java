/*
 * Robolectric tests of SubscribeVerify2Activity, the booking screen. They open it the way the
 * optometrist profile does: tap a day on the calendar, tap a period row in the popup, then build
 * the activity from the intent the profile started. day() formats dates relative to today so they
 * can be compared with the time field and with stored orders, and tapCell clicks service grid
 * cells. The tests cover a successful booking, full and past periods, the time picker, and the
 * checks on time, custom service name and price. setUp resets the backend so the seeded
 * optometrists and orders are present.
 */
package net.galtenex.yanbaba.activity;

import static net.galtenex.yanbaba.activity.OptistDeatilTwoActivityTest.latestPopup;
import static net.galtenex.yanbaba.activity.OptistDeatilTwoActivityTest.openProfile;
import static net.galtenex.yanbaba.activity.OptistDeatilTwoActivityTest.tapDay;
import static net.galtenex.yanbaba.activity.OptistDeatilTwoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscribeVerify2ActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
    }

    /**
     * Formats today plus the offset with the default calendar, e.g. day(1) is tomorrow as
     * yyyy-MM-dd; the tests append 上午, 下午 or 晚上 to match appointment times.
     */
    static String day(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    /** The booking screen as the profile opens it for a free period (row rl_am, rl_pm or rl_em) of a day. */
    static SubscribeVerify2Activity openBooking(String optometrist, int daysFromToday, int period) throws Exception {
        // period is the row id to tap in the day popup, e.g. R.id.rl_am for the morning.
        OptistDeatilTwoActivity profile = openProfile(optometrist);
        tapDay(profile, daysFromToday).getContentView().findViewById(period).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        SubscribeVerify2Activity activity = Robolectric.buildActivity(SubscribeVerify2Activity.class, intent).setup().get();
        GridView services = (GridView) activity.findViewById(R.id.gv_service_list);
        // The service list loads from the backend, so the test waits until the grid has an
        // adapter.
        TestBackend.waitFor(() -> services.getAdapter() != null);
        return activity;
    }

    static void tapCell(GridView grid, int position) {
        // getView builds a real cell so the click carries a view, as a tap would; position doubles
        // as the row id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Job 5: a free period on the calendar, two service items, a description: the order is on the server. */
    @Test
    public void booksAFreePeriodWithTheChosenItems() throws Exception {
        SubscribeVerify2Activity activity = openBooking("2001", 1, R.id.rl_am);
        assertEquals(day(1) + " 上午", text(activity, R.id.tv_time));
        GridView services = (GridView) activity.findViewById(R.id.gv_service_list);
        tapCell(services, 0);
        tapCell(services, 1);
        // Picking the first two cells joins their names with + and sums their prices to 80.0.
        assertEquals("验光+配镜", text(activity, R.id.tv_need));
        assertEquals("80.0", text(activity, R.id.et_need_pay));
        ((EditText) activity.findViewById(R.id.et_need_describe)).setText("看远处模糊");
        activity.findViewById(R.id.btn_ok).performClick();
        TestBackend.waitFor(activity::isFinishing);

        assertEquals("需求发布成功", ShadowToast.getTextOfLatestToast());
        // The order is found by the appointment time the screen showed: tomorrow's date plus 上午.
        List<JSONObject> orders = TestBackend.store().where("orders", "appointment_time", day(1) + " 上午");
        assertEquals(1, orders.size());
        JSONObject order = orders.get(0);
        assertEquals("2001", order.getString("common_user"));
        assertEquals("验光+配镜", order.getString("service_name"));
        // The stored price has two decimals (80.00) while the field shows 80.0.
        assertEquals("80.00", order.getString("service_price"));
        // The morning row rl_am is stored as time period am.
        assertEquals("am", order.getString("time_period"));
        assertEquals("看远处模糊", order.getString("service_describe"));
    }

    @Test
    public void aFullPeriodIsRefused() throws Exception {
        OptistDeatilTwoActivity profile = openProfile("2003");
        View popup = tapDay(profile, 2).getContentView();
        // Optometrist 2003's afternoon shows 0人 booked, yet tapping it is still refused as full.
        assertEquals("0人", ((android.widget.TextView) popup.findViewById(R.id.tv_ordered_pm)).getText().toString());
        popup.findViewById(R.id.rl_pm).performClick();
        assertEquals("预约人数已满", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void aPastDayHasNoPlaces() throws Exception {
        OptistDeatilTwoActivity profile = openProfile("2001");
        // Yesterday's morning is refused with the same full toast, and no booking screen opens.
        tapDay(profile, -1).getContentView().findViewById(R.id.rl_am).performClick();
        assertEquals("预约人数已满", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void thePickerRefusesAPeriodOfTodayThatHasBegun() throws Exception {
        // Opens the booking for this evening (rl_em), so the time field starts as today 晚上.
        SubscribeVerify2Activity activity = openBooking("2001", 0, R.id.rl_em);
        activity.findViewById(R.id.tv_time).performClick();
        PopupWindow picker = latestPopup();
        assertTrue(picker.isShowing());
        // the wheels start on today (the first listed date) and 上午: refused in the morning and all afternoon
        picker.getContentView().findViewById(R.id.tv_finish).performClick();
        // The picker stays open after refusing, and the earlier time is kept.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("请重新选择"));
        assertTrue(picker.isShowing());
        assertEquals(day(0) + " 晚上", text(activity, R.id.tv_time));
    }

    @Test
    public void aTypedTimeWithoutItsPeriodIsRefused() throws Exception {
        SubscribeVerify2Activity activity = openBooking("2001", 1, R.id.rl_pm);
        ((EditText) activity.findViewById(R.id.tv_need)).setText("验光");
        ((EditText) activity.findViewById(R.id.et_need_pay)).setText("30.00");
        ((EditText) activity.findViewById(R.id.tv_time)).setText(day(1));
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** Opened for an optometrist with no free dates, the picker's 完成 closes it and sets no time. */
    @Test
    public void withoutFreeDatesThePickerSetsNoTime() throws Exception {
        // Runs the shared check from SubscribeVerifyActivityTest on this activity class.
        SubscribeVerifyActivityTest.pickerWithoutFreeDatesSetsNoTime(SubscribeVerify2Activity.class);
    }

    @Test
    public void aCustomServiceNeedsAName() throws Exception {
        SubscribeVerify2Activity activity = openBooking("2001", 1, R.id.rl_pm);
        GridView services = (GridView) activity.findViewById(R.id.gv_service_list);
        // The last grid cell is the custom service; choosing it shows the ll_more input area.
        tapCell(services, services.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_more).getVisibility());
        ((EditText) activity.findViewById(R.id.et_need_pay)).setText("30");
        activity.findViewById(R.id.btn_ok).performClick();
        // A price alone is not enough for a custom service; its name is checked first.
        assertEquals("请填写自定义名称", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aZeroPriceIsRefused() throws Exception {
        SubscribeVerify2Activity activity = openBooking("2001", 1, R.id.rl_pm);
        ((EditText) activity.findViewById(R.id.tv_need)).setText("验光");
        ((EditText) activity.findViewById(R.id.et_need_pay)).setText("0.00");
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("请填写正确金额", ShadowToast.getTextOfLatestToast());
        // No order for tomorrow afternoon may exist after the refusal.
        assertTrue(TestBackend.store().where("orders", "appointment_time", day(1) + " 下午").isEmpty());
    }
}
