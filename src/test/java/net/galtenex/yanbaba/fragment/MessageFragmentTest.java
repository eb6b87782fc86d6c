/*
 * Runs MessageFragment in a bare FragmentActivity against the test backend, and checks its unread
 * badges, the screen each row opens and how the counts react to broadcasts. setUp resets the
 * backend, logs in and empties ReadBean.me before adding the fragment. It then waits until the
 * order badge shows 1, so every test starts from counts the server sent. Started screens are read
 * from the host's shadow, one intent per click.
 */
package net.galtenex.yanbaba.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.activity.AddressListActivity;
import net.galtenex.yanbaba.activity.GetPayDetailActivity;
import net.galtenex.yanbaba.activity.SystemMessagActivity;
import net.galtenex.yanbaba.bean.ReadBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    /**
     * Built fresh for each test; the fragment's views are found through it, and its shadow records
     * the intents the rows start.
     */
    private FragmentActivity host;
    private TextView orderBadge;

    /** Added to its host as MainActivity adds its tabs; waits for the unread counts. */
    @Before
    public void setUp() throws Exception {
        // Reset first, so the notices are back in their seeded state and the order badge can reach
        // exactly 1.
        TestBackend.reset();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TestBackend.login(host);
        ReadBean.me = new ReadBean(); // nothing counted yet, as before MainActivity's first answer
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commit();
        // Runs the commit now so the fragment's views exist; otherwise the lookup below would find
        // nothing.
        host.getSupportFragmentManager().executePendingTransactions();
        orderBadge = (TextView) host.findViewById(R.id.tv_order_badge);
        // The counts arrive from an asynchronous request, so the test waits on both visibility and
        // text instead of reading them at once.
        TestBackend.waitFor(() -> orderBadge.getVisibility() == View.VISIBLE && "1".equals(orderBadge.getText().toString()));
    }

    /**
     * getNextStartedActivity hands back the latest start, so each call sees only its own row's
     * intent; a click that starts nothing makes getComponent throw on null.
     */
    private String opens(int row) {
        host.findViewById(row).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    /** Job 4: unread counts on order notices and system messages; each row opens its screen. */
    @Test
    public void showsUnreadCountsAndOpensNoticesSystemMessagesAndContacts() {
        assertEquals("1", orderBadge.getText().toString());
        assertEquals("1", ((TextView) host.findViewById(R.id.tv_system_badge)).getText().toString());
        assertEquals(GetPayDetailActivity.class.getName(), opens(R.id.rl_order_message));
        assertEquals(SystemMessagActivity.class.getName(), opens(R.id.rl_system_message));
        assertEquals(AddressListActivity.class.getName(), opens(R.id.rl_address_list));
    }

    @Test
    public void aNoticeReadElsewhereLowersTheOrderCount() {
        // With the order badge at 1, one notice read elsewhere leaves none, and the badge hides
        // instead of showing 0.
        host.sendBroadcast(new Intent("READ_NUMBER").putExtra("isRead2", true));
        // The receiver runs on the main looper; idling it delivers the broadcast before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, orderBadge.getVisibility());
    }

    @Test
    public void aPushReloadsTheCountsFromTheServer() throws Exception {
        // Marks another notice unread on the server only, so the badge can reach 2 only if the
        // push fetched the counts again.
        TestBackend.store().get("notices", 2).put("read_state", "0");
        host.sendBroadcast(new Intent("READ_NUMBER_TWO"));
        TestBackend.waitFor(() -> "2".equals(orderBadge.getText().toString()));
    }
}
