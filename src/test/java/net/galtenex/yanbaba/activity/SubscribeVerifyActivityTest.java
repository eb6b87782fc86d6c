/*
 * Drives the booking screen through the same taps a user makes, against the in-memory TestBackend
 * that setUp resets before every test. The path runs from the profile of optometrist "2001" to its
 * package popup, then the package details, then the booking screen. openPackage is the shared
 * entry point, and each test then reads the screen's views or the backend's "orders", "slots" and
 * "packages" rows to check the outcome. Server replies are awaited with TestBackend.waitFor, while
 * refusals the screen makes on its own are asserted right after the click.
 * pickerWithoutFreeDatesSetsNoTime is static and takes the activity class, so the same
 * no-free-dates path can run against another screen type.
 */
package net.galtenex.yanbaba.activity;

import static net.galtenex.yanbaba.activity.OptistDeatilTwoActivityTest.latestPopup;
import static net.galtenex.yanbaba.activity.OptistDeatilTwoActivityTest.openProfile;
import static net.galtenex.yanbaba.activity.OptistDeatilTwoActivityTest.tapDay;
import static net.galtenex.yanbaba.activity.OptistDeatilTwoActivityTest.text;
import static net.galtenex.yanbaba.activity.SubscribeVerify2ActivityTest.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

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
public class SubscribeVerifyActivityTest {

    @Before
    public void setUp() throws Exception {
        // Restores the backend rows, so removals and edits made by one test, such as deleted slots
        // or blanked package names, do not carry into the next.
        TestBackend.reset();
    }

