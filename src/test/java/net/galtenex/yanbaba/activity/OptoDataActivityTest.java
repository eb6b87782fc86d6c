/*
 * Robolectric tests that drive the optometry-record list, its detail screen, and the review and
 * tip popup against TestBackend. Each test starts from a reset, logged-in backend. The records
 * helper waits until both records are loaded and laid out. The tap and popup helpers act on one
 * row and return the intent it started or the popup it opened, and the tests build the next
 * activity from that intent. The review test also reads the written review back from the backend
 * store and checks that the reloaded list opens it read-only.
 */
package net.galtenex.yanbaba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.bean.OptoDataBean;
import net.galtenex.yanbaba.fragment.OptoDataFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 3: my optometry records (OptoDataActivity / OptoDataFragment, OptoDataDetailActivity, OptoAppraiseActivity). */
@RunWith(RobolectricTestRunner.class)
public class OptoDataActivityTest {

    @Before
    public void setUp() throws Exception {
        // Reset comes before login so that records, reviews and toasts left by an earlier test
        // cannot change the counts asserted here.
        TestBackend.reset();
        // Login needs a live Activity, so a bare one is built and set up just to carry it.
        TestBackend.login(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private static ListView records(Activity activity) throws Exception {
        ListView lv = (ListView) activity.findViewById(R.id.lv_home_data);
        // Both counts must reach 2. The adapter can hold its items before the ListView has laid
        // out row views, and later steps call getChildAt, which needs the row views.
        TestBackend.waitFor(() -> lv.getAdapter().getCount() == 2 && lv.getChildCount() == 2);
        return lv;
    }

    private static Intent tap(ListView lv, int i) {
        // Position and id are both passed as i, so row i's click listener sees the same index
        // either way.
        lv.performItemClick(lv.getChildAt(i), i, i);
        // The list's context is cast to Activity; this holds for both hosts used here
        // (OptoDataActivity and a FragmentActivity). The intent comes from that activity's queue
        // of started activities.
        return shadowOf((Activity) lv.getContext()).getNextStartedActivity();
    }

    /** Review (or tip) popup of row i, as its 评价 button opens it. */
    private static View popup(ListView lv, int i) {
        lv.getChildAt(i).findViewById(R.id.tv_evaluate).performClick();
        // The latest popup the application shows is taken, so if the click opened none, an older
        // popup, or null, comes back instead.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop.getContentView();
    }

    @Test
    public void recordOpensWithItsPrescriptionAndIsReviewed() throws Exception {
        OptoDataActivity activity = Robolectric.buildActivity(OptoDataActivity.class).setup().get();
        // With records newest first, index 1 is the older, approved record and index 0 is the one
        // still under review.
        ListView lv = records(activity);
        // newest first: record 2 (under review), then record 1 (approved)
        assertEquals("审核通过", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_state)).getText().toString());

        // Tapping row 1 yields the intent the list started, and the detail screen is built from it
        // as the app would open it.
        OptoDataDetailActivity detail = Robolectric.buildActivity(OptoDataDetailActivity.class, tap(lv, 1)).setup().get();
        assertEquals("李娜", ((TextView) detail.findViewById(R.id.tv_user_name)).getText().toString());
        // The prescription values carry a trailing space, so the exact text, space included, is
        // what the detail screen shows.
        assertEquals("-2.50 ", ((TextView) detail.findViewById(R.id.tv_sph_l)).getText().toString());
        assertEquals("31 ", ((TextView) detail.findViewById(R.id.tv_pd_r)).getText().toString());
        assertEquals("25-35岁", ((TextView) detail.findViewById(R.id.tv_age)).getText().toString());
        assertEquals("学生", ((TextView) detail.findViewById(R.id.tv_profession)).getText().toString());
        assertEquals("右眼", ((TextView) detail.findViewById(R.id.tv_main_eye)).getText().toString());
        assertEquals("无", ((TextView) detail.findViewById(R.id.tv_medical_history)).getText().toString());
        // The record holds two rows in its optometry data list and one picture in the grid below
        // it.
        assertEquals(2, ((ListView) detail.findViewById(R.id.lv_opto)).getAdapter().getCount());
        assertEquals(1, ((android.widget.GridView) detail.findViewById(R.id.optp_info_ima)).getAdapter().getCount());

        // The popup's appraise entry starts OptoAppraiseActivity from the list activity, so that
        // activity's shadow holds the intent.
        popup(lv, 1).findViewById(R.id.tv_appraise).performClick();
        OptoAppraiseActivity appraise = Robolectric.buildActivity(OptoAppraiseActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((TextView) appraise.findViewById(R.id.et_content)).setText("验光很仔细");
        appraise.findViewById(R.id.tv_commit).performClick();
        // Commit is asynchronous. The test waits for the screen to finish before reading the toast
        // and the store, which are only updated by then.
        TestBackend.waitFor(appraise::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // The review is stored under record 1's discuss object, so this checks the backend write
        // and not just the screen.
        assertEquals("验光很仔细", TestBackend.store().get("records", 1).getJSONObject("discuss").getString("discuss"));

        // OPTO_APPRAISE reloads the list: the record's review now opens read-only
        TestBackend.waitFor(() -> ((OptoDataBean) lv.getAdapter().getItem(1)).getDiscuss_id() != null);
        popup(lv, 1).findViewById(R.id.tv_appraise).performClick();
        OptoAppraiseActivity again = Robolectric.buildActivity(OptoAppraiseActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.tv_commit).getVisibility());
        // Only the start is checked, because more text follows the review after a line break.
        assertTrue(((TextView) again.findViewById(R.id.et_content)).getText().toString().startsWith("验光很仔细\n"));
    }

    @Test
    public void nakedEyeRecordHidesThePrescriptionTable() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // This is the fragment-hosted variant of the same list, so records and tap work on a
        // FragmentActivity as well as on OptoDataActivity.
        MySubscribeActivityTest.show(host, new OptoDataFragment(), -1);
        ListView lv = records(host);
        // Row 0 is record 2, the naked-eye record.
        OptoDataDetailActivity detail = Robolectric.buildActivity(OptoDataDetailActivity.class, tap(lv, 0)).setup().get();
        // For this record the prescription table is hidden, the data list stays visible, and the
        // picture grid is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.tb_optometry).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_data_lv).getVisibility());
        assertEquals("0.3", ((TextView) detail.findViewById(R.id.tv_luo_left)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.optp_info_ima).getVisibility());
        // The first 10 characters of the record's up_date are its date part.
        String upDate = TestBackend.store().get("records", 2).getString("up_date").substring(0, 10);
        // The expected end of validity adds one to the four-digit year and keeps the rest of the
        // date unchanged.
        String next = (Integer.parseInt(upDate.substring(0, 4)) + 1) + upDate.substring(4);
        assertEquals("有效期限：" + upDate + "至" + next, ((TextView) detail.findViewById(R.id.tv_new_time)).getText().toString());
    }

    @Test
    public void tipFromARecordGoesToItsOptometrist() throws Exception {
        OptoDataActivity activity = Robolectric.buildActivity(OptoDataActivity.class).setup().get();
        ListView lv = records(activity);
        // Row 0's popup offers the tip entry (tv_money), which starts RewardActivity for that
        // record's optometrist, id "2001".
        popup(lv, 0).findViewById(R.id.tv_money).performClick();
        Intent tip = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals("2001", tip.getStringExtra("optist_id"));
    }
}
