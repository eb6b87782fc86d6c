/*
 * Robolectric tests for the store finder: the screen lists shops for the current city, filters
 * them by the text in its search box and opens the tapped shop. setUp builds the screen with a
 * plain intent and waits until the two shops for the default city are listed. Filtering tests
 * assert right after setText with no wait, so filtering happens in step with text changes. The
 * city-change test sends a new intent through the kept controller and polls until the other city's
 * shops arrive.
 */
package net.galtenex.yanbaba.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.bean.StoreBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FindStoreActivityTest {
    /**
     * The controller is kept so that a later test can deliver a new intent to the same running
     * screen.
     */
    private ActivityController<FindStoreActivity> controller;
    private FindStoreActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        // nothing in the tree starts this screen: a plain intent, as a home-screen entry would send
        controller = Robolectric.buildActivity(FindStoreActivity.class).setup();
        activity = controller.get();
        list = (ListView) activity.findViewById(R.id.lv_store);
        // Setup waits until both shops for the default city are listed, so every test starts with
        // the full list.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 2);
    }

    /**
     * Only sets the search text. Callers assert right after it, which relies on the filter
     * applying as the text changes.
     */
    private void type(String text) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(text);
    }

    /** Job 1: one fix gives the city, its shops are listed, a pinyin filter narrows them, the tapped one opens. */
    @Test
    public void listsMyCitysShopsFiltersByPinyinAndOpensTheTappedShop() {
        assertEquals("北京", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());
        // A pinyin prefix narrows the two shops to one. The tapped shop's id travels to
        // ShopActivity under "optometrist_id".
        type("qingxi");
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("503", next.getStringExtra("optometrist_id"));
    }

    @Test
    public void filterMatchesPartOfTheNameOrTheStartOfItsPinyinAndEmptyShowsAll() {
        type("王府井");
        assertEquals("明视眼镜(王府井店)", ((StoreBean) list.getAdapter().getItem(0)).getStoreName());
        assertEquals(1, list.getAdapter().getCount());
        // "shijie" matches neither shop, because the filter matches the start of a name's pinyin
        // and not text inside it.
        type("shijie");
        assertEquals(0, list.getAdapter().getCount());
        // Clearing the text brings back both shops.
        type("");
        assertEquals(2, list.getAdapter().getCount());
    }

    /** Another city's shops replace the list, filtered by the text still typed. */
    @Test
    public void anotherCitysShopsAreFilteredByTheTypedText() throws Exception {
        type("眼镜");
        assertEquals("501", ((StoreBean) list.getAdapter().getItem(0)).getId());
        // newIntent delivers a city change to the running screen instead of building a new one.
        controller.newIntent(new Intent().putExtra("cityName", "上海"));
        // Polls until the first item is the other city's shop. The count of 1 shows that the typed
        // text still filters the new list.
        TestBackend.waitFor(() -> "502".equals(((StoreBean) list.getAdapter().getItem(0)).getId()));
        assertEquals(1, list.getAdapter().getCount());
    }
}
