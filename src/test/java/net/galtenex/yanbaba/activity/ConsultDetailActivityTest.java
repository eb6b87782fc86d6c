/*
 * Robolectric tests of ConsultDetailActivity. Question 1 is reached by searching the consult list
 * and clicking its first row. The tests then check its comments, the author's one-to-one reply,
 * the send button and pull-to-refresh against the store. openQuestion1 waits for the three stored
 * comments to load. post types and sends a comment and returns the new stored row. touch drives a
 * view with raw touch events, and addComments is also used by AllRevertActivityTest.
 */
package net.galtenex.yanbaba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.bean.UserBean;
import net.galtenex.yanbaba.fragment.ConsultCentreFragment;
import net.galtenex.yanbaba.fragment.ConsultCentreFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ConsultDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        // UserBean.me is static, so a reply target left by an earlier test is cleared here rather
        // than carried into this one.
        UserBean.me.setInquiry_id("");
    }

    /** Question 1 (小明's, three comments) opened from its row in the list, as the user it is logged in as. */
    static ConsultDetailActivity openQuestion1(String phone, String password) throws Exception {
        // Searching the list for 角膜塑形 puts question 1 in row 0.
        ConsultCentreFragment list = ConsultCentreFragmentTest.search(ConsultCentreFragmentTest.host(phone, password), "角膜塑形");
        shadowOf((ListView) list.getView().findViewById(R.id.nslv_evaluate)).performItemClick(0);
        ConsultDetailActivity detail = Robolectric.buildActivity(ConsultDetailActivity.class,
                shadowOf(list.getActivity()).getNextStartedActivity()).setup().get();
        TestBackend.waitFor(() -> comments(detail).getAdapter().getCount() == 3);
        return detail;
    }

    static ListView comments(ConsultDetailActivity detail) {
        return (ListView) detail.findViewById(R.id.lv_chat_detail);
    }

    /**
     * Builds a fresh view for row i from the adapter, so the tests can read its reply button and
     * name.
     */
    static View row(ConsultDetailActivity detail, int i) {
        return comments(detail).getAdapter().getView(i, null, comments(detail));
    }

    /** Adds count read comments of user 1002 to question 1. */
    static void addComments(int count) {
        for (int i = 0; i < count; i++) {
            JSONObject comment = new JSONObject();
            comment.put("advisory_id", 1);
            comment.put("user_reviews", 1002);
            comment.put("comment", "同问" + i);
            // An empty inquiry_id, as on the plain comments checked below; these comments are not
            // replies.
            comment.put("inquiry_id", "");
            comment.put("update_at", Store.now());
            comment.put("read", "1");
            TestBackend.store().insert("comments", comment);
        }
    }

    static JSONObject post(ConsultDetailActivity detail, String text) throws Exception {
        // Counting rows first means the new comment is found at index before, right after the old
        // ones.
        int before = TestBackend.store().rows("comments").size();
        // Cleared so the wait below ends on this post's toast, not an earlier one.
        ShadowToast.reset();
        ((EditText) detail.findViewById(R.id.et_content)).setText(text);
        detail.findViewById(R.id.tv_commit).performClick();
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        List<JSONObject> rows = TestBackend.store().rows("comments");
        assertEquals(before + 1, rows.size());
        return rows.get(before);
    }

    /** Job 2: the question with its photo and comments; another user posts a plain comment. */
    @Test
    public void showsTheQuestionAndPostsAComment() throws Exception {
        ConsultDetailActivity detail = openQuestion1("13900000000", "654321");
        assertEquals("小明", ((TextView) detail.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("孩子近视300度，需要戴角膜塑形镜吗？", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_content).getVisibility());
        // Row 2 is the doctor's reply to the author, labelled with the replier, 回复, then the
        // author.
        assertEquals("张医生 回复 小明", ((TextView) row(detail, 2).findViewById(R.id.tv_user_name)).getText().toString());
        // For a user who is not the author, ll_ask stays hidden and row 0 offers no reply button.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_ask).getVisibility());
        assertEquals(View.GONE, row(detail, 0).findViewById(R.id.tv_reply).getVisibility());

        JSONObject comment = post(detail, "我家孩子也是");
        // The login 13900000000 is user 1002, so the stored comment names 1002 and has no reply
        // target.
        assertEquals("1002", comment.getString("user_reviews"));
        assertEquals("", comment.getString("inquiry_id"));
        assertEquals(4, comments(detail).getAdapter().getCount());
        // tv_comment shows the new total, followed by a space.
        assertEquals("4 ", ((TextView) detail.findViewById(R.id.tv_comment)).getText().toString());
    }

    /** The author replies one-to-one to a commenter; the comment after that is plain again. */
    @Test
    public void authorsReplyGoesToTheCommenterOnceThenCommentsArePlain() throws Exception {
        ConsultDetailActivity detail = openQuestion1(TestBackend.PHONE, TestBackend.PASSWORD);
        // Logged in as the author, ll_ask shows, and comments by other users offer a reply.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_ask).getVisibility());
        assertEquals(View.GONE, row(detail, 1).findViewById(R.id.tv_reply).getVisibility()); // 小明's own comment
        // Reply on row 0 moves focus to the box and sets the target, so the next post goes to
        // 2001.
        row(detail, 0).findViewById(R.id.tv_reply).performClick();
        assertTrue(detail.findViewById(R.id.et_content).hasFocus());

        assertEquals("2001", post(detail, "周六上午可以吗？").getString("inquiry_id"));
        // The target is dropped after one post, so the following comment is plain again.
        assertEquals("", post(detail, "大家还有什么建议？").getString("inquiry_id"));
    }

    /**
     * Sends DOWN then UP at (1,1) and runs the main looper, so the view's own touch handling
     * decides whether the tap counts.
     */
    static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 发表 answers a tap only once something is typed: tapped on an empty box it sends nothing. */
    @Test
    public void sendTakesTapsOnlyWithText() throws Exception {
        ConsultDetailActivity detail = openQuestion1("13900000000", "654321");
        View send = detail.findViewById(R.id.tv_commit);
        // Any request would show a loading dialog, so an unchanged latest dialog means nothing was
        // sent.
        Dialog before = ShadowDialog.getLatestDialog();
        touch(send);
        assertSame(before, ShadowDialog.getLatestDialog()); // no request, so no 加载中 dialog

        ((EditText) detail.findViewById(R.id.et_content)).setText("我家孩子也是");
        ShadowToast.reset();
        touch(send);
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    /** A refused reload or next page keeps the comments shown and ends the refresh; the page is asked for again. */
    @Test
    public void aRefusedLoadKeepsTheCommentsAndThePage() throws Exception {
        // Ten more comments make 13 in all: the first page shows 10, and a next page exists.
        addComments(10);
        ConsultCentreFragment list = ConsultCentreFragmentTest.search(ConsultCentreFragmentTest.host(TestBackend.PHONE, TestBackend.PASSWORD), "角膜塑形");
        shadowOf((ListView) list.getView().findViewById(R.id.nslv_evaluate)).performItemClick(0);
        ConsultDetailActivity detail = Robolectric.buildActivity(ConsultDetailActivity.class,
                shadowOf(list.getActivity()).getNextStartedActivity()).setup().get();
        TestBackend.waitFor(() -> comments(detail).getAdapter().getCount() == 10);
        PullToRefreshScrollView pull = (PullToRefreshScrollView) detail.findViewById(R.id.pull_to_refresh_text);
        JSONObject question = TestBackend.store().get("questions", 1);
        // With question 1 deleted, every load fails with the not-found toast.
        TestBackend.store().rows("questions").remove(question);
        // The reload and the next page are tried in turn; both must end the refresh and leave the
        // ten rows shown.
        for (boolean down : new boolean[]{true, false}) {
            ShadowToast.reset();
            pull.setRefreshing(false);
            if (down) {
                detail.onPullDownToRefresh(pull);
            } else {
                detail.onPullUpToRefresh(pull);
            }
            TestBackend.waitFor(() -> "问题不存在".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(pull.isRefreshing());
            assertEquals(10, comments(detail).getAdapter().getCount());
        }

        TestBackend.store().rows("questions").add(question);
        // With the question restored, pull-up fetches the page that failed: the 10 shown plus the
        // other 3.
        detail.onPullUpToRefresh(pull);
        TestBackend.waitFor(() -> comments(detail).getAdapter().getCount() == 13);
    }
}
