/*
 * Drives the map navigation screen the way a user reaches it. setUp opens shop 503, taps its map
 * link and builds MapNaviActivity from the intent that tap started. It then takes the map from the
 * first child of the map container. The route helper opens the navigation popup, taps one
 * travel-mode row and runs the main looper, then returns the map's overlays for the tests to
 * check. Positions are compared with the shop and my-fix constants, which the assertions expect
 * the shop row and the location fix to report.
 */
package net.galtenex.yanbaba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapNaviActivityTest {
    /**
     * SHOP_* is where the shop marker and the route end must sit, and MY_* is where the fix and
     * the route start must sit. The route test expects the map centred on their midpoint, e.g.
     * latitude (39.915 + 39.983) / 2 = 39.949.
     */
    private static final double SHOP_LAT = 39.983, SHOP_LON = 116.316, MY_LAT = 39.915, MY_LON = 116.404;
    private MapNaviActivity activity;
    private BaiduMap map;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        // The shop is opened through ShopActivityTest, so the intent carries whatever extras the
        // shop screen really puts on it rather than extras built here.
        ShopActivity shop = ShopActivityTest.openShop("503");
        shop.findViewById(R.id.tv_map).performClick();
        Intent intent = shadowOf(shop).getNextStartedActivity();
        activity = Robolectric.buildActivity(MapNaviActivity.class, intent).setup().get();
        // R.id.bmapView is a LinearLayout whose first child is the MapView; getMap gives the map
        // whose overlays and status the tests read.
        map = ((MapView) ((LinearLayout) activity.findViewById(R.id.bmapView)).getChildAt(0)).getMap();
    }

    /**
     * A tolerance of 1e-9 is far finer than the coordinates' own precision, so this in effect asks
     * for the exact stored values.
     */
    private static void assertAt(double lat, double lon, LatLng point) {
        assertEquals(lat, point.latitude, 1e-9);
        assertEquals(lon, point.longitude, 1e-9);
    }

    /**
     * mode is the view id of a row in the navigation popup. The looper is idled after the tap so a
     * route result posted to the main thread is drawn before the overlays are read.
     */
    private List<Overlay> route(int mode) {
        activity.findViewById(R.id.btn_navigation).performClick();
        // The latest popup window is taken to be the one the navigation button has just opened.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return map.getOverlays();
    }

    /** Job 4: the shop is marked, the map follows my fix, a walking route is drawn from me to the shop. */
    @Test
    public void marksTheShopFollowsMeAndDrawsAWalkingRoute() {
        // Before any route is searched, overlay 0 is the shop marker.
        assertAt(SHOP_LAT, SHOP_LON, ((Marker) map.getOverlays().get(0)).getPosition());
        // The map only centres on my fix after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertAt(MY_LAT, MY_LON, map.getMapStatus().target);

        List<Overlay> drawn = route(R.id.rl_em);
        // A drawn route is three overlays in this order: a marker at my fix, a marker at the shop,
        // then the polyline between them.
        assertEquals(3, drawn.size());
        assertAt(MY_LAT, MY_LON, ((Marker) drawn.get(0)).getPosition());
        assertAt(SHOP_LAT, SHOP_LON, ((Marker) drawn.get(1)).getPosition());
        List<LatLng> line = ((Polyline) drawn.get(2)).getPoints();
        assertAt(MY_LAT, MY_LON, line.get(0));
        assertAt(SHOP_LAT, SHOP_LON, line.get(line.size() - 1));
        // zoomed to the route: centred between me and the shop
        assertAt((MY_LAT + SHOP_LAT) / 2, (MY_LON + SHOP_LON) / 2, map.getMapStatus().target);
    }

    /** A mode tapped before the first fix searches nothing; once the fix is in, the route is drawn. */
    @Test
    public void aRouteTappedBeforeTheFirstFixWaitsForIt() throws Exception {
        Intent intent = activity.getIntent();
        // Built with create() only, without start and resume. Here the first mode tap leaves just
        // the one marker, and the same tap repeated after the looper has run once gives the full
        // three-overlay route.
        activity = Robolectric.buildActivity(MapNaviActivity.class, intent).create().get();
        map = ((MapView) ((LinearLayout) activity.findViewById(R.id.bmapView)).getChildAt(0)).getMap();
        assertEquals(1, route(R.id.rl_pm).size());
        assertEquals(3, route(R.id.rl_pm).size());
    }

    @Test
    public void transitAndDrivingEachReplaceTheDrawnRouteAndLocationRecentres() {
        // The fix is let in before any mode is tapped, so each search below has a start point.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, route(R.id.rl_pm).size());
        // A second mode keeps the count at 3, so the new route replaces the drawn one instead of
        // adding to it.
        assertEquals(3, route(R.id.rl_am).size());
        // No idle follows the click, so the location button sets the map status during the click
        // itself.
        activity.findViewById(R.id.btn_location).performClick();
        assertAt(MY_LAT, MY_LON, map.getMapStatus().target);
    }
}
