/*
 * Builds the shared fixture for the player tests. The constructor registers plan 100 as the
 * default in PlayerLibrary, adds GOOD as a ten-second shadow media file, and creates a
 * KsSuperPlayer attached to a container that is the activity's content. A recording receiver in
 * group appends every player and error event code to codes, keeps the curr value of -1019 events
 * in lastCurr, and collects the data source of -1001 events in sources. play and idle advance
 * Robolectric's main looper, which is how playback time passes in these tests.
 */
package com.ks.component.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ks.component.videoplayer.config.PlayerLibrary;
import com.ks.component.videoplayer.entity.DataSource;
import com.ks.component.videoplayer.entity.DecoderPlan;
import com.ks.component.videoplayer.event.ErrorEvent;
import com.ks.component.videoplayer.event.PlayerEvent;
import com.ks.component.videoplayer.ijkplayer.IjkPlayer;
import com.ks.component.videoplayer.receiver.BaseReceiver;
import com.ks.component.videoplayer.receiver.ReceiverGroup;
import com.ks.component.videoplayer.view.KsSuperPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A KsSuperPlayer on the app's default plan (100, the ijk kernel, as InitTask sets it up) attached
 * to a container in an activity, with a receiver that records the event codes, the data sources set
 * and the last progress position. Media files are ShadowMediaPlayer entries.
 */
public class PlayerHarness {
    public static final String GOOD = "http://media.test/good.mp4";
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final FrameLayout container = new FrameLayout(activity);
    public final KsSuperPlayer player;
    public final ReceiverGroup group = new ReceiverGroup();
    public final List<Integer> codes = new ArrayList<>();
    public final List<DataSource> sources = new ArrayList<>();
    /**
     * Stays -1 until the first -1019 event arrives.
     */
    public long lastCurr = -1;

    public PlayerHarness() {
        // PlayerLibrary holds global state, so every harness registers plan 100 and makes it the
        // default before the player is built.
        PlayerLibrary.INSTANCE.init(RuntimeEnvironment.getApplication())
                .addDecoderPlan(new DecoderPlan(100, IjkPlayer.class.getName(), "ijk"))
                .setDefaultPlanId(100);
        // GOOD lasts 10_000 ms; the tests seek to 4000, 6000 or 8000 within it and idle past its
        // end to reach completion.
        addMedia(GOOD, 10_000);
        activity.setContentView(container);
        player = new KsSuperPlayer(activity);
        player.attachContainer(container);
        group.addReceiver("recorder", new BaseReceiver() {
            @Override
            public void onPlayerEvent(PlayerEvent e) {
                codes.add(e.mEventType);
                if (e.mEventType == -1019) lastCurr = e.curr;
                // Adds a source only when it is not the same object as the last one recorded, so
                // repeated -1001 events for one DataSource count once; a two-item playlist yields
                // [a, b].
                if (e.mEventType == -1001 && (sources.isEmpty() || sources.get(sources.size() - 1) != e.mDataSource)) {
                    sources.add(e.mDataSource);
                }
            }

            @Override
            public void onErrorEvent(ErrorEvent e) {
                codes.add(e.mEventType);
            }
        });
        player.setReceiverGroup(group);
    }

    public static void addMedia(String url, int durationMs) {
        // MediaInfo takes the duration and a preparation delay, here 100 ms, for the shadow
        // MediaPlayer that opens url.
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(url),
                new ShadowMediaPlayer.MediaInfo(durationMs, 100));
    }

    public static DataSource source(String url) {
        DataSource dataSource = new DataSource();
        dataSource.setUrl(url);
        return dataSource;
    }

    /** Sets url and starts, then lets it prepare. */
    public void play(String url) {
        player.setDataSource(source(url));
        player.start();
        // 200 ms covers the 100 ms preparation delay set in addMedia.
        idle(200);
    }

    public static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
