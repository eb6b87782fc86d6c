/*
 * Robolectric tests for MainActivity and its home tab, FindOptometristFragment: badges and a
 * profile refresh from the server, a location update, the home entries, the camera scanner, tab
 * switching and logout. setUp changes the nickname on the server, logs in, clears the static
 * current user and zeroes the latitude, then waits until a badge shows and the cache holds the new
 * nickname. Each later check therefore depends on work the screen did after it was created. The
 * scan test drives the real preview path: surface callbacks, the camera field and its preview
 * callback.
 */
package net.galtenex.yanbaba.activity;

import static net.galtenex.yanbaba.Taps.next;
import static net.galtenex.yanbaba.Taps.started;
import static net.galtenex.yanbaba.activity.FindOptometristActivityTest.frame;
import static net.galtenex.yanbaba.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.bean.LocationBean;
import net.galtenex.yanbaba.bean.UserBean;
import net.galtenex.yanbaba.fragment.FindOptometristFragment;
import net.galtenex.yanbaba.util.CacheManager;
import net.galtenex.yanbaba.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** MainActivity and its first tab, FindOptometristFragment. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The controller is kept so the logout test can destroy the screen and check what stops with
     * it.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        // A nickname that differs from the login data shows whether the main screen refreshed the
        // profile from the server.
        TestBackend.store().get("users", TestBackend.USER_ID).put("nickname", "新昵称");
        TestBackend.login(Robolectric.buildActivity(Activity.class).setup().get());
        UserBean.me = new UserBean(); // a later launch: only the cache knows the user
        // A zero latitude means that the later 39.915 can only come from the screen's own location
        // update.
        LocationBean.locationBean.setLat(0);
        screen = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", "1")).setup();
        main = screen.get();
        // Waits for both the badge and the refreshed nickname, because each arrives asynchronously
        // after creation.
        TestBackend.waitFor(() -> ((TextView) main.findViewById(R.id.tv_cerf_name)).getVisibility() == View.VISIBLE
                && "新昵称".equals(CacheManager.userInfo.get(main).getNickname()));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Job 5: badges and profile from the server, the location kept, the home tab opens its screens. */
    @Test
    public void showsTheBadgesKeepsProfileAndLocationAndTheHomeTabOpensItsScreens() throws Exception {
        assertEquals("1", text(R.id.tv_get_goto));
        assertEquals("1", text(R.id.tv_cerf_name));
        assertEquals(TestBackend.PHONE, CacheManager.userInfo.get(main).getAccount_number());
        // The location update sets the shared LocationBean, checked to within 1e-9.
        assertEquals(39.915, LocationBean.locationBean.getLat(), 1e-9);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.id_content) instanceof FindOptometristFragment);

        // Each home entry must start its own screen.
        tap(main, R.id.tv_search);
        started(main, FindOptometristActivity.class);
        tap(main, R.id.tv_nearby);
        started(main, NearbyOptometristActivity.class);
        tap(main, R.id.tv_store);
        started(main, FindStoreActivity.class);
        tap(main, R.id.tv_need);
        started(main, MyNeed2Activity.class);
        ListView questions = (ListView) main.findViewById(R.id.nslv_evaluate); // the Q&A corner below the entries
        TestBackend.waitFor(() -> questions.getAdapter().getCount() == 10);
        assertTrue(questions.isShown());
    }

    /** Job 6: 扫一扫 opens the scanner; the camera shows an optometrist's code and that profile opens. */
    @Test
    public void scansAnOptometristsCodeWithTheCamera() throws Exception {
        tap(main, R.id.tv_scan);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.sv_preview);
        // The first callback registered on the preview's fake holder stands for the scanner's
        // surface listener, which opens the camera once the surface exists.
        SurfaceHolder.Callback surface = shadowOf(preview).getFakeSurfaceHolder().getCallbacks().iterator().next();
        surface.surfaceCreated(preview.getHolder()); // the preview shows
        // The opened camera is read from the scanner's private "camera" field, so the frame can be
        // built at its exact preview size.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A preview frame containing a code is decoded and finishes the scanner.
        shadowOf(camera).invokePreviewCallback(frame("2001", size.width, size.height));
        assertTrue(capture.isFinishing());
        surface.surfaceDestroyed(preview.getHolder());
        // Destroying the surface must release the camera.
        assertTrue(shadowOf(camera).isReleased());

        // The scanner's result code and intent are handed back to the main screen, which then
        // starts that optometrist's profile.
        shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        OptistDeatilTwoActivity profile = next(main, OptistDeatilTwoActivity.class).get();
        TestBackend.waitFor(() -> OptistDeatilTwoActivityTest.text(profile, R.id.tv_name).length() > 0);
        assertEquals("张伟", OptistDeatilTwoActivityTest.text(profile, R.id.tv_name));
    }

    @Test
    public void tabsSwitchAndLogoutClosesIt() {
        // Idling lets the tab switch finish before visibility is checked. The personal tab shows
        // settings and hides the home entries and the Q&A list.
        tap(main, R.id.id_tab_personage);
        ShadowLooper.idleMainLooper();
        assertTrue(main.findViewById(R.id.rl_setting).isShown());
        assertFalse(main.findViewById(R.id.tv_nearby).isShown());
        assertFalse(main.findViewById(R.id.nslv_evaluate).isShown());
        // The selected tab's label turns green and the other tab's label turns gray.
        assertEquals(main.getResources().getColor(R.color.textGreen), ((TextView) main.findViewById(R.id.tv_tab_personage)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.textGray), ((TextView) main.findViewById(R.id.tv_tab_home_page)).getCurrentTextColor());
        // The logout broadcast finishes the main screen once the looper delivers it.
        main.sendBroadcast(new Intent("LOGOUT_APP"));
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        screen.destroy(); // the location client stops with the screen
        LocationBean.locationBean.setLat(0);
        // Six seconds of looper time pass after the destroy, and the latitude stays 0, so no
        // location update arrives once the screen is gone.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(0, LocationBean.locationBean.getLat(), 0);
    }
}
