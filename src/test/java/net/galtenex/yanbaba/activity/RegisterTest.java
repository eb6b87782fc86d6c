/*
 * Robolectric tests that walk through sign-up one screen at a time. RegisterActivity verifies the
 * phone with an SMS code, RegisterSettingPasswordActivity takes the login password twice, and
 * MyInfoActivity collects the profile, creates the account and starts LoginActivity. The Taps
 * helpers type into fields, tap views, edit profile rows and hand over the next started screen as
 * a controller. The backend Store supplies the issued SMS code and the created user. verifiedPhone
 * runs the first screen so that the other tests can begin at the password screen.
 */
package net.galtenex.yanbaba.activity;

import static net.galtenex.yanbaba.Taps.edit;
import static net.galtenex.yanbaba.Taps.next;
import static net.galtenex.yanbaba.Taps.started;
import static net.galtenex.yanbaba.Taps.tap;
import static net.galtenex.yanbaba.Taps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

import backend.Store;
import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.Taps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Sign-up: RegisterActivity, RegisterSettingPasswordActivity, MyInfoActivity (with EditInfoActivity). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * One number is used to register, to read the issued SMS code and to find the new user
     * afterwards.
     */
    private static final String PHONE = "13811112222";
    private Store store;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        store = TestBackend.store();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // MyInfoActivity's photo file needs the SD card
    }

    /**
     * Requests a code and waits for the success toast, because the request is asynchronous. It
     * then enters the code the Store issued for PHONE, commits, and waits for the screen to finish
     * before taking the password screen it started.
     */
    private RegisterSettingPasswordActivity verifiedPhone() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone_number, PHONE);
        tap(register, R.id.tv_get_captcha);
        TestBackend.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The code comes from the backend's Store rather than from a real SMS.
        type(register, R.id.et_captcha, store.smsCode(PHONE, "1"));
        tap(register, R.id.tv_commit);
        TestBackend.waitFor(register::isFinishing);
        return next(register, RegisterSettingPasswordActivity.class).get();
    }

    /** Job 3: phone and SMS code, password twice, profile fields and avatar; the account exists and logs in. */
    @Test
    public void signsUpThroughItsScreensAndTheNewAccountLogsIn() throws Exception {
        RegisterSettingPasswordActivity passwords = verifiedPhone();
        type(passwords, R.id.et_password1, "abc123");
        type(passwords, R.id.et_password2, "abc123");
        tap(passwords, R.id.tv_finish);
        ActivityController<MyInfoActivity> info = next(passwords, MyInfoActivity.class);
        // The trailing argument is 0 for text rows; the sex row instead passes the radio button to
        // check.
        edit(info, R.id.rl_name, "新人", 0);
        edit(info, R.id.rl_phone, PHONE, 0);
        edit(info, R.id.rl_sex, null, R.id.rb_woman);
        // Choosing woman shows 女 on the row, and the account is stored with gender "1".
        assertEquals("女", ((TextView) info.get().findViewById(R.id.tv_sex)).getText().toString());
        Taps.pickAvatar(info.get());
        tap(info.get(), R.id.tv_finish);
        TestBackend.waitFor(info.get()::isFinishing);
        // Finishing the profile hands over to LoginActivity rather than back to the register
        // screens.
        started(info.get(), LoginActivity.class);
        // Idling runs pending main-thread work, so the password screen can finish before it is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(passwords.isFinishing());

        JSONObject user = store.userByPhone(PHONE);
        assertEquals("新人", user.getString("nickname"));
        assertEquals("1", user.getString("gender"));
        assertFalse(user.getString("avatar").isEmpty());
        // Logging in with the new phone and password proves the account works, not just that the
        // row exists.
        assertEquals(PHONE, TestBackend.login(passwords, PHONE, "abc123").getPhoneNumber());
    }

    @Test
    public void aWrongSmsCodeDoesNotGoOn() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone_number, PHONE);
        // A five-digit code fails the format check locally, so the toast is there at once with no
        // wait.
        type(register, R.id.et_captcha, "12345");
        tap(register, R.id.tv_commit);
        assertEquals("验证码输入格式错误", ShadowToast.getTextOfLatestToast());
        // Picks a six-digit code that is sure to differ from the issued one, so it passes the
        // format check but the server refuses it.
        type(register, R.id.et_captcha, "000000".equals(store.smsCode(PHONE, "1")) ? "111111" : "000000");
        tap(register, R.id.tv_commit);
        TestBackend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
    }

    @Test
    public void passwordsMustMatchAndHaveSixCharacters() throws Exception {
        RegisterSettingPasswordActivity passwords = verifiedPhone();
        type(passwords, R.id.et_password1, "abc123");
        type(passwords, R.id.et_password2, "abc124");
        tap(passwords, R.id.tv_finish);
        // The mismatch is tested with six-character values so that only the comparison can fail.
        assertEquals("登录密码两次不一致,请重新输入", ShadowToast.getTextOfLatestToast());
        type(passwords, R.id.et_password1, "abc12");
        type(passwords, R.id.et_password2, "abc12");
        tap(passwords, R.id.tv_finish);
        // Matching but five-character passwords reach the length check.
        assertEquals("登录密码长度不能小于6位", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theProfileNeedsANicknameAndAPhone() throws Exception {
        // Opens the profile directly, with the extras the password screen would pass, skipping
        // phone verification.
        Intent intent = new Intent().putExtra("phone", PHONE).putExtra("password", "abc123").putExtra("paymentPassword", "");
        ActivityController<MyInfoActivity> info = Robolectric.buildActivity(MyInfoActivity.class, intent).setup();
        tap(info.get(), R.id.tv_finish);
        // The nickname is checked before the phone, so each field's toast appears in turn as the
        // earlier one is filled.
        assertEquals("请填写用户昵称", ShadowToast.getTextOfLatestToast());
        edit(info, R.id.rl_name, "新人", 0);
        tap(info.get(), R.id.tv_finish);
        assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
    }

    /** Without an SD card the profile opens; a picked photo is cropped into a file of the app's own, not over itself. */
    @Test
    public void withoutAnSdCardAPickedPhotoIsCroppedIntoTheAppsOwnFile() throws Exception {
        // Overrides the mounted state set in setUp for this test only.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, new Intent().putExtra("phone", PHONE)).setup().get();
        // A real file whose Uri the gallery result returns, so the crop request can be compared
        // with it.
        File photo = File.createTempFile("photo", ".png");
        tap(info, R.id.iv_my_info_icon);
        // Tapping the avatar opens a popup; its pick-photo button starts the gallery for a result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        // The crop reads the picked photo itself.
        assertEquals(Uri.fromFile(photo), crop.getData());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop writes into the app's cache directory, so the picked photo is never the output.
        assertTrue(output.getPath(), output.getPath().startsWith(info.getCacheDir().getPath()));
    }
}
