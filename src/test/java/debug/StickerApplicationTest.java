/*
 * Grants the camera permission, builds TestStickerActivity and clicks the first child of its
 * content layout. It then checks that CameraStickerActivity was started, builds that page from the
 * started intent, and checks that a StickerControllerFragment sits in fl_sticker_controller after
 * setup.
 */
package debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;

import com.ks.picturebooks.R;
import com.ks.picturebooks.sticker.TestStickerActivity;
import com.ks.picturebooks.sticker.ui.activity.CameraStickerActivity;
import com.ks.picturebooks.sticker.ui.fragment.StickerControllerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The sticker module alone, under the application its module build's manifest names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StickerApplication.class, instrumentedPackages = "debug.Sticker") // its own sandbox: KsApp sets up app-wide state
public class StickerApplicationTest {

    @Test
    public void debugScreenOpensTheStickerPage() {
        // Granted before either page is built, so a CAMERA permission check on either of them
        // finds it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestStickerActivity page = Robolectric.buildActivity(TestStickerActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CameraStickerActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent rather than bare, so the page gets the extras it was
        // launched with.
        CameraStickerActivity sticker = Robolectric.buildActivity(CameraStickerActivity.class, next).setup().get();
        assertTrue(sticker.getSupportFragmentManager().findFragmentById(R.id.fl_sticker_controller) instanceof StickerControllerFragment);
    }
}
