/*
 * Robolectric tests of the order notice detail screen, opened through GetPayDetailActivityTest's
 * helpers from a notice list that each setUp opens after resetting and logging into TestBackend.
 * They check the booked state of a read notice, the shop marker and route drawn on the Baidu map,
 * a route tapped before the first location fix, and the avatar link to the optometrist profile.
 * Three tests end by waiting until GetPayDetailActivityTest.sent reports a READ_NUMBER_ORDER
 * request.
 */
package net.galtenex.yanbaba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    /**
     * This is the notice list that each test opens its detail screen from; it is rebuilt in every
     * setUp.
     */
    private GetPayDetailActivity list;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        TestBackend.login(Robolectric.buildActivity(Activity.class).setup().get());
        // The list is opened only after login, because its content comes from the logged-in
        // backend.
        list = GetPayDetailActivityTest.openList();
    }

    @Test
    public void aReadBookedNoticeSendsNoReadMarkAndCannotBeBookedAgain() throws Exception {
        // Notice 1 is one already read and booked.
        OrderDetailActivity detail = GetPayDetailActivityTest.openNotice(list, 1);
        // Idling the main looper runs the work the screen posted while opening, so the button
        // state below is final.
        shadowOf(Looper.getMainLooper()).idle();
        TextView book = (TextView) detail.findViewById(R.id.iv_consult_goto);
        assertFalse(book.isEnabled());
        assertEquals(" 已预约 ", book.getText().toString());
        // A null from sent means no read-mark request went out for this already-read notice.
        assertNull(GetPayDetailActivityTest.sent("READ_NUMBER_ORDER"));
    }

    @Test
    public void marksTheShopAndDrawsTheChosenRouteFromMe() throws Exception {
        OrderDetailActivity detail = GetPayDetailActivityTest.openNotice(list, 0);
        // The MapView sits as the first child of the bmapView LinearLayout, so the map is reached
        // through that child.
        BaiduMap map = ((MapView) ((LinearLayout) detail.findViewById(R.id.bmapView)).getChildAt(0)).getMap();
        // Overlay 0 is the shop marker, at latitude 39.914.
        assertEquals(39.914, ((Marker) map.getOverlays().get(0)).getPosition().latitude, 1e-9);
        // Idling lets the first location fix arrive. Without it the route tap below would search
        // nothing, as the third test shows.
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.btn_navigation).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // rl_em is one of the route modes in the navigation popup; choosing it also closes the
        // popup.
        pop.getContentView().findViewById(R.id.rl_em).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pop.isShowing());
        // After the marker, the route polyline sits at overlay index 2.
        Polyline line = (Polyline) map.getOverlays().get(2);
        // The line starts at my position (39.915) and ends at the shop (39.914), so the route is
        // drawn from me to the shop.
        assertEquals(39.915, line.getPoints().get(0).latitude, 1e-9);
        assertEquals(39.914, line.getPoints().get(line.getPoints().size() - 1).latitude, 1e-9);
        TestBackend.waitFor(() -> GetPayDetailActivityTest.sent("READ_NUMBER_ORDER") != null);
    }

    /** A mode tapped before the first fix searches nothing; once the fix is in, the route is drawn. */
    @Test
    public void aRouteTappedBeforeTheFirstFixWaitsForIt() throws Exception {
        ((PullToRefreshListView) list.findViewById(R.id.lv_no_and_had_subscribe)).getRefreshableView().performItemClick(null, 1, 1);
        // Item 1 of the list's refreshable view was clicked with a null view, and the intent it
        // started is taken here.
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Only create() runs here, not setup(), and the looper is not idled, so no location fix
        // has arrived yet when the route mode is tapped.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).create().get();
        BaiduMap map = ((MapView) ((LinearLayout) detail.findViewById(R.id.bmapView)).getChildAt(0)).getMap();
        detail.findViewById(R.id.btn_navigation).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.rl_am).performClick();
        // Only the shop marker is on the map: the early tap drew nothing.
        assertEquals(1, map.getOverlays().size());
        shadowOf(Looper.getMainLooper()).idle();
        // The same mode is tapped again after idling delivers the fix, and this time the route is
        // added.
        pop.getContentView().findViewById(R.id.rl_am).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Three overlays now, with the route line at index 2 as in the previous test.
        assertEquals(3, map.getOverlays().size());
        TestBackend.waitFor(() -> GetPayDetailActivityTest.sent("READ_NUMBER_ORDER") != null);
    }

    @Test
    public void theAvatarOpensTheOptometristsProfile() throws Exception {
        OrderDetailActivity detail = GetPayDetailActivityTest.openNotice(list, 0);
        // The avatar starts the optometrist profile with optometrist_id "2001", the notice's
        // optometrist.
        detail.findViewById(R.id.iv_user_icon).performClick();
        Intent profile = shadowOf(detail).getNextStartedActivity();
        assertEquals(OptistDeatilTwoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2001", profile.getStringExtra("optometrist_id"));
        TestBackend.waitFor(() -> GetPayDetailActivityTest.sent("READ_NUMBER_ORDER") != null);
    }
}
