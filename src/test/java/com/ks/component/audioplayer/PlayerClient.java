/*
 * Sets up the player for tests: HTTP goes through MockWebServer, and KsPlayerService is built by
 * Robolectric with app bind calls given that service's binder. Then the KsPlayerManager instance
 * is fetched, this class is registered as its status listener, and the manager is initialized.
 * Callbacks become short strings in events ("start", "pause", "switch T2"), while errors and
 * progress go to their own fields. The until methods idle the main looper until an event has
 * arrived and otherwise fail with the events seen. tracks() and media() register ShadowMediaPlayer
 * data under the URLs the authorization answer hands out, which is what lets a track play.
 */
package com.ks.component.audioplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.os.Looper;

import com.ks.component.audioplayer.data.exception.KsPlayerException;
import com.ks.component.audioplayer.data.protocol.Album;
import com.ks.component.audioplayer.data.protocol.Track;
import com.ks.component.audioplayer.player.client.KsPlayerManager;
import com.ks.component.audioplayer.player.dispatcher.callback.IKsPlayerStatusListener;
import com.ks.component.audioplayer.service.KsPlayerService;
import com.ks.component.network.NetTestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The app's side of the player as a test sees it: the KsPlayerService (built by Robolectric, bound in-process
 * where the app binds it in the ":player" process), KsPlayerManager connected to it, and a status listener that
 * records what reaches the app. The HLS authorization endpoint is the test's MockWebServer: it answers each
 * track with the URL "/media/{contentId}.wav" of the same server, which ShadowMediaPlayer plays, or, when
 * {@link #hlsCode} is set, refuses with that code and no URL (as the backend does for members-only content).
 */
public class PlayerClient implements IKsPlayerStatusListener {
    /**
     * Path of the authorization endpoint; only requests to it that carry a contentId are answered
     * here.
     */
    public static final String HLS = "/hls/custom/authorization";
    public final Application app = RuntimeEnvironment.getApplication();
    public final NetTestSupport net;
    public final ServiceController<KsPlayerService> service;
    public final KsPlayerManager manager;
    /**
     * hlsBodies is written on MockWebServer's threads; the lists are copy-on-write so the test
     * thread can read them while entries are added.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final List<KsPlayerException> errors = new CopyOnWriteArrayList<>();
    public final List<String> hlsBodies = new CopyOnWriteArrayList<>();
    /**
     * Read on the server's thread for each request; 0 means answer normally.
     */
    public volatile int hlsCode = 0;
    /**
     * -1 until the first progress report, then the position of the latest one.
     */
    public long lastPosition = -1;

    public PlayerClient(NetTestSupport net, int notificationId, Notification notification) {
        this.net = net;
        net.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // The body is read once and used both for the match and for the record.
                String body = request.getBody().readUtf8();
                Matcher id = Pattern.compile("\"contentId\":(\\d+)").matcher(body);
                // Requests to other paths, or without a contentId, go to the routes the test
                // registered on net, so this dispatcher does not hide them.
                if (!HLS.equals(request.getRequestUrl().encodedPath()) || !id.find()) return net.routes.dispatch(request);
                hlsBodies.add(body);
                // A refusal has a code and a message but no data, so the player gets no URL.
                if (hlsCode != 0) return NetTestSupport.json("{\"code\":" + hlsCode + ",\"message\":\"refused\"}");
                // The id in the body picks the URL, and so the media info the player gets:
                // contentId 2 gives /media/2.wav.
                return NetTestSupport.json("{\"code\":0,\"message\":\"ok\",\"data\":{\"resourceUrl\":\""
                        + url(Long.parseLong(id.group(1))) + "\"}}");
            }
        });
        KsPlayerManager.Companion.unBind(); // a page of an earlier test may have taken the player: start as a new process
        // create() runs only onCreate; the service is not started.
        service = Robolectric.buildService(KsPlayerService.class).create();
        // A bindService call for this component now receives the binder from this instance's
        // onBind, so the manager talks to it in-process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KsPlayerService.class),
                service.get().onBind(KsPlayerService.Companion.getIntent(app)));
        manager = KsPlayerManager.getInstance(app);
        manager.addPlayerStatusListener(this);
        manager.init(notificationId, notification);
        // idle(0) runs the tasks already due, which lets the bind and init complete before the
        // constructor returns.
        idle(0);
    }

    public String url(long id) {
        return net.server.url("/media/" + id + ".wav").toString();
    }

    /** Tracks with ids 1..count (titles "T1".., album 7), each playable for durationMs. */
    public List<Track> tracks(int count, int durationMs) {
        List<Track> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            Track track = new Track();
            track.setDataId(i);
            track.setType("audio");
            track.setTrackTitle("T" + i);
            Album album = new Album();
            album.setAlbumId(7);
            track.setAlbum(album);
            list.add(track);
            // Each track gets its own media info: durationMs long, ready 50 ms after preparing
            // starts.
            media(i, new ShadowMediaPlayer.MediaInfo(durationMs, 50));
        }
        return list;
    }

    public void media(long id, ShadowMediaPlayer.MediaInfo info) {
        // Keyed by the URL the authorization answer returns, so ShadowMediaPlayer finds it when
        // the player sets that URL as its data source; a later call for the same id replaces the
        // entry.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(id)), info);
    }

    public void untilEvent(String event) throws InterruptedException {
        NetTestSupport.idleUntil(() -> events.contains(event));
        // idleUntil can return with the condition still false, so the check runs again and fails
        // with the whole event list.
        if (!events.contains(event)) throw new AssertionError(event + " never came: " + events);
    }

    /** Until playback has started again after the first {@code event}. */
    public void untilStartAfter(String event) throws InterruptedException {
        // Compares the last start with the first occurrence of event: for [start, pause, start]
        // and "pause", 2 > 1 holds, while [start, pause] fails because its only start comes first.
        BooleanSupplier started = () -> events.contains(event) && events.lastIndexOf("start") > events.indexOf(event);
        NetTestSupport.idleUntil(started);
        if (!started.getAsBoolean()) throw new AssertionError("no start after " + event + ": " + events);
    }

    public static void idle(long ms) {
        // Advances the main looper by ms and runs whatever falls due; idle(0) runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public void release() {
        // Unbinds the manager before destroying the service it was bound to, the reverse of the
        // set-up order.
        KsPlayerManager.Companion.unBind();
        service.destroy();
    }

    @Override public void onPlayStart() { events.add("start"); }
    @Override public void onPlayPause() { events.add("pause"); }
    @Override public void onPlayStop() { events.add("stop"); }
    /**
     * Only the latest position is kept; the duration is ignored.
     */
    @Override public void onPlayProgress(long currPos, long duration) { lastPosition = currPos; }
    /**
     * Each error is kept in errors and also marked by an "error" event, so untilEvent can wait on
     * it.
     */
    @Override public boolean onError(KsPlayerException exception) { errors.add(exception); events.add("error"); return false; }
    @Override public void onSoundSwitch(Track lastModel, Track currModel) {
        // A null current track is recorded as "switch null", as happens at the end of a list.
        events.add("switch " + (currModel == null ? null : currModel.getTrackTitle()));
    }
    @Override public void onSoundPlayComplete() { events.add("complete"); }
    @Override public void onSoundPrepared() { events.add("prepared"); }
    @Override public void onBufferingStart() { }
    @Override public void onBufferProgress(int progress) { }
    @Override public void onBufferingStop() { }
}
