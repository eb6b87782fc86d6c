/*
 * Runs under Robolectric with native graphics. It boots the stub server, can log the seeded
 * customer in first, then builds the launcher activity and the activity the launcher starts once
 * 1.5 s of main-looper time has passed. After idling the looper with real pauses so that HTTP
 * answers land, it prints each visible text of the screen and renders the decor view into a PNG.
 */
package net.galtenex.yanbaba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host: `mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`
 * (README "Start"; -Dstart.loggedIn=true logs the seeded customer in first). Starts the backend
 * stand-in, launches the manifest's launcher, lets the splash pass, prints the screen that shows and
 * writes target/start-screen.png. Not a test: its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestBackend.start();
        if (Boolean.getBoolean("start.loggedIn")) {
            // Login needs an Activity context, so a bare Activity is built only for it.
            TestBackend.login(Robolectric.buildActivity(Activity.class).setup().get());
        }
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Moves the paused main looper's clock 1.5 s ahead, which runs any delayed start the
        // splash posted. Robolectric only records that start, so the recorded intent is launched
        // here by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Activity screen = launch(shadowOf(splash).getNextStartedActivity());
        // This is 100 rounds of idling plus a real 10 ms sleep, about one second in all. Answers
        // are produced on other threads and must be posted to the looper before idle can run them.
        for (int i = 0; i < 100; i++) { // let the screen's first server answers arrive
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, so the picture covers the whole screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The activity class is taken from the intent's component, so the intent must be explicit;
        // asSubclass throws for a class that is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // Views that are not shown, or that have no on-screen area, are skipped together with
        // their whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Prints the text, or the hint in brackets when the text is empty; a TextView with
            // neither prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
