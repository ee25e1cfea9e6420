/*
 * Drives the app's media functions over the React Native bridge the way a page's JS would. call
 * packs a name and alternating key/value params into the map KSNative.hybridCall takes and returns
 * the promise; data waits on that promise and unwraps its data map; events lists the event names
 * the native side sent back into JS. setUp starts the router, the base application, disk storage
 * and the RN center, clears the bridge's record of JS calls so events sees only the current test,
 * and gives every media player a 5000 ms duration. Tests cover a named player that caches through
 * the download service, the global player, turning a recording into an MP3, and speech features
 * whose engine is absent.
 */
package com.ks.picturebooks.module_hybrid.common;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.ks.component.audioplayer.PlayerClient;
import com.ks.component.network.NetTestSupport;
import com.ks.component.shortvoiceplayer.KsMediaPlayerManager;
import com.ks.frame.base.BaseApplication;
import com.ks.frame.disk.DiskManager;
import com.ks.kvlight.MMKvUtils;
import com.ks.picturebooks.module_hybrid.reactnative.PictureBookPackage;
import com.ks.picturebooks.module_hybrid.service.DownLoadPool;
import com.ks.picturebooks.module_hybrid.service.DownLoadResService;
import com.ks.picturebooks.router.KsRouterHelperTest;
import com.ks.rn.RNCenter;
import com.ks.stubserver.StubServer;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The media functions as an RN page calls them: KSNative's hybridCall on the React Native stand-in's bridge. */
@RunWith(RobolectricTestRunner.class)
public class KsMediaFunctionTest {
    @Rule
    public NetTestSupport net = new NetTestSupport();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        KsRouterHelperTest.initRouter();
        // The base application and disk manager are set before RNCenter.init builds the React
        // instance that bridge() looks up.
        BaseApplication.Companion.setApplication(app);
        DiskManager.init(app);
        RNCenter.init(app, new PictureBookPackage(), false, new OkHttpClient(), false, true);
        // The bridge records every call into JS; clearing it here means events() sees only this
        // test's calls.
        bridge().getJSCalls().clear();
        // Every player the shadow creates reports a 5000 ms duration and no preparation delay, so
        // it becomes ready without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @After
    public void tearDown() {
        // Releases every named player so none carries into the next test.
        KsMediaPlayerManager.INSTANCE.releaseAllPlayer();
    }

    private static CatalystInstanceImpl bridge() {
        // The RN center keeps instances by bundle name; every call in this test goes through the
        // ks-rn-book-search one.
        return (CatalystInstanceImpl) RNCenter.getReactInstanceManager("ks-rn-book-search").getCurrentReactContext().getCatalystInstance();
    }