    /** The package screen as the profile's package list opens it. */
    static ServiceDetailsActivity openPackage(int position) throws Exception {
        // The profile's tv_service_item opens a popup whose lv_item list holds the packages.
        // Clicking row position starts ServiceDetailsActivity, and that started intent is replayed
        // into a fresh activity, so the details screen gets exactly the extras the profile sent.
        OptistDeatilTwoActivity profile = openProfile("2001");
        profile.findViewById(R.id.tv_service_item).performClick();
        shadowOf((ListView) latestPopup().getContentView().findViewById(R.id.lv_item)).performItemClick(position);
        return Robolectric.buildActivity(ServiceDetailsActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
    }

    /** Job 6: a package, then 预约, a date and period: the order for that package is on the server. */
    @Test
    public void booksAServicePackage() throws Exception {
        ServiceDetailsActivity details = openPackage(1);
        // Position 1 is the package checked here: its name, its price with two decimals and a
        // currency sign, and three item rows.
        assertEquals("青少年近视防控", text(details, R.id.tv_shop_name));
        assertEquals("¥280.00", text(details, R.id.tv_name));
        assertEquals(3, ((ListView) details.findViewById(R.id.lv_need)).getAdapter().getCount());

        // The title bar's right text is the booking entry; its intent carries the package into
        // SubscribeVerifyActivity.
        details.findViewById(R.id.title_right_text).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        SubscribeVerifyActivity activity = Robolectric.buildActivity(SubscribeVerifyActivity.class, intent).setup().get();
        assertEquals("张伟", text(activity, R.id.tv_name));
        // Selects package row 1 on the booking screen, matching the package opened above, so the
        // order below is for it.
        shadowOf((ListView) activity.findViewById(R.id.lv_need)).performItemClick(1);
        activity.findViewById(R.id.tv_time).performClick();
        // Confirming the picker without moving it takes its first choice, today's morning, so the
        // field reads day(0) plus 上午 and the popup closes.
        latestPopup().getContentView().findViewById(R.id.tv_finish).performClick();
        assertEquals(day(0) + " 上午", text(activity, R.id.tv_time));
        assertFalse(latestPopup().isShowing());
        activity.findViewById(R.id.btn_ok).performClick();
        // The screen finishes only after the booking is done, so waiting on isFinishing places the
        // checks below after the success toast and the stored row.
        TestBackend.waitFor(activity::isFinishing);

        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        List<JSONObject> orders = TestBackend.store().rows("orders");
        // The last row of "orders" is taken as the order just placed.
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals("2", order.getString("serve_id"));
        assertEquals(day(0) + " 上午", order.getString("appointment_time"));
        // The price is stored without the currency sign shown on the details screen: "¥280.00"
        // there, "280.00" here.
        assertEquals("280.00", order.getString("service_price"));
    }

    /** After a refused booking the newly typed time is sent; a time without its period is refused here. */
    @Test
    public void aRefusedBookingSendsTheNewTimeWhenTriedAgain() throws Exception {
        ServiceDetailsActivity details = openPackage(1);
        details.findViewById(R.id.title_right_text).performClick();
        SubscribeVerifyActivity activity = Robolectric.buildActivity(SubscribeVerifyActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        EditText time = (EditText) activity.findViewById(R.id.tv_time);
        // A date 20 days ahead is typed straight into the field, bypassing the picker. The server
        // refuses it, and the test waits for that toast before retrying.
        time.setText(day(20) + " 上午");
        activity.findViewById(R.id.btn_ok).performClick();
        TestBackend.waitFor(() -> "该日期不可预约".equals(ShadowToast.getTextOfLatestToast()));
        // A date with no period is refused on the screen itself, so its toast is checked at once,
        // with no wait for the server.
        time.setText(day(1));
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("请设置时间", ShadowToast.getTextOfLatestToast());
        time.setText(day(1) + " 下午");
        activity.findViewById(R.id.btn_ok).performClick();
        TestBackend.waitFor(activity::isFinishing);
        List<JSONObject> orders = TestBackend.store().rows("orders");
        assertEquals(day(1) + " 下午", orders.get(orders.size() - 1).getString("appointment_time"));
        // The period is also sent as its own field: the 下午 in the typed text becomes "pm".
        assertEquals("pm", orders.get(orders.size() - 1).getString("time_period"));
    }

    /** With no free dates the picker's 完成 closes it and leaves the time unset. */
    @Test
    public void withoutFreeDatesThePickerSetsNoTime() throws Exception {
        pickerWithoutFreeDatesSetsNoTime(SubscribeVerifyActivity.class);
    }

    /** Opens `type` from package 0 of an optometrist without free dates and taps the time, then 完成. */
    static void pickerWithoutFreeDatesSetsNoTime(Class<? extends Activity> type) throws Exception {
        // Removing every slot of optometrist 2001 before any screen opens leaves the picker no
        // free dates to offer.
        TestBackend.store().rows("slots").removeIf(slot -> "2001".equals(slot.getString("optist_id")));
        ServiceDetailsActivity details = openPackage(0);
        details.findViewById(R.id.title_right_text).performClick();
        Activity activity = Robolectric.buildActivity(type, shadowOf(details).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.tv_time).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_finish).performClick();
        assertFalse(latestPopup().isShowing());
        // An empty field shows that 完成 on an empty picker writes nothing, not a blank or
        // placeholder time.
        assertEquals("", text(activity, R.id.tv_time));
    }

    /** Opened for a free period of an optometrist without packages, the screen says so on 确定. */
    @Test
    public void withoutPackagesTheScreenOpensAndSaysSo() throws Exception {
        // With the packages gone the package-details path cannot be used, so the screen is reached
        // from the profile's calendar instead.
        TestBackend.store().rows("packages").removeIf(pkg -> "2001".equals(pkg.getString("optist_id")));
        OptistDeatilTwoActivity profile = openProfile("2001");
        // tapDay returns the popup for day 1. Its rl_am row books the morning and starts the
        // booking screen with that time filled in.
        tapDay(profile, 1).getContentView().findViewById(R.id.rl_am).performClick();
        SubscribeVerifyActivity activity = Robolectric.buildActivity(SubscribeVerifyActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        assertEquals(day(1) + " 上午", text(activity, R.id.tv_time));
        activity.findViewById(R.id.btn_ok).performClick();
        // The refusal is local, so the toast is read right after the click.
        assertEquals("服务列表为空", ShadowToast.getTextOfLatestToast());
    }

    /** A package whose item names are only spaces opens with an empty item list, here and from the booking screen. */
    @Test
    public void aPackageWithoutItemNamesOpens() throws Exception {
        // Every package of 2001 gets a name made of a single space, so item lists built from these
        // names have nothing to show.
        for (JSONObject pkg : TestBackend.store().where("packages", "optist_id", "2001")) {
            pkg.put("service_name", " ");
        }
        ServiceDetailsActivity details = openPackage(0);
        assertEquals(0, ((ListView) details.findViewById(R.id.lv_need)).getAdapter().getCount());
        // The divider under the item list is hidden together with the empty list.
        assertEquals(View.GONE, details.findViewById(R.id.v_line).getVisibility());
        details.findViewById(R.id.title_right_text).performClick();
        SubscribeVerifyActivity activity = Robolectric.buildActivity(SubscribeVerifyActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        ListView packages = (ListView) activity.findViewById(R.id.lv_need);
        // The row view is built straight from the adapter so that its rl_seek_b control can be
        // clicked.
        packages.getAdapter().getView(0, null, packages).findViewById(R.id.rl_seek_b).performClick();
        ServiceDetailsTwoActivity two = Robolectric.buildActivity(ServiceDetailsTwoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The second details screen treats the same blank names the same way: no rows and a hidden
        // divider.
        assertEquals(0, ((ListView) two.findViewById(R.id.lv_need)).getAdapter().getCount());
        assertEquals(View.GONE, two.findViewById(R.id.v_line).getVisibility());
    }

    @Test
    public void aPackageRowOpensItsDetails() throws Exception {
        ServiceDetailsActivity details = openPackage(0);
        details.findViewById(R.id.title_right_text).performClick();
        SubscribeVerifyActivity activity = Robolectric.buildActivity(SubscribeVerifyActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        ListView packages = (ListView) activity.findViewById(R.id.lv_need);
        // Row 1 of the booking screen's list is the package named 青少年近视防控; its rl_seek_b opens
        // ServiceDetailsTwoActivity for that package.
        packages.getAdapter().getView(1, null, packages).findViewById(R.id.rl_seek_b).performClick();
        ServiceDetailsTwoActivity two = Robolectric.buildActivity(ServiceDetailsTwoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("青少年近视防控", text(two, R.id.tv_shop_name));
        assertEquals("适合6-18岁。", text(two, R.id.tv_need_describe));
        assertEquals(3, ((ListView) two.findViewById(R.id.lv_need)).getAdapter().getCount());
    }
}
