/*
 * Robolectric tests for the optometrist search screen and the QR scanner it opens. Each test
 * resets the test backend and builds a fresh FindOptometristActivity. Search tests type into the
 * search box, tap commit and poll with waitFor until results reach the list. Scanner tests either
 * pass frames straight to CaptureActivity.decodeFrame, or hand the scanner's result back to the
 * search screen with receiveResult and then follow the started intent to the profile screen. The
 * frame helper builds camera frames that contain a QR code, and MainActivityTest reuses it.
 */
package net.galtenex.yanbaba.activity;

import static net.galtenex.yanbaba.activity.OptistDeatilTwoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.TestBackend;
import net.galtenex.yanbaba.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FindOptometristActivityTest {
    /**
     * Rebuilt before every test, so no search text, list contents or started intents carry over
     * from one test to the next.
     */
    private FindOptometristActivity activity;

    @Before
    public void setUp() throws Exception {
        // The reset comes before the activity is built, so anything the screen loads while it is
        // being created already sees the reset data.
        TestBackend.reset();
        activity = Robolectric.buildActivity(FindOptometristActivity.class).setup().get();
    }

    /** A camera frame (YUV, the luminance plane first) showing a QR code of text (none when text is null). */
    static byte[] frame(String text, int width, int height) throws Exception {
        // A YUV 4:2:0 frame holds a full-size luminance plane and two quarter-size chroma planes,
        // so 240 x 240 gives 57600 + 28800 = 86400 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Every byte starts at 255, a white frame. Only the luminance plane is redrawn below, so
        // the chroma bytes stay at 255 and a null text leaves the frame blank.
        java.util.Arrays.fill(frame, (byte) 255);
        if (text != null) {
            // The code is encoded at exactly the frame's size, so each matrix cell maps to one
            // pixel and no scaling is needed.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major indexing into the luminance plane: pixel (x, y) sits at y * width
                    // + x. Dark modules become 0 and light ones stay 255.
                    frame[y * width + x] = code.get(x, y) ? 0 : (byte) 255;
                }
            }
        }
        return frame;
    }

    /** Job 1: a name typed and searched lists the matches; one opens its profile. */
    @Test
    public void searchesByNameAndOpensOne() throws Exception {
        ((EditText) activity.findViewById(R.id.et_search)).setText("李");
        // The commit button must be showing once text has been typed, or the click below would do
        // nothing visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_commit).getVisibility());
        activity.findViewById(R.id.tv_commit).performClick();
        ListView list = (ListView) activity.findViewById(R.id.lv_history);
        // The search result arrives after the click returns, so the test polls until rows appear
        // before it checks that there is exactly one.
        TestBackend.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        // Passing null as the recycled view makes the adapter inflate a fresh row, whose shop-name
        // field is then read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("清晰视界(中关村店)", ((android.widget.TextView) row.findViewById(R.id.tv_shop_name)).getText().toString());

        shadowOf(list).performItemClick(0);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(OptistDeatilTwoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the matched optometrist's id as a string extra under
        // "optometrist_id".
        assertEquals("2002", profile.getStringExtra("optometrist_id"));
    }

    /** A later search that finds nobody empties the list and hides its dividers. */
    @Test
    public void aSearchWithoutMatchesClearsTheLastResults() throws Exception {
        ((EditText) activity.findViewById(R.id.et_search)).setText("李");
        activity.findViewById(R.id.tv_commit).performClick();
        ListView list = (ListView) activity.findViewById(R.id.lv_history);
        TestBackend.waitFor(() -> list.getAdapter().getCount() > 0);
        // The divider view is visible while there are results. The second search with unmatched
        // text must then hide both dividers.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v_info).getVisibility());
        ((EditText) activity.findViewById(R.id.et_search)).setText("无此人");
        activity.findViewById(R.id.tv_commit).performClick();
        // The test waits for the count to fall to zero, which shows that the old rows are removed
        // and not kept.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.GONE, activity.findViewById(R.id.v_info).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.v_info2).getVisibility());
    }

    /** Job 2: the title icon opens the scanner; the code read opens that optometrist's profile. */
    @Test
    public void aScannedCodeOpensThatProfile() throws Exception {
        // The title icon starts the scanner for a result. The recorded request supplies the intent
        // used to build CaptureActivity and, later, to route the result back.
        activity.findViewById(R.id.title_right_icon).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // decodeFrame is fed the QR frame directly with no camera. A successful read finishes the
        // scanner with RESULT_OK.
        capture.decodeFrame(frame("2002", 240, 240), 240, 240);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        // The scanner's result intent is delivered to the search screen as if the scanner had
        // returned, and the search screen reacts by starting the profile.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("2002", intent.getStringExtra("optometrist_id"));
        // Logs in before the profile screen is created, so the profile is built with a signed-in
        // user.
        TestBackend.login(activity);
        OptistDeatilTwoActivity profile = Robolectric.buildActivity(OptistDeatilTwoActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> text(profile, R.id.tv_name).length() > 0);
        assertEquals("李娜", text(profile, R.id.tv_name));
    }

    @Test
    public void theScannerWaitsForAFrameWithACode() throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // A blank frame holds no code, so the scanner must stay open and wait for the next frame.
        capture.decodeFrame(frame(null, 240, 240), 240, 240);
        assertFalse(capture.isFinishing());
        capture.decodeFrame(frame("2001", 240, 240), 240, 240);
        // The decoded text is returned under the "result" extra, which is where the caller reads
        // the scanned id.
        assertEquals("2001", shadowOf(capture).getResultIntent().getStringExtra("result"));
    }
}
