/*
 * Robolectric test that following an optometrist from the OptistDeatilTwoActivity profile starts
 * ChatActivity for them, and that a typed line can be sent there. The chat screen is searched by
 * walking its view tree from the container. The test picks out the title, input, send button and
 * conversation list by widget type, not by id.
 */
package net.galtenex.yanbaba.activity;

import static net.galtenex.yanbaba.activity.OptistDeatilTwoActivityTest.openProfile;
import static net.galtenex.yanbaba.activity.OptistDeatilTwoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
    }

    /** Job 8: following opens the chat with that optometrist, titled with the optometrist's name; a typed line is sent. */
    @Test
    public void followingOpensTheChatWithTheOptometrist() throws Exception {
        OptistDeatilTwoActivity profile = openProfile("2001");
        profile.findViewById(R.id.tv_add_care).performClick();
        // Following is complete once the button text flips to the cancel label; the same action
        // also starts the chat.
        TestBackend.waitFor(() -> text(profile, R.id.tv_add_care).equals("取消关注"));
        Intent intent = shadowOf(profile).getNextStartedActivity();
        // The chat contact is the optometrist's mobile_phone from the users table, not the user id
        // 2001.
        assertEquals(TestBackend.store().get("users", 2001).getString("mobile_phone"), intent.getStringExtra("contacts_id"));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ArrayList<View> views = new ArrayList<>();
        collect(chat.findViewById(R.id.container), views);
        TextView title = null;
        EditText input = null;
        Button send = null;
        ListView conversation = null;
        // Check order matters: EditText and Button both extend TextView, so they are matched
        // first. Only the first remaining TextView in tree order is taken as the title.
        for (View v : views) {
            if (v instanceof EditText) input = (EditText) v;
            else if (v instanceof Button) send = (Button) v;
            else if (v instanceof TextView && title == null) title = (TextView) v;
            else if (v instanceof ListView) conversation = (ListView) v;
        }
        assertEquals("张伟", title.getText().toString());
        input.setText("明天上午有空吗");
        send.performClick();
        // The last adapter item is the sent line, prefixed with "me: ".
        assertEquals("me: 明天上午有空吗", conversation.getAdapter().getItem(conversation.getAdapter().getCount() - 1));
    }

    /**
     * Depth-first, parent before children, so the list follows the view tree's order.
     */
    private static void collect(View view, ArrayList<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
