/*
 * Opens the system message list with no extras and checks its row count and first title. It then
 * follows a row click into SystemMessageDetailActivity, which shows the message title in its title
 * bar and loads the message's address into a WebView.
 */
package net.galtenex.yanbaba.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import net.galtenex.yanbaba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemMessagActivityTest {

    /** Job 2: the system messages are listed and one opens in the detail screen under its title, showing its url. */
    @Test
    public void listsTheMessagesAndOneOpensUnderItsTitle() {
        SystemMessagActivity activity = Robolectric.buildActivity(SystemMessagActivity.class).setup().get();
        ListView lv = (ListView) activity.findViewById(R.id.lv_system_message);
        assertEquals(5, lv.getAdapter().getCount());
        TextView row = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_title);
        assertEquals("优惠来袭", row.getText().toString());
        // The click goes to the ListView itself with a null row view, position 0 and id 0, and
        // this is enough for the detail screen to start.
        lv.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SystemMessageDetailActivity detail = Robolectric.buildActivity(SystemMessageDetailActivity.class, intent).setup().get();
        assertEquals("优惠来袭", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
        // Robolectric's WebView shadow records the last URL passed to loadUrl without fetching it.
        assertEquals("https://www.baidu.com/", shadowOf((WebView) detail.findViewById(R.id.wb_system_message)).getLastLoadedUrl());
    }
}
