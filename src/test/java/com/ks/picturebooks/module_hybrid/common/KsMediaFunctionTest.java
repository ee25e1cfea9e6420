package com.ks.picturebooks.module_hybrid.common;

import static com.ks.component.network.NetTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.facebook.react.bridge.ReadableMap;
import com.ks.frame.base.BaseApplication;
import com.ks.frame.disk.DiskManager;
import com.ks.picturebooks.router.KsRouterHelperTest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The media functions as the RN module (type 2) calls them. */
@RunWith(RobolectricTestRunner.class)
public class KsMediaFunctionTest {

    private final List<ReadableMap> replies = new CopyOnWriteArrayList<>();

    private ReadableMap call(String name, Map<String, Object> params) {
        KsMediaFunction.INSTANCE.handleMediaFun(name, new HashMap<>(params), 2, new CommonDataCallback<ReadableMap>() {
            @Override public void onCallback(ReadableMap t, String eventName) { replies.add(t); }
        });
        return replies.isEmpty() ? null : replies.get(replies.size() - 1);
    }

    @Test
    public void theGlobalPlayersStateAndTextToVoiceAnswerThePage() throws Exception {
        KsRouterHelperTest.initRouter();
        BaseApplication.Companion.setApplication(RuntimeEnvironment.getApplication());
        DiskManager.init(RuntimeEnvironment.getApplication());
        assertFalse(call("getGlobalAudioIsPlaying", Map.of()).getBoolean("isPlaying")); // nothing plays

        // no speech engine here: the iFlytek stand-in's error reaches the page
        int before = replies.size();
        call("textToIPSound", Map.of("text", "hello"));
        idleUntil(() -> replies.size() > before);
        assertEquals(1, replies.get(before).getInt("status"));
    }
}
