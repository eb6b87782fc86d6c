/*
 * Opens MainActivity already logged in and switches to the personal tab. Its tests check the rows
 * of that tab, the full-screen avatar popup, and profile editing and avatar upload in
 * MyInfoActivity. Login runs on a throwaway Activity before MainActivity is built, so the tab
 * starts with a session. Results are checked in three places: the screen, the backend store and
 * CacheManager's cached user.
 */
package net.galtenex.yanbaba.fragment;

import static net.galtenex.yanbaba.Taps.edit;
import static net.galtenex.yanbaba.Taps.next;
import static net.galtenex.yanbaba.Taps.started;
import static net.galtenex.yanbaba.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Store;
import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.Taps;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.activity.AfterSalesServiceAty;
import net.galtenex.yanbaba.activity.BalanceMoneyActivity;
import net.galtenex.yanbaba.activity.CheckRoundActivity;
import net.galtenex.yanbaba.activity.MainActivity;
import net.galtenex.yanbaba.activity.MyInfoActivity;
import net.galtenex.yanbaba.activity.MySubscribeActivity;
import net.galtenex.yanbaba.activity.MyWalletActivity;
import net.galtenex.yanbaba.activity.OptoCerfActivity;
import net.galtenex.yanbaba.activity.OptoDataActivity;
import net.galtenex.yanbaba.activity.SettingActivity;
import net.galtenex.yanbaba.util.CacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** MineCentreFragment (MainActivity's tab 3) and MyInfoActivity in its profile mode. */
@RunWith(RobolectricTestRunner.class)
public class MineCentreFragmentTest {
    /**
     * The backend's data, read to prove that edits reached the server and not just the screen.
     */
    private Store store;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        store = TestBackend.store();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // MyInfoActivity's photo file needs the SD card
        // Logs in from a plain Activity so that MainActivity launches with a session already
        // present.
        TestBackend.login(Robolectric.buildActivity(Activity.class).setup().get());
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", "1")).setup().get();
        tap(main, R.id.id_tab_personage);
        // Lets work posted by the tab switch finish before the tests tap its rows.
        ShadowLooper.idleMainLooper();
    }

    /** Job 6: my profile opens from the tab; a field is saved through EditInfoActivity and a new avatar uploaded. */
    @Test
    public void editsMyProfileAndUploadsANewAvatar() throws Exception {
        tap(main, R.id.rl_my_information);
        // Takes the MyInfoActivity that the tap started and drives it, so later taps and edits act
        // on it.
        ActivityController<MyInfoActivity> info = next(main, MyInfoActivity.class);
        TextView name = (TextView) info.get().findViewById(R.id.tv_name);
        assertEquals("小明", name.getText().toString());
        // The checks below cover the shown text, the users row and CacheManager's user, so a save
        // that updated only one copy fails.
        edit(info, R.id.rl_name, "大明", 0);
        assertEquals("大明", name.getText().toString());
        assertEquals("大明", store.get("users", TestBackend.USER_ID).getString("nickname"));
        assertEquals("大明", CacheManager.userInfo.get(main).getNickname());

        // Keeps the old avatar to prove that the upload changed the server row, and then that the
        // cache holds the same new value.
        String before = store.get("users", TestBackend.USER_ID).getString("avatar");
        Taps.pickAvatar(info.get());
        // The upload answers asynchronously; its success toast marks the point where the store can
        // be read.
        TestBackend.waitFor(() -> "头像编辑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(before, store.get("users", TestBackend.USER_ID).getString("avatar"));
        assertEquals(store.get("users", TestBackend.USER_ID).getString("avatar"), CacheManager.userInfo.get(main).getPhoto());
    }

    @Test
    public void eachRowOpensItsScreen() {
        // Pairs each row id with the activity it must start; note that rl_address starts
        // AfterSalesServiceAty.
        Object[][] rows = {{R.id.rl_subscribe, MySubscribeActivity.class}, {R.id.rl_balance, BalanceMoneyActivity.class},
                {R.id.rl_optoCerf, OptoCerfActivity.class}, {R.id.rl_checkRound, CheckRoundActivity.class},
                {R.id.rl_optodata, OptoDataActivity.class}, {R.id.rl_address, AfterSalesServiceAty.class},
                {R.id.rl_setting, SettingActivity.class}, {R.id.iv_wallet_icon, MyWalletActivity.class}};
        // Rows are tapped one at a time, so each started screen is checked right after its own
        // tap.
        for (Object[] row : rows) {
            tap(main, (Integer) row[0]);
            started(main, (Class<? extends Activity>) row[1]);
        }
        // The profile row is checked on its own because it must also pass PersonCenter "1", which
        // puts MyInfoActivity in its profile mode.
        tap(main, R.id.rl_my_information);
        assertEquals("1", started(main, MyInfoActivity.class).getStringExtra("PersonCenter"));
    }

    @Test
    public void theAvatarOpensFullScreenAndATapClosesIt() {
        tap(main, R.id.iv_user_icon);
        // The full-size avatar is a PopupWindow rather than a Dialog, so it is fetched from the
        // application's shadow.
        PopupWindow photo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(photo.isShowing());
        // A click on the large image inside the popup must dismiss it.
        photo.getContentView().findViewById(R.id.iv_hard_large).performClick();
        assertFalse(photo.isShowing());
    }
}
