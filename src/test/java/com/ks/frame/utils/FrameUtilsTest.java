/*
 * Checks two utilities: HandlerManager's main-thread queue and its serial background queue, and
 * JsonUtil's Gson-based conversions of a plain bean, a generic list and a map.
 */
package com.ks.frame.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.ks.frame.utils.json.JsonUtil;
import com.ks.frame.utils.thread.HandlerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameUtilsTest {

    @Test
    public void handlerManagerRunsUiWorkOnMainAndSynWorkInOrder() throws Exception {
        HandlerManager hm = HandlerManager.getInstance();
        List<String> ui = new ArrayList<>();
        hm.runOnUi(() -> ui.add("ui " + (Looper.myLooper() == Looper.getMainLooper())));
        // runOnUi posts the task instead of running it inline, even when called on the main
        // thread, so nothing happens until the main looper is idled.
        assertTrue(ui.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ui true"), ui);

        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);
        Thread[] worker = new Thread[1];
        for (int i = 0; i < 5; i++) {
            int n = i;
            // All five tasks must run in submission order on a single thread, the syn looper's
            // thread, not the main thread.
            hm.runOnSyn(() -> { order.add(n); worker[0] = Thread.currentThread(); });
        }
        // runSynFront adds an empty task, which leaves the recorded order unchanged wherever it
        // runs. done is queued last, so its count-down means the five tasks have run.
        hm.runSynFront(() -> { });
        hm.runOnSyn(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of(0, 1, 2, 3, 4), order);
        assertNotEquals(Looper.getMainLooper().getThread(), worker[0]);
        assertEquals(hm.getSynLooper().getThread(), worker[0]);
    }

    /**
     * Package-private fields are enough, because Gson reads fields by reflection.
     */
    public static class Bean {
        String name;
        int age;
        List<String> tags;
    }

    @Test
    public void jsonUtilRoundTrips() {
        Bean b = new Bean();
        b.name = "ann";
        b.age = 5;
        b.tags = List.of("a", "b");
        String json = JsonUtil.toJson(b);
        Bean back = JsonUtil.fromJson(json, Bean.class);
        assertEquals("ann", back.name);
        assertEquals(5, back.age);
        assertEquals(List.of("a", "b"), back.tags);

        // The TypeToken keeps the List<Bean> element type, which a plain Class argument would lose
        // to erasure.
        List<Bean> list = JsonUtil.fromJson("[" + json + "," + json + "]", new TypeToken<List<Bean>>() { }.getType());
        assertEquals(2, list.size());
        assertEquals("ann", list.get(1).name);
        Map<String, Object> map = JsonUtil.toMap(json);
        assertEquals("ann", map.get("name"));
    }
}
