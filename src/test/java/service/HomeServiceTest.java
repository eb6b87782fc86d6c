/*
 * Calls HomeService's optometrist search, shop search and detail, optometrist detail and booking
 * requests against the test backend, and compares the answers with the rows in the store. Search
 * and detail answers come through Got into the one-slot got array. Before each further request a
 * test sets got to null, so that waitFor sees the new answer. Bookings are checked by reading a
 * slot's remaining places before and after. The last two tests check that failures and concurrent
 * loads each report back and leave no dialog showing.
 */
package service;

import static net.galtenex.yanbaba.TestBackend.USER_ID;
import static net.galtenex.yanbaba.TestBackend.query;
import static net.galtenex.yanbaba.TestBackend.send;
import static net.galtenex.yanbaba.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import backend.Store;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.CreatBean;
import net.galtenex.yanbaba.bean.FindOptistBean;
import net.galtenex.yanbaba.bean.OptsiitBean;
import net.galtenex.yanbaba.bean.OptsitDataBean;
import net.galtenex.yanbaba.bean.ShopInfoBean;
import net.galtenex.yanbaba.bean.StoreBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeServiceTest {
    /**
     * A plain Activity that each service call is given as its context.
     */
    private Activity activity;
    private Store store;
    /**
     * The latest answer a Got callback received: the success value, or the failure message, so a
     * failure also ends the wait.
     */
    private final Object[] got = new Object[1];

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        store = TestBackend.store();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Callback for both FindOptistCallBack and StoreShopCallBack answers. */
    private class Got<T> implements BaseService.FindOptistCallBack<T>, BaseService.StoreShopCallBack<T> {
        public void success(T values) { got[0] = values; }
        public void faile(String message) { got[0] = message; }
    }

    /**
     * Finds the optometrist's slot for today plus day and returns the places left in the period's
     * field (am_tall or pm_tall), or -1 if no slot has that date; dates compare as ISO strings,
     * the form LocalDate.toString gives.
     */
    private int free(String optist, int day, String period) {
        for (JSONObject slot : store.where("slots", "optist_id", optist)) {
            if (slot.getString("date").equals(LocalDate.now().plusDays(day).toString())) {
                return slot.getIntValue(period + "_tall");
            }
        }
        return -1;
    }

    /**
     * appointment_time joins the ISO date, a space and the period's display name, such as 上午; send
     * returns "success" or the refusal text.
     */
    private String book(String optist, String serve, int day, String period, String name) throws Exception {
        return send(cb -> HomeService.me.getCommitUserOrder(activity, query("user_id", USER_ID, "uid", optist, "serve_id", serve,
                "appointment_time", LocalDate.now().plusDays(day) + " " + name, "time_period", period), cb));
    }

    @Test
    public void optometristsAreFoundByNameAndNearestFirst() throws Exception {
        // The name search must find exactly one optometrist, 2001.
        HomeService.me.getFindOptist(activity, query("name", "张伟"), new Got<FindOptistBean>());
        waitFor(() -> got[0] != null);
        assertEquals("2001", ((FindOptistBean) got[0]).getCreat().get(0).getId());
        assertEquals(1, ((FindOptistBean) got[0]).getCreat().size());

        // Cleared before the next request, or the wait would pass at once on the old answer.
        got[0] = null;
        // With distance "0" the answer lists every optometrist in the store, as the size check
        // requires.
        HomeService.me.getFindNearbyOptist(activity, true, query("location[0]", "116.40", "location[1]", "39.91", "distance", "0"), new Got<FindOptistBean>());
        waitFor(() -> got[0] != null);
        ArrayList<CreatBean> list = ((FindOptistBean) got[0]).getCreat();
        assertEquals(store.where("users", "role", "optometrist").size(), list.size());
        // Distances arrive as strings and are parsed; each must be no less than the one before, so
        // the nearest comes first.
        for (int i = 1; i < list.size(); i++) {
            assertTrue(Double.parseDouble(list.get(i - 1).getDistance()) <= Double.parseDouble(list.get(i).getDistance()));
        }
    }

    @Test
    public void shopsAreFoundByCityWithTheirOptometrists() throws Exception {
        // Only one seeded shop lies in 上海.
        HomeService.me.getFindStoreShop(activity, true, query("area", "上海"), new Got<ArrayList<StoreBean>>());
        waitFor(() -> got[0] != null);
        ArrayList<StoreBean> shops = (ArrayList<StoreBean>) got[0];
        assertEquals(1, shops.size());

        got[0] = null;
        // Asks for the detail of the shop found above, by its id.
        HomeService.me.getShopDetail(activity, query("uid", shops.get(0).getId(), "location[0]", "121.4", "location[1]", "31.2"), new Got<ShopInfoBean>());
        waitFor(() -> got[0] != null);
        assertEquals(shops.get(0).getStoreName(), ((ShopInfoBean) got[0]).getShop_name());
        // The detail also fills the static ShopInfoBean list; its first optometrist must match the
        // first store user whose shop_id is this shop.
        assertEquals(store.where("users", "shop_id", shops.get(0).getId()).get(0).getString("id"), ShopInfoBean.getShopInfoBeans().get(0).getOptistId());
    }

    @Test
    public void optometristDetailHasSlotsPackagesAndFollowState() throws Exception {
        HomeService.me.getOptist(activity, query("user_id", "2001", "uid", USER_ID), new Got<OptsitDataBean>());
        waitFor(() -> got[0] != null);
        OptsiitBean user = ((OptsitDataBean) got[0]).getUser();
        // The first reserve entry is for today, and its morning places must match the slot in the
        // store.
        assertEquals(LocalDate.now().toString(), user.getReserve().get(0).getDate());
        assertEquals(String.valueOf(free("2001", 0, "am")), user.getReserve().get(0).getAm_tall());
        assertEquals(store.where("packages", "optist_id", "2001").size(), user.getServe().size());
        // The answer carries this user's follow state for the optometrist and the optometrist's
        // rating.
        assertEquals("1", user.getContacts_state());
        assertEquals("4.50", user.getLeve().getUser_level_0());
    }

    @Test
    public void bookingTakesAPlaceAndAFullPeriodIsRefused() throws Exception {
        // Reads the places left before booking, so a drop of exactly one can be checked.
        int before = free("2001", 1, "am");
        assertEquals("success", book("2001", "1", 1, "am", "上午"));
        assertEquals(before - 1, free("2001", 1, "am"));

        // The afternoon of optometrist 2003 two days from now is seeded full, so booking it must
        // be refused.
        assertEquals(0, free("2003", 2, "pm"));
        assertEquals("该时段已约满", book("2003", "4", 2, "pm", "下午"));
    }

    @Test
    public void aNetworkFailureClosesTheDialogAndIsReported() throws Exception {
        Answers answers = new Answers();
        // All requests now go to a port where nothing listens.
        Answers.cutOff();
        for (TestBackend.Call call : Arrays.<TestBackend.Call>asList(
                cb -> HomeService.me.getCommitUserOrder(activity, query(), cb),
                cb -> HomeService.me.getOptistService(activity, true, query(), cb))) {
            // ServiceCallBack requests report erro together with the network toast.
            call.send(answers.to(BaseService.ServiceCallBack.class));
            answers.expect("网络异常", "erro");
        }
        // List and detail requests take FindOptistCallBack or StoreShopCallBack and report faile
        // with the message, without a toast.
        for (Runnable call : Arrays.<Runnable>asList(
                () -> HomeService.me.getFindOptist(activity, query(), answers.to(BaseService.FindOptistCallBack.class)),
                () -> HomeService.me.getFindNearbyOptist(activity, true, query(), answers.to(BaseService.FindOptistCallBack.class)),
                () -> HomeService.me.getOptist(activity, query(), answers.to(BaseService.FindOptistCallBack.class)),
                () -> HomeService.me.getFindStoreShop(activity, true, query(), answers.to(BaseService.StoreShopCallBack.class)),
                () -> HomeService.me.getOptistShopInfo(activity, query(), answers.to(BaseService.StoreShopCallBack.class)),
                () -> HomeService.me.getShopDetail(activity, query(), answers.to(BaseService.StoreShopCallBack.class)))) {
            call.run();
            answers.expect(null, "faile 网络异常");
        }
    }

    @Test
    public void twoListsLoadingAtOnceCloseBothDialogs() throws Exception {
        Answers answers = new Answers();
        // Both requests start before either answers; each must answer success, and expect checks
        // that neither one's dialog is left showing.
        HomeService.me.getFindNearbyOptist(activity, true, query("location[0]", "116.40", "location[1]", "39.91", "distance", "0"), answers.to(BaseService.FindOptistCallBack.class));
        HomeService.me.getFindStoreShop(activity, true, query("area", "上海"), answers.to(BaseService.StoreShopCallBack.class));
        answers.expect(null, "success", "success");
    }
}
