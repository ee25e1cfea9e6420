/*
 * Runs the app as a launcher rather than as a test of assertions. It starts the stub server,
 * builds the activity that the package's launch intent names, lets time pass in real time, and
 * saves PNG screenshots of each page it passes. If the first page shows the agreement dialog, the
 * dialog is captured and agreed to, and the activity the first page then starts is built as the
 * next page. NATIVE graphics mode and the landscape qualifier give real drawn bitmaps of a 960 by
 * 600 dp screen.
 */
package com.ks.picturebooks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ks.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The app's start command (README): `mvn -q test -Dtest=AppLauncher`. It does the host's part: starts the backend stand-in
 * on the port the app's setting names, starts the manifest's launcher activity under the manifest's application (App),
 * taps "agree" on the first start's agreement, follows the pages the app opens (welcome, main with its home page) and
 * saves a screenshot of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h600dp-land")
public class AppLauncher {
    /**
     * Relative to the working directory; start creates it before any save.
     */
    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        StubServer.start();
        screens.mkdirs();
        ShadowChoreographer.setPaused(true); // frames as the looper's clock moves: the home page's animations come again and again
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the launcher class by name, so the run follows whatever activity the manifest
        // declares.
        Activity page = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        run(1000);
        save(page.getWindow().getDecorView(), "1-welcome");
        // The agreement is optional here, so a missing dialog is allowed. Its agree button sits in
        // a child fragment of the dialog.
        Fragment agreement = ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("LoginDialogFragment");
        if (agreement != null) {
            save(((DialogFragment) agreement).requireDialog().getWindow().getDecorView(), "2-agreement");
            agreement.getChildFragmentManager().findFragmentByTag("AppAgreementFragment").requireView()
                    .findViewById(R.id.tv_agree).performClick();
        }
        run(500);
        // Expects the first page to have started another activity by now; that intent is built as
        // the next page.
        Intent next = shadowOf(page).getNextStartedActivity();
        page = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        run(8000);
        save(page.getWindow().getDecorView(), "3-home");
        System.out.println("AppLauncher: screenshots in " + screens.getAbsolutePath());
    }

    /** Lets the app run: the main looper, and its background work and requests in real time. */
    private static void run(long ms) throws InterruptedException {
        // Steps 50 ms at a time: each step advances the looper's clock and then sleeps the same
        // span, so the clock and real-time work move together. For example, 1000 ms is 20 steps.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private void save(View root, String name) throws Exception {
        // The view must already be laid out, because createBitmap throws on a zero width or
        // height.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // A later shot with the same name overwrites the earlier file.
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
