/*
 * Robolectric tests of the replies screen (AllRevertActivity) and the answer screen
 * (RevertActivity), run against TestBackend, which setUp resets before each test. Tests reach the
 * screen in one of two ways. One is through ConsultCentreFragmentTest.host and a click on the
 * unread badge row, which passes the unread count in the "consult" extra. The other is a bare
 * Intent after TestBackend.login. The replies helper unwraps the list's adapter and waits for two
 * rows, and read looks up a comment's stored read flag, so assertions check both the screen and
 * the rows it changed.
 */
package net.galtenex.yanbaba.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.fragment.ConsultCentreFragment;
import net.galtenex.yanbaba.fragment.ConsultCentreFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AllRevertActivityTest {

    @Before
    public void setUp() throws Exception {
        // Rows that one test adds or removes, such as a sent reply or a deleted user, must not
        // carry into the next test, so the backend is reset first.
        TestBackend.reset();
    }

    /**
     * The list may be wrapped in a HeaderViewListAdapter, so the wrapped adapter is taken. That is
     * the object the activity fills, so callers can keep watching its count after a reload. The
     * helper returns once the count reaches 2, the number of replies these tests expect for the
     * logged-in user.
     */
    static ListAdapter replies(AllRevertActivity activity) throws Exception {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_to_refresh_text)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        ListAdapter rows = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        TestBackend.waitFor(() -> rows.getCount() == 2);
        return rows;
    }

    /**
     * Reads the stored "read" column of a comment by id; the tests compare it with the strings "1"
     * and "0".
     */
    static String read(String commentId) {
        return TestBackend.store().get("comments", commentId).getString("read");
    }

    /** Job 4: from the badge to the replies, which are marked read (badge gone), then one answered. */
    @Test
    public void listsRepliesClearsTheBadgeAndAnswersOne() throws Exception {
        // Logs in through the consult list fragment; the badge only becomes visible once the
        // unread count has loaded.
        ConsultCentreFragment list = ConsultCentreFragmentTest.host(TestBackend.PHONE, TestBackend.PASSWORD);
        TextView badge = (TextView) list.getView().findViewById(R.id.tv_num);
        TestBackend.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // Clicking the badge row starts AllRevertActivity, and the unread count "2" travels in the
        // consult extra.
        list.getView().findViewById(R.id.fl_inner).performClick();
        Intent intent = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("consult"));

        // The replies screen is built from the very intent the fragment fired, so it gets the same
        // extras.
        AllRevertActivity activity = Robolectric.buildActivity(AllRevertActivity.class, intent).setup().get();
        ListAdapter rows = replies(activity);
        // Once the replies load, the badge in the still-running fragment turns GONE, and comments
        // 1 and 3 are stored with read "1".
        TestBackend.waitFor(() -> badge.getVisibility() == View.GONE);
        assertEquals("1", read("1"));
        assertEquals("1", read("3"));

        // Reply on the first row starts RevertActivity. Its intent carries what the sent comment
        // must hold: advisory_id 1, user_reviews 1001 and inquiry_id 2001.
        rows.getView(0, null, null).findViewById(R.id.tv_reply).performClick();
        Intent revert = shadowOf(activity).getNextStartedActivity();
        RevertActivity answer = Robolectric.buildActivity(RevertActivity.class, revert).setup().get();
        ((TextView) answer.findViewById(R.id.et_content)).setText("谢谢张医生");
        // title_right_text sends the reply; the screen finishes once the backend has accepted it.
        answer.findViewById(R.id.title_right_text).performClick();
        TestBackend.waitFor(() -> answer.isFinishing());
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // The test takes the last row of the comments table as the reply just sent.
        List<JSONObject> comments = TestBackend.store().rows("comments");
        JSONObject sent = comments.get(comments.size() - 1);
        assertEquals("1", sent.getString("advisory_id"));
        assertEquals("1001", sent.getString("user_reviews"));
        assertEquals("2001", sent.getString("inquiry_id"));
    }

    /** Opened from a push (no unread count passed): the replies show but stay unread. */
    @Test
    public void withoutACountNothingIsMarkedRead() throws Exception {
        // Logs in through a plain Activity, then opens the replies screen with an Intent that has
        // no extras.
        TestBackend.login(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        AllRevertActivity activity = Robolectric.buildActivity(AllRevertActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllRevertActivity.class)).setup().get();
        replies(activity);
        // Comment 1 is still "0": without a count, loading the replies leaves them unread.
        assertEquals("0", read("1"));
    }

    /** Pulled down, the list keeps the replies it shows (its adapter unchanged) until the reload replaces them. */
    @Test
    public void pullDownKeepsTheRepliesUntilTheReloadComes() throws Exception {
        TestBackend.login(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        AllRevertActivity activity = Robolectric.buildActivity(AllRevertActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllRevertActivity.class)).setup().get();
        ListAdapter rows = replies(activity);
        // The refresh callback is called directly, and the count is checked at once, before the
        // reload can arrive, so the old rows must still be in the same adapter.
        activity.onPullDownToRefresh((PullToRefreshListView) activity.findViewById(R.id.pull_to_refresh_text));
        assertEquals(2, rows.getCount());
        // Then waits until the reload has filled the list with its two rows again.
        replies(activity);
    }

    /** A refused next page is asked for again on the next pull-up. */
    @Test
    public void aRefusedPageIsAskedForAgain() throws Exception {
        // Ten more comments mean the first load fills a page of 10 and a later page exists; after
        // the pull-up the count reaches 12.
        ConsultDetailActivityTest.addComments(10);
        TestBackend.login(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        AllRevertActivity activity = Robolectric.buildActivity(AllRevertActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllRevertActivity.class)).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.pull_to_refresh_text);
        // Cast with no instanceof check, unlike replies: this test expects the list to be wrapped.
        ListAdapter rows = ((HeaderViewListAdapter) pull.getRefreshableView().getAdapter()).getWrappedAdapter();
        TestBackend.waitFor(() -> rows.getCount() == 10);
        JSONObject me = TestBackend.store().get("users", TestBackend.USER_ID);
        // With the logged-in user gone from the store, the backend refuses the next page and the
        // user-not-found toast appears.
        TestBackend.store().rows("users").remove(me);
        activity.onPullUpToRefresh(pull);
        TestBackend.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));

        // With the user restored, the same pull-up asks again for the page that failed, which
        // brings the rows to 12.
        TestBackend.store().rows("users").add(me);
        activity.onPullUpToRefresh(pull);
        TestBackend.waitFor(() -> rows.getCount() == 12);
    }

    @Test
    public void emptyReplyIsRefused() throws Exception {
        // Built with no extras and nothing typed; tapping send on an empty box shows the fill-in
        // toast.
        RevertActivity answer = Robolectric.buildActivity(RevertActivity.class).setup().get();
        answer.findViewById(R.id.title_right_text).performClick();
        assertEquals("请填写回复内容", ShadowToast.getTextOfLatestToast());
    }
}
