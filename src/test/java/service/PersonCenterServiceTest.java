/*
 * Drives PersonCenterService against the reset test backend and checks the results both through
 * its callbacks and in the backend Store. Several calls fill static lists on SubscribeBean and
 * UserBean instead of passing data back. pendingIds and firstServed therefore clear the relevant
 * list, load page 1 and then read the list. Bookings use TOMORROW for their appointment time. The
 * Answers-based tests check callback outcomes after Answers.cutOff(), for two coupon lists started
 * together, and for a month with no trades.
 */
package service;

import static net.galtenex.yanbaba.TestBackend.PHONE;
import static net.galtenex.yanbaba.TestBackend.USER_ID;
import static net.galtenex.yanbaba.TestBackend.query;
import static net.galtenex.yanbaba.TestBackend.send;
import static net.galtenex.yanbaba.TestBackend.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.OptoCerfBean;
import net.galtenex.yanbaba.bean.SubscribeBean;
import net.galtenex.yanbaba.bean.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterServiceTest {
    /**
     * LocalDate's toString gives an ISO yyyy-MM-dd date, followed here by a space and the morning
     * word. The value is computed once when the class loads, so a run that crosses midnight keeps
     * the earlier date.
     */
    private static final String TOMORROW = LocalDate.now().plusDays(1) + " 上午";
    private Activity activity;
    private Store store;
    private final Object[] got = new Object[1];

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        store = TestBackend.store();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The pending list is cleared first so the ids collected afterward come only from this page-1
     * load.
     */
    private List<String> pendingIds() throws Exception {
        SubscribeBean.me.getUnSubscribeBeans().clear();
        assertEquals("success", send(cb -> PersonCenterService.me.getUnService(activity, true, query("user_id", USER_ID, "page", "1"), cb)));
        List<String> ids = new ArrayList<String>();
        for (SubscribeBean bean : SubscribeBean.me.getUnSubscribeBeans()) {
            ids.add(bean.getOrderId());
        }
        return ids;
    }

    /**
     * get(0) throws IndexOutOfBoundsException when the user has no served order, so the fixture
     * must hold at least one.
     */
    private SubscribeBean firstServed() throws Exception {
        SubscribeBean.me.getSubscribeBeans().clear();
        assertEquals("success", send(cb -> PersonCenterService.me.getYetService(activity, true, query("user_id", USER_ID, "page", "1"), cb)));
        return SubscribeBean.me.getSubscribeBeans().get(0);
    }

    @Test
    public void aNeedIsPublishedWithItsPicture() throws Exception {
        // setServiceList fills the static service items on UserBean, and their count must match
        // the services rows.
        assertEquals("success", send(cb -> PersonCenterService.me.setServiceList(activity, cb)));
        assertEquals(store.rows("services").size(), UserBean.getServiceItemBeans().size());

        // The file holds two known bytes so the uploaded copy can be compared byte for byte.
        File picture = File.createTempFile("need", ".png");
        Files.write(picture.toPath(), new byte[]{7, 7});
        RequestParams params = query("user_id", USER_ID, "service", UserBean.getServiceItemBeans().get(0).getTitle(), "service_price", "50.00",
                "service_describe", "看远模糊", "time_period", "am", "appointment_time", TOMORROW, "location[0]", "116.40", "location[1]", "39.91");
        // The picture is attached as body parameter serve_pic0, and the new order row then holds a
        // URL under the same key.
        params.addBodyParameter("serve_pic0", picture);
        assertEquals("success", send(cb -> PersonCenterService.me.setIssueNeed(activity, params, cb)));
        String url = store.where("orders", "service_describe", "看远模糊").get(0).getString("serve_pic0");
        // The stored file name is the URL text after the last '/'; for example, "a/b/x.png" gives
        // "x.png", and store.file returns the bytes saved under that name.
        assertArrayEquals(new byte[]{7, 7}, store.file(url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void aCancelledBookingLeavesThePendingList() throws Exception {
        // setIssueNeed2 takes a uid and no picture. The new order is then found by its description
        // "复查", which only this test uses.
        assertEquals("success", send(cb -> PersonCenterService.me.setIssueNeed2(activity, query("user_id", USER_ID, "uid", "2002",
                "appointment_time", TOMORROW, "time_period", "am", "service_name", "验光", "service_price", "50.00", "service_describe", "复查"), cb)));
        String orderId = store.where("orders", "service_describe", "复查").get(0).getString("id");
        assertTrue(pendingIds().contains(orderId));

        RequestParams cancel = query("user_id", USER_ID, "order_id", orderId);
        assertEquals("success", send(cb -> PersonCenterService.me.setClosService(activity, cancel, cb)));
        // After cancelling, the order is gone from page 1 of the pending list. A second cancel
        // with the same parameters is refused with the cannot-cancel text.
        assertFalse(pendingIds().contains(orderId));
        assertEquals("该订单不能取消", send(cb -> PersonCenterService.me.setClosService(activity, cancel, cb)));
    }

    @Test
    public void aServedOrderIsReviewedOnce() throws Exception {
        // The first served order starts unreviewed. firstServed is reloaded after the review
        // because the beans it returned earlier are not updated.
        SubscribeBean served = firstServed();
        assertEquals("0", served.getEvaluate_state());
        RequestParams review = query("order_id", served.getOrderId(), "discuss", "很好", "level_0", "4.0", "level_1", "5.0", "level_2", "3.0");
        assertEquals("success", send(cb -> PersonCenterService.me.issueAppraise(activity, review, cb)));
        assertEquals("1", firstServed().getEvaluate_state());
        // level_0 comes back as the exact text that was sent, "4.0".
        assertEquals("4.0", firstServed().getLevel_0());
        // A second review with different scores is refused with the already-reviewed text.
        assertEquals("已评价", send(cb -> PersonCenterService.me.issueAppraise(activity, query("order_id", served.getOrderId(), "discuss", "再评",
                "level_0", "1", "level_1", "1", "level_2", "1"), cb)));
    }

    @Test
    public void aChargeCreditsNothing() throws Exception {
        // The balance is read before a recharge of 10000.00 through channel wx, so the test can
        // confirm it is unchanged afterward.
        String balance = store.userByPhone(PHONE).getString("account_price");
        PersonCenterService.me.orderPay(activity, query("usertype", "common_user", "channel", "wx", "amount", "10000.00", "paytype", "recharge_pay",
                "user_id", USER_ID), new BaseService.OrderPayCallBack() {
            public void success(String pay) { got[0] = JSON.parseObject(pay); }
            public void faile(String message) { got[0] = message; }
        });
        waitFor(() -> got[0] != null);
        // success parses the returned charge JSON. It must report amount 10000 and paid false, and
        // the stored balance stays as it was.
        assertEquals(10000, ((JSONObject) got[0]).getIntValue("amount"));
        assertFalse(((JSONObject) got[0]).getBooleanValue("paid"));
        assertEquals(balance, store.userByPhone(PHONE).getString("account_price"));
    }

    @Test
    public void onlyUsableCouponsAreOffered() throws Exception {
        PersonCenterService.me.getCoupon(activity, query("user_id", USER_ID, "optist_id", "2001"), new BaseService.CouponCallBack() {
            public void success(ArrayList<OptoCerfBean> optoCerfBeans) { got[0] = optoCerfBeans; }
            public void faile(String message) { got[0] = message; }
        });
        waitFor(() -> got[0] != null);
        // This non-empty check keeps the loop below from passing with no coupons to examine.
        assertFalse(((ArrayList<?>) got[0]).isEmpty());
        for (OptoCerfBean coupon : (ArrayList<OptoCerfBean>) got[0]) {
            JSONObject row = store.get("coupons", coupon.getId());
            // end_date is compared as text, which works because ISO dates sort the same way as
            // text. Each offered coupon must end today or later and have state "0".
            assertTrue(row.getString("end_date").compareTo(LocalDate.now().toString()) >= 0 && row.getString("state").equals("0"));
            // A coupon passes with an empty optist_id or with exactly the optometrist asked for,
            // 2001.
            assertTrue(row.getString("optist_id").isEmpty() || row.getString("optist_id").equals("2001"));
        }
    }

    @Test
    public void aNetworkFailureClosesTheDialogAndIsReported() throws Exception {
        // Every call in this test runs after cutOff. The ServiceCallBack calls must report erro,
        // with the network-error text as expect's first argument. The typed callbacks must report
        // faile with that text and null as the first argument.
        Answers answers = new Answers();
        Answers.cutOff();
        for (TestBackend.Call call : Arrays.<TestBackend.Call>asList(
                cb -> PersonCenterService.me.setPersonInfo(activity, query(), cb),
                cb -> PersonCenterService.me.setServiceList(activity, cb),
                cb -> PersonCenterService.me.setIssueNeed(activity, query(), cb),
                cb -> PersonCenterService.me.setIssueNeed2(activity, query(), cb),
                cb -> PersonCenterService.me.getUnService(activity, true, query(), cb),
                cb -> PersonCenterService.me.getYetService(activity, true, query(), cb),
                cb -> PersonCenterService.me.setClosService(activity, query(), cb),
                cb -> PersonCenterService.me.issueAppraise(activity, query(), cb))) {
            call.send(answers.to(BaseService.ServiceCallBack.class));
            answers.expect("网络异常", "erro");
        }
        // Each Runnable builds its own typed callback from answers, because these methods do not
        // take a ServiceCallBack.
        for (Runnable call : Arrays.<Runnable>asList(
                () -> PersonCenterService.me.orderPay(activity, query(), answers.to(BaseService.OrderPayCallBack.class)),
                () -> PersonCenterService.me.getBalance(activity, query(), answers.to(BaseService.BalanceCallBack.class)),
                () -> PersonCenterService.me.getCheckRecord(activity, true, query(), answers.to(BaseService.CheckRecordCallBack.class)),
                () -> PersonCenterService.me.getCoupon(activity, query(), answers.to(BaseService.CouponCallBack.class)),
                () -> PersonCenterService.me.getCouponALL(activity, query(), answers.to(BaseService.CouponCallBack.class)),
                () -> PersonCenterService.me.getCouponEnd(activity, query(), answers.to(BaseService.CouponCallBack.class)))) {
            call.run();
            answers.expect(null, "faile 网络异常");
        }
    }

    @Test
    public void twoCouponListsLoadingAtOnceCloseBothDialogs() throws Exception {
        // Both coupon loads start before either answer arrives, and expect needs two successes,
        // one per call.
        Answers answers = new Answers();
        PersonCenterService.me.getCoupon(activity, query("user_id", USER_ID, "optist_id", "2001"), answers.to(BaseService.CouponCallBack.class));
        PersonCenterService.me.getCouponEnd(activity, query("user_id", USER_ID), answers.to(BaseService.CouponCallBack.class));
        answers.expect(null, "success", "success");
    }

    @Test
    public void aMonthWithoutTradesIsOnlyReportedAsSuch() throws Exception {
        Answers answers = new Answers();
        // bill and net_bill bound a range with no trades. The range must report faile with the
        // no-trades text, not success with an empty list.
        PersonCenterService.me.getCheckRecord(activity, true, query("user_id", USER_ID, "bill", "2000-01-01", "net_bill", "2000-02-01"),
                answers.to(BaseService.CheckRecordCallBack.class));
        answers.expect(null, "faile 暂无交易记录");
    }
}
