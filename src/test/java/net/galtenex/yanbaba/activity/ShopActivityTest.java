/*
 * Robolectric tests of ShopActivity, the shop detail screen. openShop opens it the way
 * FindStoreActivity does, with the shop id in the optometrist_id extra, and waits until the name
 * is filled in or a toast appears. The tests check the shop details, the optometrist list and its
 * tap, the introduction tab, the photo slots and LookPhotoActivity paging, recreation, an unknown
 * shop and the share popup. setUp resets the backend so the seeded shops 501 and 503 are there.
 */
package net.galtenex.yanbaba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
    }

    /** Opened as FindStoreActivity opens it, with the shop's id. */
    static ShopActivity openShop(String id) throws Exception {
        // The shop id goes in an extra named optometrist_id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("optometrist_id", id);
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        TextView name = (TextView) activity.findViewById(R.id.tv_shop_name);
        // Waiting on either condition lets an unknown shop, which only shows a toast, return as
        // well.
        TestBackend.waitFor(() -> name.length() > 0 || ShadowToast.getLatestToast() != null);
        return activity;
    }

    /** Job 3: name, address, the shop's optometrists (tap opens one), its introduction, a photo in the pager. */
    @Test
    public void showsTheShopItsOptometristsIntroductionAndPhotos() throws Exception {
        ShopActivity activity = openShop("503");
        assertEquals("清晰视界(中关村店)", ((TextView) activity.findViewById(R.id.tv_shop_name)).getText().toString());
        assertEquals("工作地点：北京市海淀区中关村大街27号", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());

        ListView optos = (ListView) activity.findViewById(R.id.lv_opto);
        // Shop 503 lists one optometrist.
        assertEquals(1, optos.getAdapter().getCount());
        shadowOf(optos).performItemClick(0);
        Intent opto = shadowOf(activity).getNextStartedActivity();
        // A tap opens that optometrist's profile, identified by the class name string.
        assertEquals("net.galtenex.yanbaba.activity.OptistDeatilTwoActivity", opto.getComponent().getClassName());
        // The profile is opened with the optometrist's own id, 2002.
        assertEquals("2002", opto.getStringExtra("optometrist_id"));

        activity.findViewById(R.id.tv_tab_data2).performClick();
        // Idling lets the tab switch and its fragment settle before the introduction text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The introduction is compared with the Store's shop_explain for shop 503, not with a
        // fixed string.
        assertEquals(TestBackend.store().get("shops", "503").getString("shop_explain"),
                ((TextView) activity.findViewById(R.id.tv_store_intro)).getText().toString());

        activity.findViewById(R.id.iv_shop_photo5).performClick();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        // The fifth photo slot is sent as index 4.
        assertEquals(4, photo.getIntExtra("currentItem", -1));
        LookPhotoActivity look = Robolectric.buildActivity(LookPhotoActivity.class, photo).setup().get();
        // shop 503 has photos 1 and 5 only: photo 5 is the second of two pages
        assertEquals("2/2", ((TextView) look.findViewById(R.id.tv_page)).getText().toString());
    }

    /** Recreated on the introduction tab, the screen keeps one fragment per tab and shows the first. */
    @Test
    public void recreatingKeepsOneFragmentPerTab() throws Exception {
        ActivityController<ShopActivity> shop = Robolectric.buildActivity(ShopActivity.class,
                new Intent().putExtra("optometrist_id", "503")).setup();
        shop.get().findViewById(R.id.tv_tab_data2).performClick();
        // Recreating after switching tabs makes the screen rebuild with restored fragments.
        shop.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewGroup tabs = (ViewGroup) shop.get().findViewById(R.id.id_content);
        // Exactly two fragment views: restoring must not add copies next to the new ones.
        assertEquals(2, tabs.getChildCount());
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            // The tab holding lv_opto, the first tab, is the only visible one.
            assertEquals(tab.findViewById(R.id.lv_opto) != null, tab.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void unknownShopSaysSo() throws Exception {
        ShopActivity activity = openShop("999");
        assertEquals("店铺不存在", ShadowToast.getTextOfLatestToast());
        // with no shop there is no place to show on the map
        activity.findViewById(R.id.tv_map).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void photosFiveToEightShowOnlyWhenTheShopHasThem() throws Exception {
        ShopActivity activity = openShop("501");
        // Shop 501 has a sixth photo but no seventh; a missing slot is INVISIBLE, so it keeps its
        // space.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_shop_photo6).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_shop_photo7).getVisibility());
    }

    @Test
    public void shareGoesToUmengOrWeChat() throws Exception {
        ShopActivity activity = openShop("503");
        // iv_right opens the share popup.
        activity.findViewById(R.id.iv_right).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_qq).performClick();
        // Idling lets the QQ share complete and post its toast.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("QQ 分享成功啦", ShadowToast.getTextOfLatestToast());
        pop.getContentView().findViewById(R.id.tv_weixin_friend).performClick();
        // WXAPIFactory.lastReq holds the last WeChat request; the friend-circle button sends it to
        // the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastReq).scene);
    }
}
