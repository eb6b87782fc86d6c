/*
 * Tests the contacts screen against the stub server. Each test starts from the seed store, logs
 * customer 1001 in and adds contact rows for optists 2001 and 2003 before opening
 * AddressListActivity. The tests cover pinyin order with "#" names last, the card's chat and
 * profile intents, search filtering and the side bar's jump. open waits until the list adapter
 * holds the expected count, because the contacts arrive over HTTP.
 */
package net.galtenex.yanbaba.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.bean.VipBean;
import net.galtenex.yanbaba.widget.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {
    private AddressListActivity activity;
    private ListView lv;

    @Before
    public void setUp() throws Exception {
        // Reset must come first, so that answers still due to an earlier test are dropped and the
        // store is back to the seed before any rows are added.
        TestBackend.reset();
        TestBackend.login(Robolectric.buildActivity(Activity.class).setup().get());
        follow(2001);
        follow(2003);
    }

    private static void follow(int optist) {
        // Each call inserts one more row, even for an optist already followed; the side bar test
        // relies on this to get eleven entries.
        JSONObject row = new JSONObject();
        row.put("user_id", 1001);
        row.put("optist_id", optist);
        TestBackend.store().insert("contacts", row);
    }

    /** Opened as the messages tab opens it (no extras); waits for the contacts. */
    private void open(int contacts) throws Exception {
        activity = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        lv = (ListView) activity.findViewById(R.id.lv_address);
        // The adapter count shows that the contacts have arrived; if the count is wrong, the wait
        // fails after 10 s.
        TestBackend.waitFor(() -> lv.getAdapter().getCount() == contacts);
    }

    private String names() {
        ListAdapter adapter = lv.getAdapter();
        StringBuilder names = new StringBuilder();
        // Joins the names in adapter order with single spaces, so that one assertion checks the
        // whole order.
        for (int i = 0; i < adapter.getCount(); i++) {
            names.append(((VipBean) adapter.getItem(i)).getName()).append(' ');
        }
        return names.toString().trim();
    }

    /** Job 3: contacts A to Z by pinyin; a contact's card opens a chat with them and their profile. */
    @Test
    public void listsContactsByPinyinAndACardOpensAChatAndTheProfile() throws Exception {
        open(3);
        assertEquals("李娜 王芳 张伟", names());
        // Builds the view for position 2 (张伟, optist 2001) and clicks it, as a tap on that card
        // would.
        lv.getAdapter().getView(2, null, lv).performClick();
        Intent card = shadowOf(activity).getNextStartedActivity();
        AddressListDetailActivity detail = Robolectric.buildActivity(AddressListDetailActivity.class, card).setup().get();
        assertEquals("张伟", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("zhangwei@eyes.example", ((TextView) detail.findViewById(R.id.tv_email)).getText().toString());

        detail.findViewById(R.id.tv_tab_message).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13700000001", chat.getStringExtra("contacts_id"));
        assertEquals("张医生", chat.getStringExtra("nickname"));

        detail.findViewById(R.id.tv_opto_intro_detail).performClick();
        Intent profile = shadowOf(detail).getNextStartedActivity();
        assertEquals(OptistDeatilTwoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2001", profile.getStringExtra("optometrist_id"));
    }

    @Test
    public void namesNotStartingWithALetterGoLastUnderHash() throws Exception {
        // Renaming user 2002, 李娜 in the seed, to a name that starts with a digit files it under
        // "#", and the comparator sorts "#" after every letter.
        TestBackend.store().get("users", 2002).put("name", "1号验光师");
        open(3);
        assertEquals("王芳 张伟 1号验光师", names());
    }

    @Test
    public void searchMatchesPartOfTheNameOrTheStartOfItsPinyin() throws Exception {
        open(3);
        TextView search = (TextView) activity.findViewById(R.id.et_search);
        search.setText("娜");
        assertEquals("李娜", names());
        // "wang" matches 王芳 only through the start of its pinyin, whereas "娜" matched part of a
        // name.
        search.setText("wang");
        assertEquals("王芳", names());
        search.setText("");
        assertEquals("李娜 王芳 张伟", names());
    }

    @Test
    public void touchingALetterOnTheBarJumpsToItsFirstContact() throws Exception {
        // Eight more rows for optist 2001 give 李娜, 王芳 and nine 张伟 entries, eleven in all, so the
        // first Z entry sits at position 2.
        for (int i = 0; i < 8; i++) {
            follow(2001);
        }
        open(11);
        SideBar bar = (SideBar) activity.findViewById(R.id.lv_address_letter);
        // Idling runs layout, so the bar has a height before the touch position is worked out from
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        // This is the centre of row 25 of 27: 25.5/27 of the height, times 27, gives 25.5, which
        // truncates to index 25, "Z".
        float zRow = bar.getHeight() * (25 + 0.5f) / 27;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, zRow, 0));
        TextView letter = (TextView) activity.findViewById(R.id.dialog);
        assertEquals("Z", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 is the first 张伟 entry, after 李娜 and 王芳.
        assertEquals(2, lv.getFirstVisiblePosition());
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, zRow, 0));
        assertEquals(View.INVISIBLE, letter.getVisibility());
    }
}
