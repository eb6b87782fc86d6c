/*
 * Robolectric tests of asking a question. AskActivity is opened from the consult list's title
 * button, and photos are added through the multi-image picker and the camera. The sent question
 * must then head the list. Each picker launch asks for max_select_count equal to the free slots
 * out of six. Results are fed back with receiveResult, the way the picker or camera would return
 * them. The menu and pickPhoto helpers repeat the popup and picker steps. The two refusal tests
 * check that both text and a picture are required, and that the store's question count is
 * unchanged.
 */
package net.galtenex.yanbaba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.bean.QuestionBean;
import net.galtenex.yanbaba.fragment.ConsultCentreFragment;
import net.galtenex.yanbaba.fragment.ConsultCentreFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AskActivityTest {
    /**
     * The list fragment is kept so the first test can watch the new question appear in it.
     */
    private ConsultCentreFragment list;
    /**
     * Opened from the intent that the list's rightTitle click starts, so it runs with the same
     * extras as in the app.
     */
    private AskActivity ask;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        list = ConsultCentreFragmentTest.host(TestBackend.PHONE, TestBackend.PASSWORD);
        list.getView().findViewById(R.id.rightTitle).performClick();
        ask = Robolectric.buildActivity(AskActivity.class, shadowOf(list.getActivity()).getNextStartedActivity()).setup().get();
    }

    /** 配图 opens SelectPicPopupWindow; the button is tapped and the menu closes. */
    private void menu(int button) {
        ask.findViewById(R.id.ll_update_ui).performClick();
        // The popup is the latest PopupWindow recorded by the application shadow; its buttons are
        // looked up in its content view.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(button).performClick();
        assertFalse(menu.isShowing());
    }

    /** Job 3: text and photos from the picker, 拍照 and 从相册选择; the question is stored and heads the list. */
    @Test
    public void asksWithAPhotoAndTheListShowsIt() throws Exception {
        GridView grid = (GridView) ask.findViewById(R.id.gv_gridview);
        shadowOf(grid).performItemClick(0);
        ShadowActivity.IntentForResult pick = shadowOf(ask).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Six photos at most. Every later launch asks for six minus the photos already in the
        // grid.
        assertEquals(6, pick.intent.getIntExtra("max_select_count", 0));
        // A real 8×8 PNG written to the cache directory, so the activity has a decodable file to
        // show and upload.
        File photo = new File(ask.getCacheDir(), "eye.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo.getPath());
        shadowOf(ask).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // The grid count is photos plus the add cell, so one photo gives 2.
        assertEquals(2, grid.getAdapter().getCount());
        // The add cell is now at position 1; tapping it asks for 5, which is six minus the one
        // photo.
        shadowOf(grid).performItemClick(1);
        assertEquals(5, shadowOf(ask).getNextStartedActivityForResult().intent.getIntExtra("max_select_count", 0));

        menu(R.id.btn_take_photo);
        ShadowActivity.IntentForResult shot = shadowOf(ask).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera intent names the target file through EXTRA_OUTPUT, and the test writes the
        // PNG there itself.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(photo.toPath(), new File(output.getPath()).toPath()); // the camera writes the picture
        shadowOf(ask).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        // Two photos plus the add cell.
        assertEquals(3, grid.getAdapter().getCount());

        menu(R.id.btn_pick_photo);
        pick = shadowOf(ask).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Two photos leave 4 free slots; one more pick gives three photos and 4 cells.
        assertEquals(4, pick.intent.getIntExtra("max_select_count", 0));
        shadowOf(ask).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        assertEquals(4, grid.getAdapter().getCount());

        ((TextView) ask.findViewById(R.id.et_content)).setText("晚上看东西模糊是近视吗？");
        // title_right_text sends the question; the activity finishes once the backend has stored
        // it.
        ask.findViewById(R.id.title_right_text).performClick();
        TestBackend.waitFor(() -> ask.isFinishing());
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
        List<JSONObject> questions = TestBackend.store().rows("questions");
        JSONObject asked = questions.get(questions.size() - 1);
        assertEquals("1001", asked.getString("user_id"));
        // The three photos fill with_maps0 to with_maps2, and the unused fourth slot is stored as
        // an empty string.
        assertTrue(asked.getString("with_maps0").length() > 0);
        assertTrue(asked.getString("with_maps1").length() > 0);
        assertTrue(asked.getString("with_maps2").length() > 0);
        assertEquals("", asked.getString("with_maps3"));

        ListView rows = (ListView) list.getView().findViewById(R.id.nslv_evaluate);
        // The list reloads to ten rows, with the new question in row 0.
        TestBackend.waitFor(() -> rows.getAdapter().getCount() == 10
                && "晚上看东西模糊是近视吗？".equals(((QuestionBean) rows.getAdapter().getItem(0)).getContent()));
    }

    @Test
    public void noTextNoQuestion() throws Exception {
        // A photo is supplied, so the missing text is the only thing left to refuse.
        pickPhoto();
        ask.findViewById(R.id.title_right_text).performClick();
        assertEquals("请填写提问内容", ShadowToast.getTextOfLatestToast());
        // The store still holds the 12 questions it had after the reset: nothing was inserted.
        assertEquals(12, TestBackend.store().rows("questions").size());
    }

    /** The question needs a picture (配图): text alone is not sent. */
    @Test
    public void noPictureNoQuestion() throws Exception {
        ((TextView) ask.findViewById(R.id.et_content)).setText("晚上看东西模糊是近视吗？");
        ask.findViewById(R.id.title_right_text).performClick();
        assertEquals("请上传提问配图", ShadowToast.getTextOfLatestToast());
        // The screen stays open after the refusal.
        assertFalse(ask.isFinishing());
        assertEquals(12, TestBackend.store().rows("questions").size());
    }

    /** One photo chosen in the picker. */
    private void pickPhoto() throws Exception {
        shadowOf((GridView) ask.findViewById(R.id.gv_gridview)).performItemClick(0);
        File photo = new File(ask.getCacheDir(), "eye.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo.getPath());
        // Feeds the chosen photo back as the result of the picker request that the grid click just
        // started.
        shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
    }
}
