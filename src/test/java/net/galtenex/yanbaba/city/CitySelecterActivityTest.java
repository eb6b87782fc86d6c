/*
 * Checks the city picker that the shop list opens. In setUp the shop list starts with its two
 * shops loaded, and openPicker taps its location row and replays the started intent. handedBack
 * asserts that a pick returns to the shop list's existing instance and finishes the picker. Its
 * intent is then delivered with newIntent, and the shop list reloads for the chosen city.
 */
package net.galtenex.yanbaba.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.activity.FindStoreActivity;
import net.galtenex.yanbaba.bean.StoreBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CitySelecterActivityTest {
    private ActivityController<FindStoreActivity> store;
    private ListView shops;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        store = Robolectric.buildActivity(FindStoreActivity.class).setup();
        shops = (ListView) store.get().findViewById(R.id.lv_store);
        // Waiting for both shops means every test starts from a fully loaded list.
        TestBackend.waitFor(() -> shops.getAdapter().getCount() == 2);
    }

    private CitySelecterActivity openPicker() {
        store.get().findViewById(R.id.ll_location).performClick();
        Intent intent = shadowOf(store.get()).getNextStartedActivity();
        return Robolectric.buildActivity(CitySelecterActivity.class, intent).setup().get();
    }

    private Intent handedBack(CitySelecterActivity picker) {
        Intent back = shadowOf(picker).getNextStartedActivity();
        assertEquals(FindStoreActivity.class.getName(), back.getComponent().getClassName());
        // Masking with both flags checks that CLEAR_TOP and SINGLE_TOP are each set, whatever
        // other flags the intent carries, so the existing shop list is reused and not stacked.
        int reuse = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(reuse, back.getFlags() & reuse);
        assertTrue(picker.isFinishing());
        return back;
    }

    /** Job 2: the picked city goes back to the shop list, which lists that city's shops. */
    @Test
    public void pickedCityGoesBackToTheShopListWithItsShops() throws Exception {
        CitySelecterActivity picker = openPicker();
        ListView cities = (ListView) picker.findViewById(R.id.lv_city);
        int shanghai = -1;
        // Finds the 上海市 row by name, not by a fixed index; if no row matched, shanghai would stay
        // -1.
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            if ("上海市".equals(cities.getAdapter().getItem(i))) {
                shanghai = i;
            }
        }
        shadowOf(cities).performItemClick(shanghai);
        store.newIntent(handedBack(picker));
        // The Shanghai pick leaves one shop, and the location label drops the 市 suffix: "上海市" in
        // the list, "上海" on the shop list.
        TestBackend.waitFor(() -> shops.getAdapter().getCount() == 1);
        assertEquals("亮晶晶眼镜(南京路店)", ((StoreBean) shops.getAdapter().getItem(0)).getStoreName());
        assertEquals("上海", ((TextView) store.get().findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void listsTheCityDataByPinyinAndOffersTheLocatedCity() {
        CitySelecterActivity picker = openPicker();
        ListView cities = (ListView) picker.findViewById(R.id.lv_city);
        assertEquals(38, cities.getAdapter().getCount());
        // Rows are ordered by pinyin, so 北京 (beijing) comes before 长春 (changchun).
        assertEquals("北京市", cities.getAdapter().getItem(0));
        assertEquals("长春市", cities.getAdapter().getItem(1));
        picker.findViewById(R.id.tv_current_city).performClick();
        // The located-city row hands back "北京" as cityName, without the 市 suffix the list rows
        // carry.
        assertEquals("北京", handedBack(picker).getStringExtra("cityName"));
    }

    @Test
    public void withoutAFixThereIsNoLocatedCityRow() {
        // Built without the shop list's intent, the picker has no located city, so that row is
        // hidden.
        CitySelecterActivity picker = Robolectric.buildActivity(CitySelecterActivity.class).setup().get();
        assertEquals(View.GONE, picker.findViewById(R.id.tv_current_city).getVisibility());
    }
}
