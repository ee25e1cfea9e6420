/*
 * Checks the player notification end to end: KsNotificationCreater builds it, PlayerClient hands
 * it to the player under id 10, and the test reads what the NotificationManager last posted under
 * that id. Each test starts with three 5-second tracks playing from the first. Buttons are clicked
 * on a view inflated from the posted RemoteViews. The effects are observed through the player's
 * status events, the close handler and the service's shadow. The second test sends the main-screen
 * play/pause action straight to PlayerReceiver.
 */
package com.ks.component.audioplayer;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ks.component.audioplayer.constants.KsPlayerConstant;
import com.ks.component.audioplayer.notification.KsNotificationCreater;
import com.ks.component.audioplayer.receiver.PlayerReceiver;
import com.ks.component.network.NetTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player notification as StoryAudioActivity sets it up: built by KsNotificationCreater, handed to the service by KsPlayerManager.init. */
@RunWith(RobolectricTestRunner.class)
public class KsNotificationCreaterTest {
    @Rule
    public NetTestSupport net = new NetTestSupport();
    private PlayerClient client;
    /**
     * The close handler set in setUp appends here, which shows the close button reached the app
     * side.
     */
    private final java.util.List<String> closed = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Activity.class is the activity the notification refers to; the id 10 passed next must
        // match the one shown() reads.
        Notification notification = KsNotificationCreater.getInstance(RuntimeEnvironment.getApplication())
                .initNotification(RuntimeEnvironment.getApplication(), Activity.class);
        client = new PlayerClient(net, 10, notification);
        client.manager.setCommonBusinessHandle(() -> closed.add("closeApp"));
        client.manager.playList(client.tracks(3, 5000), 0, 0);
        // Waits for playback, so the notification already shows the playing state before a test
        // looks at it.
        client.untilEvent("start");
    }

    @After
    public void tearDown() {
        KsNotificationCreater.release();
        client.release();
    }

    /** The posted notification's small view, as the status bar shows it. */
    private View shown() {
        NotificationManager manager = (NotificationManager) client.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each call reads the notification as currently posted, so after a state change the test
        // calls shown() again instead of reusing an older view.
        Notification posted = shadowOf(manager).getNotification(10);
        assertEquals(R.layout.ks_view_notify_play, posted.contentView.getLayoutId());
        assertEquals(R.layout.ks_view_notify_play_big, posted.bigContentView.getLayoutId());
        // apply inflates the RemoteViews into real views under a throwaway parent, so performClick
        // on a button fires the action the notification attached to it.
        return posted.contentView.apply(client.app, new FrameLayout(client.app));
    }

    private static int icon(View view) {
        // The resource id the play/pause image was created from tells which icon is shown.
        return shadowOf(((ImageView) view.findViewById(R.id.img_notify_play_or_pause)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheTrackAndStateAndItsButtonsDriveTheService() throws Exception {
        View view = shown();
        assertEquals("T1", ((TextView) view.findViewById(R.id.txt_norify_audio_name)).getText().toString());
        // While the track plays, the button shows the pause icon.
        assertEquals(R.drawable.ks_notify_btn_dark_pause2_normal_xml, icon(view));

        // The click pauses playback, and the reposted notification then shows the play icon.
        view.findViewById(R.id.img_notify_play_or_pause).performClick();
        client.untilEvent("pause");
        assertEquals(R.drawable.ks_notify_btn_dark_play2_normal_xml, icon(shown()));

        shown().findViewById(R.id.img_notify_next).performClick();
        // The next button switches to T2, and T2 must start before the title is checked.
        client.untilStartAfter("switch T2");
        assertEquals("T2", ((TextView) shown().findViewById(R.id.txt_norify_audio_name)).getText().toString());

        shown().findViewById(R.id.img_notifyClose).performClick();
        // Close runs the business handle set in setUp, stops the service from within and removes
        // notification 10.
        idleUntil(() -> !closed.isEmpty());
        assertEquals(java.util.List.of("closeApp"), closed);
        assertTrue(shadowOf(client.service.get()).isStoppedBySelf());
        NotificationManager manager = (NotificationManager) client.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(10));
    }

    @Test
    public void theMainScreenPlayPauseActionTogglesPlayback() throws Exception {
        // The receiver is called directly with the main-screen action; the first call pauses the
        // track playing since setUp, the second resumes it.
        new PlayerReceiver().onReceive(client.app, new Intent(KsPlayerConstant.INSTANCE.getACTIION_START_PAUSE_MAIN()));
        client.untilEvent("pause");
        new PlayerReceiver().onReceive(client.app, new Intent(KsPlayerConstant.INSTANCE.getACTIION_START_PAUSE_MAIN()));
        client.untilStartAfter("pause");
        // After resuming, the status is 3, the same value KsPlayerManagerTest sees right after a
        // start.
        assertEquals(3, client.manager.getPlayerStatus());
    }
}
