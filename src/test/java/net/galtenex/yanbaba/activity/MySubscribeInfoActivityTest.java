/*
 * Checks what a booking's details screen offers in each state, and what the review screen does
 * when reading or writing a review. setUp builds one plain FragmentActivity host and logs in on
 * it. Served and pending details are opened by showing a list fragment in that host and tapping a
 * row with the MySubscribeActivityTest helpers, so the intent carries the extras the lists really
 * send. Other tests build the intent by hand for cases the seed data lacks.
 */
package net.galtenex.yanbaba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.fragment.HadSubsribeFragment;
import net.galtenex.yanbaba.fragment.NoSubsribeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Rules of a booking's details (MySubscribeInfoActivity) and of the review screen (MyEvaluteActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MySubscribeInfoActivityTest {
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TestBackend.login(host);
    }

    /** Opens the details of served row 1 (order 2: paid, reviewed; 2002) as the served list does. */
    private MySubscribeInfoActivity servedDetails() throws Exception {
        // show waits for the served list's two rows; tapping row 1 gives the intent for order 2.
        Intent open = MySubscribeActivityTest.tapRow(MySubscribeActivityTest.show(host, new HadSubsribeFragment(), 2), 1);
        return Robolectric.buildActivity(MySubscribeInfoActivity.class, open).setup().get();
    }

    @Test
    public void tipFromTheDetailsGoesToTheOptometrist() throws Exception {
        MySubscribeInfoActivity info = servedDetails();
        // A served booking has no cancel button, and its pay slot becomes a tip button that opens
        // RewardActivity with the optometrist's id.
        assertEquals(View.GONE, info.findViewById(R.id.tv_cancel).getVisibility());
        TextView pay = (TextView) info.findViewById(R.id.tv_need_pay);
        assertEquals("打赏", pay.getText().toString());
        pay.performClick();
        Intent tip = shadowOf(info).getNextStartedActivity();
        assertEquals(RewardActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals("2002", tip.getStringExtra("optist_id"));
    }

    @Test
    public void reviewReadFromTheDetailsShowsItsRatings() throws Exception {
        MySubscribeInfoActivity info = servedDetails();
        TextView appraise = (TextView) info.findViewById(R.id.tv_appraise);
        assertEquals("查看评价", appraise.getText().toString());
        appraise.performClick();
        // The read-review label opens MyEvaluteActivity in read mode with the stored review of
        // order 2.
        MyEvaluteActivity evalute = Robolectric.buildActivity(MyEvaluteActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        // In read mode the ratings come from the stored review (5 and 4) and the bars are
        // indicator-only. The text is shown in content while the edit field stays empty, and the
        // commit button is hidden.
        assertEquals(5f, ((RatingBar) evalute.findViewById(R.id.comment_item_time)).getRating(), 0);
        assertEquals(4f, ((RatingBar) evalute.findViewById(R.id.comment_item_quality)).getRating(), 0);
        assertTrue(((RatingBar) evalute.findViewById(R.id.comment_item_manner)).isIndicator());
        assertEquals("很耐心，讲解清楚。", ((TextView) evalute.findViewById(R.id.content)).getText().toString());
        // The date shown is the first ten characters of the stored submit_date.
        String reviewed = TestBackend.store().where("reviews", "order_id", "2").get(0).getString("submit_date").substring(0, 10);
        assertEquals(reviewed, ((TextView) evalute.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("", ((TextView) evalute.findViewById(R.id.et_content)).getText().toString());
        assertEquals(View.GONE, evalute.findViewById(R.id.tv_commit).getVisibility());

        // a review sent elsewhere closes the details
        evalute.sendBroadcast(new Intent("APPRAISE_SUCCESS"));
        // The broadcast is delivered when the main looper runs, and it is the details activity
        // opened earlier that reacts to it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(info.isFinishing());
    }

    @Test
    public void pendingDetailsOnlyOfferCancelling() throws Exception {
        // Pending row 0 opens details that show only cancel, together with that order's
        // description text.
        Intent open = MySubscribeActivityTest.tapRow(MySubscribeActivityTest.show(host, new NoSubsribeFragment(), 2), 0);
        MySubscribeInfoActivity info = Robolectric.buildActivity(MySubscribeInfoActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.tv_need_pay).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.tv_appraise).getVisibility());
        assertEquals("想配一副防蓝光眼镜", ((TextView) info.findViewById(R.id.tv_subtract)).getText().toString());
    }

    @Test
    public void photosFillTheirSlotsAndOpenThePager() throws Exception {
        // A hand-built intent for a booking with type "2", subscribe_state "1", pay_state "0" and
        // two pictures, pic0 and pic1.
        Intent open = new Intent(host, MySubscribeInfoActivity.class).putExtra("type", "2").putExtra("subscribe_state", "1")
                .putExtra("pay_state", "0").putExtra("service_name", "电脑验光").putExtra("pic0", "http://www.app.example/uploads/a.png")
                .putExtra("pic1", "http://www.app.example/uploads/b.png");
        MySubscribeInfoActivity info = Robolectric.buildActivity(MySubscribeInfoActivity.class, open).setup().get();
        // With two pictures the first row of slots shows and the second row is GONE. iv_two stays
        // INVISIBLE, which still takes up its space in the row.
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_picone).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.ll_pictwo).getVisibility());
        assertEquals(View.INVISIBLE, info.findViewById(R.id.iv_two).getVisibility());
        // iv_one holds the second picture, so the pager opens at index 1 with both URLs.
        info.findViewById(R.id.iv_one).performClick();
        Intent pager = shadowOf(info).getNextStartedActivity();
        assertEquals(1, pager.getIntExtra("image_index", -1));
        assertEquals(2, pager.getStringArrayListExtra("image_urls").size());
    }

    @Test
    public void emptyReviewIsRefusedBeforeSending() throws Exception {
        // evaluate_state "0" opens the screen for writing. The space-separated service names are
        // shown joined with "+".
        Intent open = new Intent(host, MyEvaluteActivity.class).putExtra("orderId", "1").putExtra("service_name", "电脑验光 综合验光")
                .putExtra("evaluate_state", "0");
        MyEvaluteActivity evalute = Robolectric.buildActivity(MyEvaluteActivity.class, open).setup().get();
        assertEquals("电脑验光+综合验光", ((TextView) evalute.findViewById(R.id.tv_service_item)).getText().toString());
        ((TextView) evalute.findViewById(R.id.et_content)).setText("  ");
        // Text made only of spaces is refused with a toast, and no review row is written.
        evalute.findViewById(R.id.tv_commit).performClick();
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        assertTrue(TestBackend.store().where("reviews", "order_id", "1").isEmpty());
    }
}
