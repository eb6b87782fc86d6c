/*
 * Tests the need-confirmation screen reached from an accepted notice. open() goes through the
 * notice list and OrderDetailActivity as a user would, and builds NeedVerifyActivity from the
 * intent that screen starts. setUp keeps order 5 from the store. Tests change that row before
 * opening to alter what is shown, or after opening to alter how the confirmation is answered.
 */
package net.galtenex.yanbaba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NeedVerifyActivityTest {
    private JSONObject order;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        TestBackend.login(Robolectric.buildActivity(Activity.class).setup().get());
        // The tests rely on edits to this object changing what the backend later serves for order
        // 5.
        order = TestBackend.store().get("orders", 5);
    }

    /** Opened from the accepted notice as OrderDetailActivity opens it. */
    private NeedVerifyActivity open() throws Exception {
        OrderDetailActivity detail = GetPayDetailActivityTest.openNotice(GetPayDetailActivityTest.openList(), 0);
        detail.findViewById(R.id.iv_consult_goto).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(NeedVerifyActivity.class, intent).setup().get();
    }

    @Test
    public void showsEachServiceItemThePriceAndTheRemark() throws Exception {
        // Two space-separated service names give two item rows; a non-empty remark makes the
        // remark row visible.
        order.put("service_name", "验光 配镜");
        order.put("remark", "周末上午");
        NeedVerifyActivity verify = open();
        assertEquals(2, ((ListView) verify.findViewById(R.id.lv_need)).getAdapter().getCount());
        assertEquals("¥80.00", ((TextView) verify.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(View.VISIBLE, verify.findViewById(R.id.rl_need_remark).getVisibility());
        assertEquals("周末上午", ((TextView) verify.findViewById(R.id.tv_need_remark)).getText().toString());
    }

    @Test
    public void aRefusedConfirmationSaysWhyAndStays() throws Exception {
        NeedVerifyActivity verify = open();
        // order_state is changed after the screen has loaded, so the confirmation is refused.
        // ShadowToast.reset clears earlier toasts so the wait ends only on the answer to this tap.
        order.put("order_state", "0");
        ShadowToast.reset();
        verify.findViewById(R.id.btn_ok).performClick();
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("订单状态已变更", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());
        // After the refusal the button keeps its original label and the screen stays open.
        assertEquals("确认预约", ((TextView) verify.findViewById(R.id.btn_ok)).getText().toString());
    }
}
