/*
 * Hosts the question-and-answer list fragment in a bare FragmentActivity after logging in. It
 * drives the fragment through its refresh callbacks, search box, row clicks and the
 * "CONSULT_CENTER" broadcast. host and search are public static so other tests can reach the
 * loaded fragment; each returns only once the list has the expected count, 10 for a first page and
 * 1 for a search. Paging is checked by counts: one pull-up grows the list to 12, a second adds
 * nothing and shows a toast, and a pull-down or the broadcast resets it to the first 10.
 */
package net.galtenex.yanbaba.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.activity.ConsultDetailActivity;
import net.galtenex.yanbaba.bean.QuestionBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConsultCentreFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
    }

    /** The Q&A list in a plain FragmentActivity (in the app, FindOptometristFragment hosts it), first page and badge loaded. */
    public static ConsultCentreFragment host(String phone, String password) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TestBackend.login(activity, phone, password);
        ConsultCentreFragment fragment = new ConsultCentreFragment();
        // Adding to android.R.id.content and running pending transactions at once gives the
        // fragment a view before the next line looks it up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        ListView list = (ListView) fragment.getView().findViewById(R.id.nslv_evaluate);
        // The first page arrives from the backend asynchronously, so host waits until all 10 rows
        // are in.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 10);
        return fragment;
    }

    static ListView list(ConsultCentreFragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.nslv_evaluate);
    }

    static QuestionBean row(ConsultCentreFragment fragment, int i) {
        return (QuestionBean) list(fragment).getAdapter().getItem(i);
    }

    /** Taps the ask/search/row controls as the user does; gives the list after the search for text. */
    public static ConsultCentreFragment search(ConsultCentreFragment fragment, String text) throws Exception {
        View view = fragment.getView();
        ((TextView) view.findViewById(R.id.et_search)).setText(text);
        // The commit button shows only once the search box has text, and the helper asserts this
        // before tapping it.
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_commit).getVisibility());
        view.findViewById(R.id.tv_commit).performClick();
        // Waits for exactly one row, so search suits only words that have a single match.
        TestBackend.waitFor(() -> list(fragment).getAdapter().getCount() == 1);
        return fragment;
    }

    /** Job 1: newest questions first, the unread badge, a search by word, pull down back to the full list. */
    @Test
    public void listsSearchesAndShowsTheUnreadCount() throws Exception {
        ConsultCentreFragment fragment = host(TestBackend.PHONE, TestBackend.PASSWORD);
        assertEquals("太阳镜会伤眼睛吗？", row(fragment, 0).getContent());
        TextView badge = (TextView) fragment.getView().findViewById(R.id.tv_num);
        TestBackend.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // The badge holds the unread count as text and becomes visible only once the count has
        // loaded.
        assertEquals("2", badge.getText().toString());

        search(fragment, "散光");
        assertEquals("散光100度需要配眼镜吗？", row(fragment, 0).getContent());

        // Pull-down is called with no view; the reload alone brings back the first 10 rows.
        fragment.onPullDownToRefresh(null);
        TestBackend.waitFor(() -> list(fragment).getAdapter().getCount() == 10);
    }

    @Test
    public void pullUpAddsPagesUntilPageNum() throws Exception {
        ConsultCentreFragment fragment = host(TestBackend.PHONE, TestBackend.PASSWORD);
        PullToRefreshScrollView pull = (PullToRefreshScrollView) fragment.getView().findViewById(R.id.pull_to_refresh_text);
        fragment.onPullUpToRefresh(pull);
        // The second page adds two rows, and the last of them is the question checked at index 11.
        TestBackend.waitFor(() -> list(fragment).getAdapter().getCount() == 12);
        assertEquals("孩子近视300度，需要戴角膜塑形镜吗？", row(fragment, 11).getContent());

        ShadowToast.reset();
        fragment.onPullUpToRefresh(pull);
        // With every page loaded, the toast comes right away; idling the main looper then runs
        // anything still queued, and the count stays 12.
        assertEquals("已加载全部数据了", ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(12, list(fragment).getAdapter().getCount());
    }

    /** A pull-down or a new question reloads from page 1; until it comes the rows shown stay tappable. */
    @Test
    public void reloadsStartAtPageOneAndKeepTheRowsUntilItComes() throws Exception {
        ConsultCentreFragment fragment = host(TestBackend.PHONE, TestBackend.PASSWORD);
        PullToRefreshScrollView pull = (PullToRefreshScrollView) fragment.getView().findViewById(R.id.pull_to_refresh_text);
        fragment.onPullUpToRefresh(pull);
        TestBackend.waitFor(() -> list(fragment).getAdapter().getCount() == 12);
        fragment.onPullDownToRefresh(pull);
        // Before the reloaded page replaces the list, row 11 still opens its own question, so the
        // old rows stay usable during the reload.
        shadowOf(list(fragment)).performItemClick(11);
        assertEquals("孩子近视300度，需要戴角膜塑形镜吗？", shadowOf(fragment.getActivity()).getNextStartedActivity().getStringExtra("problem"));
        TestBackend.waitFor(() -> list(fragment).getAdapter().getCount() == 10);

        fragment.onPullUpToRefresh(pull);
        TestBackend.waitFor(() -> list(fragment).getAdapter().getCount() == 12);
        // The broadcast reloads as a pull-down does, back to page 1 with the newest question
        // first.
        fragment.getActivity().sendBroadcast(new Intent("CONSULT_CENTER"));
        TestBackend.waitFor(() -> list(fragment).getAdapter().getCount() == 10);
        assertEquals("太阳镜会伤眼睛吗？", row(fragment, 0).getContent());
    }

    /** The search shows all its matches; a pull-up adds no rows of the unfiltered list to them. */
    @Test
    public void pullUpAfterASearchAddsNothing() throws Exception {
        ConsultCentreFragment fragment = search(host(TestBackend.PHONE, TestBackend.PASSWORD), "散光");
        ShadowToast.reset();
        fragment.onPullUpToRefresh((PullToRefreshScrollView) fragment.getView().findViewById(R.id.pull_to_refresh_text));
        // A pull-up on search results shows the toast at once and appends nothing.
        assertEquals("已加载全部数据了", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // After the queued work runs, only the single match remains, with no unfiltered rows
        // added.
        assertEquals(1, list(fragment).getAdapter().getCount());
    }

    /** A row opens the question with its photo list, so a photo tap hands the pager its URLs. */
    @Test
    public void rowOpensTheQuestionWithItsPhotos() throws Exception {
        ConsultCentreFragment fragment = search(host(TestBackend.PHONE, TestBackend.PASSWORD), "角膜塑形");
        shadowOf(list(fragment)).performItemClick(0);
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(ConsultDetailActivity.class.getName(), intent.getComponent().getClassName());
        // "nlist" carries the question's photo list, and this question has one photo.
        assertEquals(1, intent.getStringArrayListExtra("nlist").size());

        ConsultDetailActivity detail = Robolectric.buildActivity(ConsultDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.iv_content).performClick();
        Intent pager = shadowOf(detail).getNextStartedActivity();
        // The first pager URL equals "with_maps0", the first photo sent to the detail screen, and
        // the pager starts at index 0.
        assertEquals(intent.getStringExtra("with_maps0"), pager.getStringArrayListExtra("image_urls").get(0));
        assertEquals(0, pager.getIntExtra("image_index", -1));
    }
}
