/*
 * Drives MessageService against the test backend, which is reset before each test, and checks its
 * answers against the backend's Store rows. List calls get an anonymous callback that writes
 * either the list or the failure text into the one-slot got array. waitFor then polls until that
 * slot is filled. One-shot calls go through send, whose returned text is compared. The notice and
 * freeAm helpers read an order's notice and its free morning count, so a test can compare them
 * before and after a commit. The Answers-based tests check callback outcomes after
 * Answers.cutOff(), for two lists started together, and for a reply that carries no list.
 */
package service;

import static net.galtenex.yanbaba.TestBackend.USER_ID;
import static net.galtenex.yanbaba.TestBackend.query;
import static net.galtenex.yanbaba.TestBackend.send;
import static net.galtenex.yanbaba.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;

import backend.Store;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.DiscussBean;
import net.galtenex.yanbaba.bean.GetPayBean;
import net.galtenex.yanbaba.bean.OptoDataBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
    private Activity activity;
    private Store store;
    /**
     * One slot shared by the callbacks and the test thread, where null means no answer yet. A
     * helper that loads more than once per test must clear it before each call, or waitFor returns
     * at once with the earlier answer. JUnit builds a new instance for each test, so the slot
     * starts null in every test.
     */
    private final Object[] got = new Object[1];

    @Before
    public void setUp() throws Exception {
        // Reset runs before store() so that the Store captured on the next line is the one left
        // after the reset.
        TestBackend.reset();
        store = TestBackend.store();
        // setup() takes the Activity through create, start and resume, so the service methods get
        // a live context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The order notice about the order, from the first page. */
    private GetPayBean notice(String orderId) throws Exception {
        // Cleared because confirmingAnAcceptedOrderBooksItOnce calls notice several times; a stale
        // list would end the wait before the new answer arrives.
        got[0] = null;
        // Only page 1 is read, so an order that sits on a later page makes this helper return
        // null.
        MessageService.me.getOrderMessage(activity, true, query("page", "1", "user_id", USER_ID), new BaseService.GetPayDatailCallBack() {
            public void success(ArrayList<GetPayBean> msgs) { got[0] = msgs; }
            public void faile(String message) { got[0] = message; }
        });
        waitFor(() -> got[0] != null);
        // The cast assumes success. If faile ran, got holds a String and the cast throws
        // ClassCastException, which fails the test.
        for (GetPayBean bean : (ArrayList<GetPayBean>) got[0]) {
            if (bean.getOrder_id().equals(orderId)) {
                return bean;
            }
        }
        // Null when the order is not on page 1. Callers then fail with a NullPointerException
        // instead of an assertion message.
        return null;
    }

    /** Free morning places on the order's date, as the notice lists them. */
    private String freeAm(GetPayBean notice) {
        // The order's appointment_time is split at spaces and the first piece is kept as the date;
        // for example, "D 上午" yields "D".
        String date = store.get("orders", notice.getOrder_id()).getString("appointment_time").split(" ")[0];
        // The notice carries one slot bean per date, each with its free morning count as text. The
        // first bean whose date matches is used, and null is returned if none matches.
        for (GetPayBean slot : notice.getSubscribTimeBeans()) {
            if (slot.getDate().equals(date)) {
                return slot.getAm_tall();
            }
        }
        return null;
    }

    @Test
    public void confirmingAnAcceptedOrderBooksItOnce() throws Exception {
        // Order 5 must start in state "1" for this test to be about confirming an accepted order.
        GetPayBean accepted = notice("5");
        assertEquals("1", accepted.getOrder_state());
        // The free count is taken before the commit so the test can prove the commit takes exactly
        // one place. For example, 3 free before must become "2" after.
        int free = Integer.parseInt(freeAm(accepted));
        assertEquals("success", send(cb -> MessageService.me.getOrderCommit(activity, query("order_id", "5"), cb)));
        GetPayBean booked = notice("5");
        // A fresh notice is needed because the beans returned earlier are not updated after a
        // commit.
        assertEquals("2", booked.getOrder_state());
        assertEquals(String.valueOf(free - 1), freeAm(booked));
        // A second commit on the now-booked order gets the state-changed text instead of
        // "success", and no further place is taken.
        assertEquals("订单状态已变更", send(cb -> MessageService.me.getOrderCommit(activity, query("order_id", "5"), cb)));

        // booked is the notice read before marking, so it still shows the unread state "0".
        assertEquals("0", booked.getRead_state());
        assertEquals("success", send(cb -> MessageService.me.getReadMessage(activity, query("read_id", booked.getRead_id()), cb)));
        assertEquals("1", notice("5").getRead_state());
    }

    @Test
    public void anOptometristsReviewsArePaged() throws Exception {
        MessageService.me.getAllevaluate(activity, true, query("page", "1", "user_id", "2001"), new BaseService.AllEvaluateCallBack() {
            public void success(ArrayList<DiscussBean> discuss) { got[0] = discuss; }
            public void faile(String message) { got[0] = message; }
        });
        waitFor(() -> got[0] != null);
        ArrayList<DiscussBean> list = (ArrayList<DiscussBean>) got[0];
        // The list size must equal every review of optometrist 2001, so all of that optometrist's
        // fixture reviews have to fit on page 1.
        assertEquals(store.where("reviews", "optist_id", "2001").size(), list.size());
        // Each review links back through its order id to an order whose common_user is the
        // optometrist that was asked for.
        assertEquals("2001", store.get("orders", list.get(0).getOrder_id()).getString("common_user"));
        // The page count is read from a static on GetPayBean, not from the DiscussBean list this
        // call returned.
        assertEquals("1", GetPayBean.getPage_num());
    }

    @Test
    public void anOptometryRecordIsReviewedOnce() throws Exception {
        MessageService.me.getOptometry(activity, true, query("user_id", USER_ID), new BaseService.OptometryDataCallBack() {
            public void success(ArrayList<OptoDataBean> optoDatas) { got[0] = optoDatas; }
            public void faile(String message) { got[0] = message; }
        });
        waitFor(() -> got[0] != null);
        ArrayList<OptoDataBean> list = (ArrayList<OptoDataBean>) got[0];
        assertEquals(store.where("records", "user_id", USER_ID).size(), list.size());
        OptoDataBean record = list.get(0);
        // The record's service name must be the one stored on its linked order.
        assertEquals(store.get("orders", record.getOrder_id()).getString("service_name"), record.getService_name());

        // The record's data id is sent under the key optist_id, and that key is what identifies
        // the record being rated.
        assertEquals("success", send(cb -> MessageService.me.optoAppraise(activity, query("optist_id", record.getData_id(), "discuss", "很满意"), cb)));
        // The stored discuss field is a nested JSON object whose own discuss field holds the text.
        assertEquals("很满意", store.get("records", record.getData_id()).getJSONObject("discuss").getString("discuss"));
        // A second rating is refused with the already-rated text.
        assertEquals("已评价", send(cb -> MessageService.me.optoAppraise(activity, query("optist_id", record.getData_id(), "discuss", "再评"), cb)));
    }

    @Test
    public void aNetworkFailureClosesTheDialogAndIsReported() throws Exception {
        // Every call in this test runs after cutOff. List calls must report faile with the
        // request-failed text and null as expect's first argument. One-shot calls must report erro
        // with the network-error text as the first argument.
        Answers answers = new Answers();
        Answers.cutOff();
        MessageService.me.getAllevaluate(activity, true, query(), answers.to(BaseService.AllEvaluateCallBack.class));
        answers.expect(null, "faile 请求失败");
        MessageService.me.getOrderMessage(activity, true, query(), answers.to(BaseService.GetPayDatailCallBack.class));
        answers.expect(null, "faile 请求失败");
        MessageService.me.getOptometry(activity, true, query(), answers.to(BaseService.OptometryDataCallBack.class));
        answers.expect(null, "faile 请求失败");
        // The three one-shot calls share ServiceCallBack, so one loop over Call lambdas covers all
        // of them.
        for (TestBackend.Call call : Arrays.<TestBackend.Call>asList(
                cb -> MessageService.me.getOrderCommit(activity, query(), cb),
                cb -> MessageService.me.getReadMessage(activity, query(), cb),
                cb -> MessageService.me.optoAppraise(activity, query(), cb))) {
            call.send(answers.to(BaseService.ServiceCallBack.class));
            answers.expect("网络异常", "erro");
        }
    }

    @Test
    public void twoListsLoadingAtOnceCloseBothDialogs() throws Exception {
        // Both lists are started before either answer arrives. expect then has to see two
        // successes, so one call's answer must not cut off the other's.
        Answers answers = new Answers();
        MessageService.me.getAllevaluate(activity, true, query("page", "1", "user_id", "2001"), answers.to(BaseService.AllEvaluateCallBack.class));
        MessageService.me.getOptometry(activity, true, query("user_id", USER_ID), answers.to(BaseService.OptometryDataCallBack.class));
        answers.expect(null, "success", "success");
    }

    @Test
    public void noOptometryRecordsGiveAnEmptyList() throws Exception {
        Answers answers = new Answers();
        // Answers.serve starts an HttpServer whose reply holds only succeed "1" and no data.
        HttpServer server = Answers.serve("{\"succeed\":\"1\"}");
        try {
            MessageService.me.getOptometry(activity, false, query("user_id", USER_ID), answers.to(BaseService.OptometryDataCallBack.class));
            answers.expect(null, "success");
            // A reply without data must still count as success and give an empty list, not null.
            assertTrue(((ArrayList<?>) answers.value).isEmpty());
        } finally {
            // The finally block stops the stub server on any outcome and restarts TestBackend, so
            // later tests reach the normal backend again.
            server.stop(0);
            TestBackend.start();
        }
    }
}
