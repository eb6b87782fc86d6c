package net.galtenex.yanbaba;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import net.galtenex.yanbaba.activity.EditInfoActivity;
import net.galtenex.yanbaba.activity.MyInfoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Typing and tapping on the screens under test, and starting the next screen with the
 * intent the last one sent.
 */
public final class Taps {
    private Taps() {
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The intent of the screen the activity started last, checked to open that class. */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** That screen, started with that intent. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup();
    }

    /**
     * MyInfoActivity's row opens EditInfoActivity: the text is typed (or the option tapped) and saved;
     * the value comes back to MyInfoActivity's onNewIntent.
     */
    public static void edit(ActivityController<MyInfoActivity> info, int row, String text, int option) throws Exception {
        tap(info.get(), row);
        EditInfoActivity edit = next(info.get(), EditInfoActivity.class).get();
        if (text != null) {
            type(edit, R.id.et_content, text);
        } else {
            tap(edit, option);
        }
        tap(edit, R.id.title_right_text);
        TestBackend.waitFor(edit::isFinishing);
        info.newIntent(started(edit, MyInfoActivity.class));
    }

    /**
     * Picks a photo for MyInfoActivity's avatar as its user would: the avatar opens
     * SelectPicPopupWindow, "从相册选择" opens the gallery, then the crop writes its output and returns.
     */
    public static void pickAvatar(Activity myInfo) throws Exception {
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(myInfo, R.id.iv_my_info_icon);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent gallery = shadowOf(myInfo).getNextStartedActivityForResult().intent;
        shadowOf(myInfo).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(myInfo).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT); // the crop writes where it is told
        java.nio.file.Files.copy(photo.toPath(), new File(output.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(myInfo).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }
}
