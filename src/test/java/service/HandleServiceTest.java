/*
 * Calls HandleService's login, SMS code, sign-up, password reset, profile and unread-count
 * requests against the test backend. Each test checks the callback's answer and the state it
 * writes: UserBean.me, the pay preference, store rows and stored files. send runs one call and
 * returns "success" or the failure text, so each assert compares one string. Two tests redirect
 * the HTTP proxy, one to a port where nothing listens and one to a server with a fixed body. The
 * second restores the backend in finally, so later tests reach it again.
 */
package service;

import static net.galtenex.yanbaba.TestBackend.PHONE;
import static net.galtenex.yanbaba.TestBackend.USER_ID;
import static net.galtenex.yanbaba.TestBackend.query;
import static net.galtenex.yanbaba.TestBackend.send;
import static net.galtenex.yanbaba.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import backend.Store;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.ReadBean;
import net.galtenex.yanbaba.bean.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandleServiceTest {
    /**
     * A plain Activity that each service call is given as its context.
     */
    private Activity activity;
    /**
     * The backend's data, used to read SMS codes and to check what the requests changed.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        store = TestBackend.store();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Asks for the SMS code and gives it as the server sent it. */
    private String smsCode(String phone, String type) throws Exception {
        // In these tests verify_type "1" is used for sign-up and "2" for password reset.
        assertEquals("success", send(cb -> HandleService.me.getAuthCode(activity, query("mobile_phone", phone, "verify_type", type, "port", "0"), cb)));
        // Reads the code from the store, where the backend keeps what it sent for that phone and
        // type.
        return store.smsCode(phone, type);
    }

    @Test
    public void loginFillsTheUserAndThePayPasswordFlag() throws Exception {
        UserBean user = TestBackend.login(activity);
        assertEquals(USER_ID, user.getUserId());
        assertEquals(store.userByPhone(PHONE).getString("account_price"), user.getAccount_price());
        // Login records the pay-password flag as "1" in the pay preferences for this user.
        assertEquals("1", activity.getSharedPreferences("pay", Context.MODE_PRIVATE).getString("pay", ""));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        assertEquals("密码错误", send(cb -> HandleService.me.getLogin(activity, query("mobile_phone", PHONE, "password", "000000"), cb)));
    }

    @Test
    public void signUpNeedsTheSmsCode() throws Exception {
        String phone = "13811112222", code = smsCode(phone, "1");
        // Picks a code that surely differs from the real one, so the first commit has to fail.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("验证码错误", send(cb -> HandleService.me.getCommit(activity, query("mobile_phone", phone, "verify_code", wrong, "verify_type", "1"), cb)));
        assertEquals("success", send(cb -> HandleService.me.getCommit(activity, query("mobile_phone", phone, "verify_code", code, "verify_type", "1"), cb)));

        // A three-byte file, so its stored size identifies it after the upload.
        File avatar = File.createTempFile("avatar", ".png");
        Files.write(avatar.toPath(), new byte[]{1, 2, 3});
        RequestParams params = query("mobile_phone", phone, "platform", "android", "nickname", "新人", "contact_way", phone,
                "gender", "1", "working_position", "北京", "borth_date", "2000-01-01", "location", "");
        params.addBodyParameter("password", "abc123");
        params.addBodyParameter("pay_password", "");
        params.addBodyParameter("avatar", avatar);
        assertEquals("success", send(cb -> HandleService.me.getRegristerCommit(activity, params, cb)));
        // Registration leaves the new user in UserBean.me, with the id the store assigned.
        assertEquals(store.userByPhone(phone).getString("id"), UserBean.me.getUserId());
        String url = UserBean.me.getPhoto();
        // The photo URL ends in the stored file's name; its 3 bytes prove that the avatar itself
        // was uploaded.
        assertEquals(3, store.file(url.substring(url.lastIndexOf('/') + 1)).length);
        // Logging in with the chosen password proves that it was saved.
        TestBackend.login(activity, phone, "abc123");
    }

    @Test
    public void aForgottenPasswordIsResetAfterTheSmsCode() throws Exception {
        RequestParams reset = query("mobile_phone", PHONE, "new_password", "newpass");
        // A reset before the phone is verified is refused.
        assertEquals("请先验证手机号", send(cb -> HandleService.me.getForgetCommit(activity, reset, cb)));
        String code = smsCode(PHONE, "2");
        // Verifying with type "2" unlocks the reset for this phone.
        assertEquals("success", send(cb -> HandleService.me.getCommit(activity, query("mobile_phone", PHONE, "verify_code", code, "verify_type", "2"), cb)));
        assertEquals("success", send(cb -> HandleService.me.getForgetCommit(activity, query("mobile_phone", PHONE, "new_password", "newpass"), cb)));
        TestBackend.login(activity, PHONE, "newpass");
    }

    @Test
    public void profileAndBadgesComeFromTheServer() throws Exception {
        // Changes the balance on the server only, so 12.50 in UserBean.me can come only from the
        // fetch.
        store.userByPhone(PHONE).put("account_price", "12.50");
        assertEquals("success", send(cb -> HandleService.me.getUserInfo(activity, query("user", USER_ID), cb)));
        assertEquals("12.50", UserBean.me.getAccount_price());

        final ReadBean[] got = new ReadBean[1];
        // The one-slot array lets the anonymous callback hand back its value; faile leaves it
        // null, so the wait below would not be met.
        HandleService.me.getReadNumber(activity, query("user_id", USER_ID, "server_side", "common "), new BaseService.ReadNumberCallBack() {
            public void success(ReadBean read) { got[0] = read; }
            public void faile(String message) { }
        });
        waitFor(() -> got[0] != null);
        // Counts the user's notices whose read_state is "0" straight from the store; the order
        // badge must equal that count.
        long unread = store.where("notices", "user_id", USER_ID).stream().filter(n -> "0".equals(n.getString("read_state"))).count();
        assertEquals(String.valueOf(unread), got[0].getOrder_badge());
    }

    @Test
    public void aNetworkFailureClosesTheDialogAndIsReported() throws Exception {
        Answers answers = new Answers();
        // From here every request goes to a port where nothing listens; reset in the next setUp
        // points the proxy back.
        Answers.cutOff();
        for (TestBackend.Call call : Arrays.<TestBackend.Call>asList(
                cb -> HandleService.me.getLogin(activity, query(), cb),
                cb -> HandleService.me.getAuthCode(activity, query(), cb),
                cb -> HandleService.me.getCommit(activity, query(), cb),
                cb -> HandleService.me.getRegristerCommit(activity, query(), cb),
                cb -> HandleService.me.getForgetCommit(activity, query(), cb),
                cb -> HandleService.me.getUserInfo(activity, query(), cb))) {
            // Each ServiceCallBack request must report erro and the network toast and close its
            // loading dialog; expect checks all of these and clears them before the next call.
            call.send(answers.to(BaseService.ServiceCallBack.class));
            answers.expect("网络异常", "erro");
        }
        // ReadNumberCallBack is told faile with the message instead, and no toast is shown.
        HandleService.me.getReadNumber(activity, query(), answers.to(BaseService.ReadNumberCallBack.class));
        answers.expect(null, "faile 网络异常");
    }

    @Test
    public void aUserWithoutAvatarLogsInAndABodyThatIsNoJsonIsRefused() throws Exception {
        // Every request is answered with a user who has no avatar field and pay_password "0".
        HttpServer server = Answers.serve("{\"succeed\":\"1\",\"user\":{\"id\":\"7\",\"mobile_phone\":\"13800000007\",\"pay_password\":\"0\"}}");
        try {
            for (TestBackend.Call call : Arrays.<TestBackend.Call>asList(
                    cb -> HandleService.me.getLogin(activity, query(), cb),
                    cb -> HandleService.me.getRegristerCommit(activity, query(), cb),
                    cb -> HandleService.me.getForgetCommit(activity, query(), cb),
                    cb -> HandleService.me.getUserInfo(activity, query(), cb))) {
                // Sets a photo first, so the null below shows that the answer cleared it rather
                // than that it was never set.
                UserBean.me.setPhoto("old.png");
                assertEquals("success", send(call));
                assertEquals("7", UserBean.me.getUserId());
                assertNull(UserBean.me.getPhoto());
            }
            server.stop(0);
            // A body that is not JSON is reported as a network failure.
            server = Answers.serve("<html>503</html>");
            assertEquals("网络异常", send(cb -> HandleService.me.getLogin(activity, query(), cb)));
        } finally {
            // Stops the server and points the proxy back at the backend even when an assert
            // failed.
            server.stop(0);
            TestBackend.start();
        }
    }
}
