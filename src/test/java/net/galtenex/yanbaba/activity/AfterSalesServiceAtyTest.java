/*
 * Tests the complaint screen against the stub server. setUp opens the screen, logs the seeded
 * customer in with it as the context and types an order number and a text, leaving the phone to
 * each test. A valid phone leads to a success toast, a finished screen and one appeals row, while
 * a ten-digit phone is refused on the screen itself.
 */
package net.galtenex.yanbaba.activity;

import static net.galtenex.yanbaba.Taps.tap;
import static net.galtenex.yanbaba.Taps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import backend.Store;
import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AfterSalesServiceAtyTest {
    private Store store;
    private AfterSalesServiceAty complaint;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        store = TestBackend.store();
        complaint = Robolectric.buildActivity(AfterSalesServiceAty.class).setup().get();
        TestBackend.login(complaint);
        type(complaint, R.id.tousunum, "YBB0001");
        type(complaint, R.id.et_content, "验光结果不准");
    }

    /** Job 8: the order number, text and phone are sent and the server keeps the complaint. */
    @Test
    public void aComplaintReachesTheServer() throws Exception {
        type(complaint, R.id.et_phone_number, "13912345678");
        tap(complaint, R.id.tv_commit);
        // The screen finishing shows that the server answered, so the store is read only after
        // that.
        TestBackend.waitFor(complaint::isFinishing);
        assertEquals("用户反馈信息提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject row = store.rows("appeals").get(0);
        assertEquals("YBB0001", row.getString("order_sn"));
        assertEquals("验光结果不准", row.getString("content"));
        assertEquals("13912345678", row.getString("contact"));
    }

    @Test
    public void aPhoneOutsideThePatternIsClearedAndNothingIsSent() {
        // Ten digits is one short of an 11-digit mobile number, so the screen rejects it before
        // any request is sent.
        type(complaint, R.id.et_phone_number, "1391234567");
        tap(complaint, R.id.tv_commit);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) complaint.findViewById(R.id.et_phone_number)).getText().toString());
        assertFalse(complaint.isFinishing());
        // Both this check and get(0) in the test above rely on the appeals table being empty after
        // reset.
        assertTrue(store.rows("appeals").isEmpty());
    }
}