    /** JS's KSNative.hybridCall({name, params}) with params as key, value, ...; the promise JS would await */
    private static PromiseImpl call(String name, Object... params) throws Exception {
        WritableNativeMap map = new WritableNativeMap();
        // Params alternate key and value: Booleans go in as booleans and anything else is cast to
        // String, so ("name", "page", "needCache", true) gives {name: "page", needCache: true}; an
        // odd count or a value of another type throws.
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] instanceof Boolean) map.putBoolean((String) params[i], (Boolean) params[i + 1]);
            else map.putString((String) params[i], (String) params[i + 1]);
        }
        WritableNativeMap call = new WritableNativeMap();
        call.putString("name", name);
        call.putMap("params", map);
        // The returned promise is what JS would await for this call.
        return (PromiseImpl) bridge().invokeNativeMethod("KSNative", "hybridCall", call);
    }

    private static ReadableMap data(PromiseImpl promise) throws InterruptedException {
        // Waits until the promise is resolved, then unwraps the data map of its response; a call
        // that never resolves keeps this waiting.
        idleUntil(() -> promise.getValue() != null);
        return ((ReadableMap) promise.getValue()).getMap("data");
    }

    /** the hybrid events sent to JS, by name */
    private static List<String> events() {
        List<String> names = new ArrayList<>();
        // The third argument of each recorded JS call is the event payload; its eventName is the
        // callback name the page supplied, such as pageCanPlay.
        for (Object[] call : bridge().getJSCalls()) names.add(((ReadableMap) call[2]).getString("eventName"));
        return names;
    }

    @Test
    public void aNamedPlayerPlaysAUrlThenTheFileItWasCachedToOnce() throws Exception {
        // A fresh stub server on a free port serves the WAV file.
        String url = "http://127.0.0.1:" + StubServer.start(0).port() + "/media/page-voice.wav";
        // the download pool is the app's, shared by every download of the run: earlier tests' items are dropped
        DownLoadPool pool = ReflectionHelpers.getStaticField(DownLoadResService.class, "mDownLoadPool");
        while (!pool.isEmptyInQueue()) pool.popInQueue();
        // audioCreate registers the named player together with the callback name the page wants
        // when it can play.
        data(call("audioCreate", "name", "page", "canPlayCallback", "pageCanPlay"));
        data(call("audioPlay", "name", "page", "audioUrl", url, "needCache", true));
        idleUntil(() -> events().contains("pageCanPlay"));
        // The can-play callback is the only event sent.
        assertEquals(List.of("pageCanPlay"), events());
        assertEquals(url, KsMediaPlayerManager.INSTANCE.getAudioStatus("page").getVoiceUrl());

        // not cached yet: the app fetches it while it plays; the service runs as the system would run it
        Robolectric.buildService(DownLoadResService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The download is done once MMKV maps the URL to a stored path.
        idleUntil(() -> !MMKvUtils.get(url, "").toString().isEmpty());
        Thread.sleep(650); // the same player repeats no play within 600 ms
        data(call("audioPlay", "name", "page", "audioUrl", url, "needCache", true));
        String file = KsMediaPlayerManager.INSTANCE.getAudioStatus("page").getVoiceUrl();
        // The player's URL is now the local file; more than 44 bytes means more than a bare WAV
        // header.
        assertTrue(file, new File(file).length() > 44);
        // An already cached URL starts no further download.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theGlobalPlayerPlaysAndPausesAndReportsIt() throws Exception {
        // The global player comes from this client; releasing it in finally stops it even when an
        // assertion fails.
        PlayerClient client = new PlayerClient(net, 0, null);
        try {
            client.manager.setPlayList(client.tracks(1, 5000), 0, 0);
            client.untilEvent("prepared");
            // Prepared but not started: the page is told the global audio is not playing.
            assertFalse(data(call("getGlobalAudioIsPlaying")).getBoolean("isPlaying"));
            call("globalAudioResume");
            // The resume sent over the bridge reaches the global player, which reports start.
            client.untilEvent("start");
            assertTrue(data(call("getGlobalAudioIsPlaying")).getBoolean("isPlaying"));
            call("globalAudioPause");
            client.untilEvent("pause");
            assertFalse(data(call("getGlobalAudioIsPlaying")).getBoolean("isPlaying"));
        } finally {
            client.release();
        }
    }

    @Test
    public void aRecordingBecomesAWavAPitchedVoiceAndAnMp3() throws Exception {
        // the recorder is the speech engine's, absent here: the page hears that recording started, then its end
        call("startRecordSound", "startCallback", "recordStarted", "endCallback", "recordEnded");
        // Runs the posted callbacks, which deliver both the start and end events in that order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("recordStarted", "recordEnded"), events());

        // half a second of a 440 Hz tone, 16 kHz mono 16 bit PCM, as the recorder writes it
        ByteBuffer pcm = ByteBuffer.allocate(16000).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 8000; i++) pcm.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000)));
        File recording = new File(app.getCacheDir(), "recording.pcm");
        Files.write(recording.toPath(), pcm.array());
        // The raw PCM file goes in by path with an IP voice name; the answer gives a status and
        // the path of the converted file.
        ReadableMap changed = data(call("soundToIPSound", "ipName", "mengmeng", "filePath", recording.getPath()));
        // Status "0" comes with a written file.
        assertEquals("0", changed.getString("status"));
        byte[] head = new byte[3];
        try (FileInputStream in = new FileInputStream(changed.getString("filePath"))) {
            // Reads the first three bytes; an MP3 with a tag starts with the ID3 marker.
            assertEquals(3, in.read(head));
        }
        assertEquals("ID3", new String(head, "US-ASCII"));
    }

    @Test
    public void speechToTextAndTextToVoiceMeetTheMissingSpeechEngine() throws Exception {
        // dictation ends in the engine's error (no speech component): the page hears the end
        PromiseImpl dictation = call("startRecordSoundToText", "startCallback", "heard", "endCallback", "heardEnd");
        shadowOf(Looper.getMainLooper()).idle();
        // The promise stays unresolved; dictation answers through events only.
        assertNull(dictation.getValue());
        // Only the end callback fires, the start one never does.
        assertEquals(List.of("heardEnd"), events());
        // text to voice answers with the engine's error
        assertEquals(1, data(call("textToIPSound", "text", "hello")).getInt("status"));
    }
}
