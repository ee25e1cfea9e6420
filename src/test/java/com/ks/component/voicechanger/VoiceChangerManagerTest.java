/*
 * Drives VoiceChangerManager against a mock server that serves both the token endpoint and the web
 * socket at /v1/vc, after setUp maps VC_DOMAIN to it. Every listener callback is appended as a
 * string to calls, and the server-side socket listener adds each binary frame it receives to
 * frames. Both lists are copy-on-write because the callbacks run on other threads while the test
 * polls them. The success test checks the order of callbacks, the output file and the layout of
 * the first frame, and the refused-token test checks that onAuthFail alone is reported.
 */
package com.ks.component.voicechanger;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static com.ks.component.network.NetTestSupport.json;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ks.component.network.NetTestSupport;
import com.ks.frame.interceptor.manager.GlobalUrlManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.ByteString;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The voice change as the H5 bridge drives it: token from the backend, then the web socket exchange. */
@RunWith(RobolectricTestRunner.class)
public class VoiceChangerManagerTest {
    private static final String TOKEN = "/mts/xf/token";

    @Rule
    public NetTestSupport net = new NetTestSupport();
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final List<ByteString> frames = new CopyOnWriteArrayList<>();
    private Application app;

    /**
     * Each callback records its name and argument, so calls can be compared to an expected ordered
     * list in one assertion.
     */
    private final KsVoiceChangerListener listener = new KsVoiceChangerListener() {
        @Override public void onOpen(boolean opened) { calls.add("open " + opened); }
        @Override public void onChangeStart() { calls.add("start"); }
        @Override public void onAuthFail(String msg) { calls.add("authFail " + msg); }
        @Override public void onChangeSuccess(String path) { calls.add("success " + path); }
        @Override public void onFailure() { calls.add("failure"); }
        @Override public void onError(String msg) { calls.add("error " + msg); }
        @Override public void onReOpen() { calls.add("reopen"); }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GlobalUrlManager.Companion.getInstance().setMDomain(
                Map.of(VoiceChangerWsManager.VC_DOMAIN, net.server.url("/").toString()));
    }

    private VoiceChangerManager manager(File source) {
        // Builds a manager with app id app1 that reads the given source file; app1 must then show
        // up as base.appId in the request.
        return new VoiceChangerManager.Builder().init(app, "app1").setOnVoiceChangerListener(listener)
                .setSourceVoiceFilePath(source.getPath()).build();
    }

    @Test
    public void theSourceIsSentAndTheChangedVoiceWritten() throws Exception {
        // The token sits at data.token.accesstoken with code 0; the refused case below uses code
        // 4001 with a message instead.
        net.routes.on(TOKEN, json("{\"code\":0,\"data\":{\"token\":{\"accesstoken\":\"tok\"}}}"));
        // On the first binary frame, the mock socket sends back the changed audio and closes with
        // code 1000, the normal web-socket closure.
        net.routes.on("/v1/vc", new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override public void onMessage(WebSocket socket, ByteString bytes) {
                frames.add(bytes);
                socket.send(ByteString.encodeUtf8("changed pcm"));
                socket.close(1000, "done");
            }
        }));
        File source = new File(app.getCacheDir(), "source.pcm");
        Files.write(source.toPath(), "source pcm".getBytes(StandardCharsets.UTF_8));
        VoiceChangerManager manager = manager(source);

        // onOpen(true) must have been reported before startVoiceChange is called.
        manager.voiceChangerInit();
        idleUntil(() -> calls.contains("open true"));
        manager.startVoiceChange();
        idleUntil(() -> calls.stream().anyMatch(c -> c.startsWith("success")));

        // The changed voice is expected at a fixed path under the external cache dir, and
        // onChangeSuccess must report that same path.
        File dest = new File(app.getExternalCacheDir(), "msc/change/voicechanger.pcm");
        // Exactly these three callbacks, in this order: no error, failure or reopen.
        assertEquals(List.of("open true", "start", "success " + dest), calls);
        assertEquals("changed pcm", new String(Files.readAllBytes(dest.toPath()), StandardCharsets.UTF_8));
        ByteBuffer frame = frames.get(0).asByteBuffer();
        // The frame starts with an int giving the byte length of a UTF-8 JSON header; ByteBuffer
        // reads it big-endian by default.
        byte[] head = new byte[frame.getInt()];
        frame.get(head);
        JSONObject request = JSON.parseObject(new String(head, StandardCharsets.UTF_8));
        assertEquals("tok", request.getString("accesstoken"));
        assertEquals("app1", request.getJSONObject("base").getString("appId"));
        assertEquals("mengmeng", request.getJSONObject("vc").getString("vcn"));
        // After the header, the rest of the frame must be the source file's raw bytes.
        byte[] audio = new byte[frame.remaining()];
        frame.get(audio);
        assertArrayEquals("source pcm".getBytes(StandardCharsets.UTF_8), audio);
    }

    @Test
    public void aRefusedTokenReportsTheError() throws Exception {
        net.routes.on(TOKEN, json("{\"code\":4001,\"message\":\"refused\"}"));
        manager(new File(app.getCacheDir(), "none.pcm")).voiceChangerInit();
        idleUntil(() -> !calls.isEmpty());

        // The refused response's message becomes onAuthFail's argument, and no other callback, not
        // even onOpen, is called.
        assertEquals(List.of("authFail refused"), calls);
    }
}
