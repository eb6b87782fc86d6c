/*
 * Drives SettingService against the reset test backend, and HandleService for the SMS code. It
 * checks money, password, binding, question, comment and follow flows. me is the user's Store row,
 * and the tests put balances into it before calling and read it afterward. They rely on it being
 * the row the backend reads and writes. balancePay and withdraw fix every field except the one
 * under test, and questions loads a list through the got slot. The Answers-based tests check
 * callback outcomes after Answers.cutOff() and for two lists started together.
 */
package service;

import static net.galtenex.yanbaba.TestBackend.PAY_PASSWORD;
import static net.galtenex.yanbaba.TestBackend.PHONE;
import static net.galtenex.yanbaba.TestBackend.USER_ID;
import static net.galtenex.yanbaba.TestBackend.query;
import static net.galtenex.yanbaba.TestBackend.send;
import static net.galtenex.yanbaba.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import backend.Store;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.ConsultDetailBean;
import net.galtenex.yanbaba.bean.QuestionBean;
import net.galtenex.yanbaba.bean.VipBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingServiceTest {
    private Activity activity;
    private Store store;
    /**
     * This is the user row that the balance tests edit directly before each call and read
     * afterward.
     */
    private JSONObject me;
    private final Object[] got = new Object[1];

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        store = TestBackend.store();
        me = store.get("users", USER_ID);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String balancePay(String password) throws Exception {
        // This pays order 1 with coupon 1 from the balance, with only the password varying between
        // calls.
        return send(cb -> SettingService.me.setPaymentPassword(activity, query("user_id", USER_ID, "channel", "balance", "amount", "12000.00",
                "order_name", "眼巴巴", "pay_password", password, "order_id", "1", "coupon_id", "1"), cb));
    }

    private String withdraw(String amount) throws Exception {
        // The correct pay password and binding_type "0" are fixed, so only the amount decides the
        // outcome.
        return send(cb -> SettingService.me.setReflect(activity, query("user_id", USER_ID, "pay_password", PAY_PASSWORD, "amount", amount, "binding_type", "0"), cb));
    }

    private ArrayList<QuestionBean> questions(RequestParams params) throws Exception {
        // Cleared because questionPagingStopsAtPageNum loads several pages in one test.
        got[0] = null;
        SettingService.me.setUserList(activity, true, params, new BaseService.QuestListCallBack() {
            public void success(ArrayList<QuestionBean> questions) { got[0] = questions; }
            public void faile(String message) { got[0] = message; }
        });
        waitFor(() -> got[0] != null);
        // The cast assumes success. A faile answer leaves a String in got and makes this helper
        // throw.
        return (ArrayList<QuestionBean>) got[0];
    }

    @Test
    public void balancePayChecksPasswordBalanceAndCoupon() throws Exception {
        assertEquals("支付密码错误", balancePay("000000"));
        me.put("account_price", "99.99");
        // With 99.99 the payment is refused for lack of balance, and the order stays unpaid.
        assertEquals("余额不足", balancePay(PAY_PASSWORD));
        assertEquals("0", store.get("orders", 1).getString("pay_state"));

        me.put("account_price", "500.00");
        assertEquals("success", balancePay(PAY_PASSWORD));
        // From 500.00 the balance drops to 400.00, so the charge for this amount and coupon is
        // 100.00. That is more than 99.99 by 0.01, which explains the refusal above. The order is
        // marked paid and the coupon used.
        assertEquals("400.00", me.getString("account_price"));
        assertEquals("1", store.get("orders", 1).getString("pay_state"));
        assertEquals("1", store.get("coupons", 1).getString("state"));
    }

    @Test
    public void payPasswordIsCheckedAndReset() throws Exception {
        assertEquals("支付密码错误", send(cb -> SettingService.me.setJudgmentPaymentPassword(activity, query("user_id", USER_ID, "pay_password", "000000"), cb)));
        // After the reset, the new password 654321 is the one that passes the check.
        assertEquals("success", send(cb -> SettingService.me.setResetPaymentPassword(activity, query("user_id", USER_ID, "pay_password", "654321"), cb)));
        assertEquals("success", send(cb -> SettingService.me.setJudgmentPaymentPassword(activity, query("user_id", USER_ID, "pay_password", "654321"), cb)));
    }

    @Test
    public void withdrawTakesNoMoreThanTheBalance() throws Exception {
        me.put("account_price", "50.00");
        // 50.01 exceeds the 50.00 balance by one cent and is refused. Withdrawing 20 then leaves
        // 30.00, written back with two decimals.
        assertEquals("余额不足", withdraw("50.01"));
        assertEquals("success", withdraw("20"));
        assertEquals("30.00", me.getString("account_price"));
    }

    @Test
    public void bindingAnAccountNeedsTheSmsCode() throws Exception {
        assertEquals("success", send(cb -> HandleService.me.getAuthCode(activity, query("mobile_phone", PHONE, "verify_type", "4", "user_id", USER_ID), cb)));
        // store.smsCode reads the code issued for this phone and verify_type "4", the same type
        // the binding call sends.
        String code = store.smsCode(PHONE, "4");
        // The wrong code is any six digits that differ from the real one: 000000, or 111111 when
        // the real code happens to be 000000. It is tried before the right one.
        for (String typed : new String[]{code.equals("000000") ? "111111" : "000000", code}) {
            send(cb -> SettingService.me.setBindingPayment(activity, query("mobile_phone", PHONE, "verify_code", typed, "verify_type", "4",
                    "user_id", USER_ID, "binding_type", "1", "binding_pay", "wx_xiaoming"), cb));
            // The send result is not checked. wx_account stays empty after the wrong code and
            // holds the bound name only after the right one.
            assertEquals(typed.equals(code) ? "wx_xiaoming" : "", me.getString("wx_account"));
        }
    }

    @Test
    public void questionPagingStopsAtPageNum() throws Exception {
        int total = store.rows("questions").size();
        // With 10 questions per page, pages = (total + 9) / 10. For example, 23 questions give 3
        // pages, the last page holds 23 - 20 = 3, and page 4 is empty.
        assertEquals(10, questions(query("find", "", "page", "1")).size());
        int pages = Integer.parseInt(QuestionBean.getPage_num());
        assertEquals((total + 9) / 10, pages);
        assertEquals(total - 10 * (pages - 1), questions(query("find", "", "page", String.valueOf(pages))).size());
        assertEquals(0, questions(query("find", "", "page", String.valueOf(pages + 1))).size());

        RequestParams ask = query("user_id", USER_ID, "problem", "夜里看灯有光晕正常吗");
        ask.addBodyParameter("with_maps0", File.createTempFile("ask", ".png"));
        assertEquals("success", send(cb -> SettingService.me.setUserAsk(activity, ask, cb)));
        // The new question is found by a word from its text, and the first hit carries the asking
        // user's id.
        assertEquals(USER_ID, questions(query("find", "光晕")).get(0).getUserId());
    }

    @Test
    public void aOneToOneReplyMustNameAUser() throws Exception {
        BaseService.UserCommentCallBack callBack = new BaseService.UserCommentCallBack() {
            public void success(ConsultDetailBean bean) { got[0] = bean; }
            public void faile(String message) { got[0] = message; }
        };
        // inquiry_id names the user being replied to, and the returned bean must carry that user's
        // nickname from the users table.
        SettingService.me.setUserComment(activity, query("advisory_id", "2", "user_reviews", USER_ID, "comment", "同问", "inquiry_id", "1002"), callBack);
        waitFor(() -> got[0] != null);
        assertEquals(store.get("users", 1002).getString("nickname"), ((ConsultDetailBean) got[0]).getInquiry_nickname());
        got[0] = null;
        // An inquiry_id of a single space is refused with the user-not-found text. Only the first
        // comment is stored, so advisory 2 ends with one comment.
        SettingService.me.setUserComment(activity, query("advisory_id", "2", "user_reviews", USER_ID, "comment", "再问", "inquiry_id", " "), callBack);
        waitFor(() -> got[0] != null);
        assertEquals("回复的用户不存在", got[0]);
        assertEquals(1, store.where("comments", "advisory_id", "2").size());
    }

    @Test
    public void followAndUnfollow() throws Exception {
        RequestParams who = query("optist_id", "2001", "user_id", USER_ID);
        assertEquals("success", send(cb -> SettingService.me.setFollow(activity, who, cb)));
        SettingService.me.setAddressList(activity, query("user_id", USER_ID), new BaseService.AddressListCallBack() {
            public void success(ArrayList<VipBean> vipBeans) { got[0] = vipBeans; }
            public void faile(String message) { got[0] = message; }
        });
        waitFor(() -> got[0] != null);
        // After following, the address list must contain optometrist 2001.
        assertTrue(((ArrayList<VipBean>) got[0]).stream().anyMatch(vip -> "2001".equals(vip.getOptist_id())));
        // A second follow is refused with the already-followed text. The unfollow shows a toast,
        // and a second unfollow is refused with the not-followed text.
        assertEquals("已关注", send(cb -> SettingService.me.setFollow(activity, who, cb)));
        assertEquals("success", send(cb -> SettingService.me.setCloseFollow(activity, who, cb)));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals("尚未关注", send(cb -> SettingService.me.setCloseFollow(activity, who, cb)));
    }

    @Test
    public void aNetworkFailureClosesTheDialogAndIsReported() throws Exception {
        // Every call runs after cutOff, and the groups differ in what they report. The
        // ServiceCallBack calls report erro with the network-error text as expect's first
        // argument. checkAppUpdate reports faile with that text as the first argument. The typed
        // list calls report faile with null first, and getAllRevert reports erro with null first.
        Answers answers = new Answers();
        Answers.cutOff();
        for (TestBackend.Call call : Arrays.<TestBackend.Call>asList(
                cb -> SettingService.me.setUserSales(activity, query(), cb),
                cb -> SettingService.me.setUserFeedback(activity, query(), cb),
                cb -> SettingService.me.setPaymentPassword(activity, query(), cb),
                cb -> SettingService.me.setJudgmentPaymentPassword(activity, query(), cb),
                cb -> SettingService.me.setResetPaymentPassword(activity, query(), cb),
                cb -> SettingService.me.setpaypassword(activity, query(), cb),
                cb -> SettingService.me.setFollow(activity, query(), cb),
                cb -> SettingService.me.setCloseFollow(activity, query(), cb),
                cb -> SettingService.me.setReflect(activity, query(), cb),
                cb -> SettingService.me.setBindingPayment(activity, query(), cb),
                cb -> SettingService.me.setUserAsk(activity, query(), cb),
                cb -> SettingService.me.lookRevert(activity, query(), cb))) {
            call.send(answers.to(BaseService.ServiceCallBack.class));
            answers.expect("网络异常", "erro");
        }
        SettingService.me.checkAppUpdate(activity, query(), answers.to(BaseService.UpdateCallBack.class));
        answers.expect("网络异常", "faile 网络异常");
        for (Runnable call : Arrays.<Runnable>asList(
                () -> SettingService.me.setAddressList(activity, query(), answers.to(BaseService.AddressListCallBack.class)),
                () -> SettingService.me.setUserList(activity, true, query(), answers.to(BaseService.QuestListCallBack.class)),
                () -> SettingService.me.setUserComment(activity, query(), answers.to(BaseService.UserCommentCallBack.class)),
                () -> SettingService.me.setCommentList(activity, query(), answers.to(BaseService.CommentListCallBack.class)))) {
            call.run();
            answers.expect(null, "faile 网络异常");
        }
        SettingService.me.getAllRevert(activity, true, query(), answers.to(BaseService.ServiceBeanCallBack.class));
        answers.expect(null, "erro 网络异常");
    }

    @Test
    public void twoQuestionListsLoadingAtOnceCloseBothDialogs() throws Exception {
        // Both lists start before either answer arrives, and each must report its own success.
        Answers answers = new Answers();
        SettingService.me.setUserList(activity, true, query("find", "", "page", "1"), answers.to(BaseService.QuestListCallBack.class));
        SettingService.me.getAllRevert(activity, true, query("user_id", USER_ID, "page", "1"), answers.to(BaseService.ServiceBeanCallBack.class));
        answers.expect(null, "success", "success");
    }
}
