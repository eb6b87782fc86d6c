/*
 * Tests the screen where a customer publishes a need. setUp logs in the seed customer, stores a
 * position, opens MyNeed2Activity and waits until the service grid has an adapter. Tests tap grid
 * cells with helpers shared from other test classes and fill the form. They read the outcome from
 * the screen, from toasts, or from the orders rows and uploaded files in TestBackend's store.
 * Selecting services fills a price field the user cannot edit, and publishing is refused without
 * an appointment time.
 */
package net.galtenex.yanbaba.activity;

import static net.galtenex.yanbaba.activity.OptistDeatilTwoActivityTest.latestPopup;
import static net.galtenex.yanbaba.activity.OptistDeatilTwoActivityTest.text;
import static net.galtenex.yanbaba.activity.SubscribeVerify2ActivityTest.day;
import static net.galtenex.yanbaba.activity.SubscribeVerify2ActivityTest.tapCell;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.bean.LocationBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyNeed2ActivityTest {
    private MyNeed2Activity activity;
    private GridView services;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        TestBackend.login(Robolectric.buildActivity(Activity.class).setup().get());
        // The position is set before the activity is built, so anything the screen reads from
        // LocationBean during setup already sees this fix.
        LocationBean.locationBean.setLon(116.40);
        LocationBean.locationBean.setLat(39.91);
        activity = Robolectric.buildActivity(MyNeed2Activity.class).setup().get();
        services = (GridView) activity.findViewById(R.id.gv_service_list);
        // Tests only start tapping cells once the service list has loaded into the grid.
        TestBackend.waitFor(() -> services.getAdapter() != null);
    }

    /** Job 7: two service types, a description, tomorrow morning and two photos: the need is on the server. */
    @Test
    public void publishesANeedWithItsPhotos() throws Exception {
        // Cells 0 and 1 together give a sum of 80.0 and a service name joined with "+", as the
        // stored row shows at the end.
        tapCell(services, 0);
        tapCell(services, 1);
        assertEquals("80.0", text(activity, R.id.et_need_pay));
        ((EditText) activity.findViewById(R.id.et_need_describe)).setText("想配一副近视镜");

        // Tapping the time label opens a popup picker. The date wheel starts on the current day
        // and the half-day wheel is left at its first value.
        activity.findViewById(R.id.tv_time).performClick();
        assertTrue(latestPopup().isShowing());
        View picker = latestPopup().getContentView();
        View dates = picker.findViewById(R.id.vs_year);
        // The date wheel is scrolled by 40 dp, converted to pixels with the display density. That
        // is one step, which lands on tomorrow as the assertion below expects.
        dates.scrollTo(0, (int) (40 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density));
        // The ACTION_UP makes the wheel settle on the scrolled row, and the 200 ms of looper time
        // lets that settling finish before Finish is tapped.
        dates.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        picker.findViewById(R.id.tv_finish).performClick();
        assertEquals(day(1) + " 上午", text(activity, R.id.tv_time));

        GridView photos = (GridView) activity.findViewById(R.id.gv_gridview);
        tapCell(photos, 0);
        // The photo picker is started for a result; its intent is handed back below together with
        // the chosen paths.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        // Two temp files whose first bytes differ (0 and 1), so the stored upload can be matched
        // to the second photo by its content.
        for (int i = 0; i < 2; i++) {
            File photo = File.createTempFile("eye", ".jpg");
            photo.deleteOnExit();
            Files.write(photo.toPath(), new byte[]{(byte) i, 1, 2, 3});
            paths.add(photo.getPath());
        }
        // select_result is the extra the screen reads the picked paths from.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        assertEquals(3, photos.getAdapter().getCount()); // two photos and the "+" cell

        // title_right_text is the publish action. The screen finishes on success, which is what
        // the wait relies on.
        activity.findViewById(R.id.title_right_text).performClick();
        TestBackend.waitFor(activity::isFinishing);
        assertEquals("需求发布成功", ShadowToast.getTextOfLatestToast());
        List<JSONObject> orders = TestBackend.store().rows("orders");
        // The new need is taken to be the last row of orders.
        JSONObject need = orders.get(orders.size() - 1);
        // The server stores the need with order_state 5 and the price written with two decimals.
        assertEquals("5", need.getString("order_state"));
        assertEquals("验光+配镜", need.getString("service_name"));
        assertEquals("80.00", need.getString("service_price"));
        assertEquals(day(1) + " 上午", need.getString("appointment_time"));
        assertEquals("想配一副近视镜", need.getString("service_describe"));
        // Only the part of serve_pic1 after the last '/' is the stored file name. Its bytes must
        // equal the second photo's, whose first byte is 1.
        String picture = need.getString("serve_pic1");
        assertArrayEquals(Files.readAllBytes(new File(paths.get(1)).toPath()),
                TestBackend.store().file(picture.substring(picture.lastIndexOf('/') + 1)));
    }

    @Test
    public void anItemTappedTwiceIsDroppedFromTheSum() throws Exception {
        // Tapping cell 0 again deselects it, so only cell 2 is left. Its name and its price of
        // 80.0 fill the two fields.
        tapCell(services, 0);
        tapCell(services, 2);
        tapCell(services, 0);
        assertEquals("视功能检查", text(activity, R.id.tv_need));
        assertEquals("80.0", text(activity, R.id.et_need_pay));
        // Once services are chosen, the price field is disabled.
        assertFalse(activity.findViewById(R.id.et_need_pay).isEnabled());
    }

    @Test
    public void aNeedWithoutATimeIsRefused() throws Exception {
        // One service and no time: the publish tap is refused with a toast and the screen stays
        // open.
        tapCell(services, 0);
        activity.findViewById(R.id.title_right_text).performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
