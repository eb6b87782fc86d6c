/*
 * Robolectric test of the round trip between MyInfoActivity and EditInfoActivity for the birthday
 * and the address, using the Taps helpers to tap, type and catch started activities. Each edit
 * returns to MyInfoActivity with CLEAR_TOP and SINGLE_TOP. The test therefore passes that intent
 * to the same controller through newIntent instead of building a new screen.
 */
package net.galtenex.yanbaba.activity;

import static net.galtenex.yanbaba.Taps.next;
import static net.galtenex.yanbaba.Taps.started;
import static net.galtenex.yanbaba.Taps.tap;
import static net.galtenex.yanbaba.Taps.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // MyInfoActivity's photo file needs the SD card
    }

    private String text(ActivityController<MyInfoActivity> info, int id) {
        return ((TextView) info.get().findViewById(id)).getText().toString();
    }

    @Test
    public void birthdayAndAddressPartsComeBackAndTheAddressReopensWithThem() throws Exception {
        ActivityController<MyInfoActivity> info = Robolectric.buildActivity(MyInfoActivity.class, new Intent().putExtra("phone", "13811112222")).setup();
        tap(info.get(), R.id.rl_brithday);
        EditInfoActivity birthday = next(info.get(), EditInfoActivity.class).get();
        ((DatePicker) birthday.findViewById(R.id.dp_birthday)).updateDate(2000, 0, 2);
        tap(birthday, R.id.title_right_text);
        Intent back = started(birthday, MyInfoActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        // Delivers the intent to the running activity, as SINGLE_TOP would, so its fields update
        // in place.
        info.newIntent(back);
        assertEquals("2000-01-02", text(info, R.id.tv_birthday));

        tap(info.get(), R.id.rl_address);
        EditInfoActivity address = next(info.get(), EditInfoActivity.class).get();
        type(address, R.id.et_province, "北京");
        type(address, R.id.et_city, "北京");
        type(address, R.id.et_area, "朝阳区");
        type(address, R.id.et_address, "建国路1号");
        tap(address, R.id.title_right_text);
        info.newIntent(started(address, MyInfoActivity.class));
        // The four parts are joined with single spaces.
        assertEquals("北京 北京 朝阳区 建国路1号", text(info, R.id.tv_address));
        tap(info.get(), R.id.rl_address);
        // Reopening the address editor fills its fields with the parts saved last time.
        EditInfoActivity again = next(info.get(), EditInfoActivity.class).get();
        assertEquals("朝阳区", ((EditText) again.findViewById(R.id.et_area)).getText().toString());
    }
}
