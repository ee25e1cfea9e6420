/*
 * Builds MainActivity2 under LoginApplication and clicks its two buttons. The first must show a
 * fragment tagged LoginDialogFragment once the looper is idled. The second must start another
 * MainActivity2, which is read from the application's started-activity queue.
 */
package debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ks.picturebooks.R;
import com.ks.picturebooks.ui.activity.MainActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The login module alone, under the application its module build's manifest names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoginApplication.class, instrumentedPackages = "debug") // its own sandbox: KsApp sets up app-wide state
public class LoginApplicationTest {

    @Test
    public void debugScreenOpensTheLoginDialogAndTheTestPage() {
        MainActivity2 page = Robolectric.buildActivity(MainActivity2.class).setup().get();
        page.findViewById(R.id.button).performClick();
        // Showing a DialogFragment commits a fragment transaction, which runs only when the main
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment"));

        page.findViewById(R.id.button2).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
    }
}
