/*
 * press finds every button with a given text under the content view's first child, clicks it and
 * then idles the looper. The test presses four labels in turn: two must show dialogs under their
 * tags, one starts WatchModeService, and one starts TestMineBlueActivity. That page is then built
 * from the started intent to check that a click stores BLUE_LIGHT_TOGGLE as true in MMKV and
 * changes its label.
 */
package debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ks.kvlight.MMKvUtils;
import com.ks.picturebooks.R;
import com.ks.picturebooks.mine.TestMineActivity;
import com.ks.picturebooks.mine.TestMineBlueActivity;
import com.ks.picturebooks.mine.watch.service.WatchModeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The mine module alone, under the application its module build's manifest names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MineApplication.class, instrumentedPackages = "debug.Mine") // its own sandbox: KsApp sets up app-wide state
public class MineApplicationTest {

    private static void press(Activity page, String label) {
        // Expects the content view's first child to be a layout whose children are all Buttons;
        // any other child type throws ClassCastException.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View b = buttons.getChildAt(i);
            // Every button with that text is clicked; when none matches, nothing is clicked and
            // only the idle runs.
            if (((Button) b).getText().toString().equals(label)) b.performClick();
        }
        // One idle after the clicks lets the dialog's fragment transaction commit before the tag
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void debugScreensReachTheMineProvidersDialogs() {
        TestMineActivity page = Robolectric.buildActivity(TestMineActivity.class).setup().get();
        press(page, "openMember");
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("OpenMemberDialog"));
        press(page, "parentLock");
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("ParentLockVerifyDialogFragment"));
        press(page, "watch");
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WatchModeService.class.getName(), service.getComponent().getClassName());

        press(page, "blueLight");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built from the started intent, so the page receives the extras it was launched with.
        TestMineBlueActivity blue = Robolectric.buildActivity(TestMineBlueActivity.class, next).setup().get();
        blue.findViewById(R.id.blue_text).performClick();
        // The default is false, so this passes only if the click stored true.
        assertEquals(true, MMKvUtils.get("BLUE_LIGHT_TOGGLE", false));
        assertEquals("蓝光弱化->开", ((Button) blue.findViewById(R.id.blue_text)).getText().toString());
    }
}
