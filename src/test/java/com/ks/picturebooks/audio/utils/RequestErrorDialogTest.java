/*
 * Shows the player's retry dialog for a network failure and for a server failure, and checks each
 * text and which button calls the retry back. The dialog appears as the app's tip dialog on the
 * activity in front. For that reason the router and the activity lifecycle callback are set up
 * before a host activity is built.
 */
package com.ks.picturebooks.audio.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ks.frame.base.ActivityLifeCallback;
import com.ks.frame.net.bean.KsResult;
import com.ks.picturebooks.login.R;
import com.ks.picturebooks.router.KsRouterHelperTest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player's retry dialog over the app's tip dialog (CommonDialogProvider) on the page in front. */
@RunWith(RobolectricTestRunner.class)
public class RequestErrorDialogTest {

    /**
     * Runs the main looper first so the dialog fragment has been committed before it is looked up
     * by tag.
     */
    private static DialogFragment tip(FragmentActivity host) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("CommonTipDialogFragment");
    }

    private static String text(DialogFragment tip, int id) {
        return ((TextView) tip.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void aNetworkErrorAndAServerErrorGiveTheirTextsAndRetryCallsBack() {
        KsRouterHelperTest.initRouter();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifeCallback());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> retried = new ArrayList<>();
        // Code -1 with an IOException counts as a network error.
        RequestErrorDialog.INSTANCE.showWarnDialogAndRetry(new KsResult.Error(-1, new IOException()), () -> retried.add("io"));
        DialogFragment tip = tip(host);
        assertEquals("网络走丢了，请检查网络设置", text(tip, R.id.tv_tip_content));
        assertEquals("重试", text(tip, R.id.tv_left_btn));
        tip.requireView().findViewById(R.id.tv_left_btn).performClick();
        // Dismissed so the next call's dialog is the one found by tag.
        tip.dismiss();

        RequestErrorDialog.INSTANCE.showWarnDialogAndRetry(new KsResult.Error(500, new RuntimeException()), () -> retried.add("server"));
        tip = tip(host);
        assertEquals("服务器失联了，请稍后重试", text(tip, R.id.tv_tip_content));
        // The right button closes without retrying, so only the first dialog's retry was recorded.
        tip.requireView().findViewById(R.id.tv_right_btn).performClick();
        assertEquals(List.of("io"), retried);
    }
}
