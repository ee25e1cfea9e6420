/*
 * Checks the key-value helpers: MMKvUtils before and after MMKV starts, the KsPreference delegate
 * behind DiffTimeUtils, and the flow reads of KsDataStoreCalls. MMKvUtils keeps its store in
 * static fields, so freshProcess resets them before each test. The first test depends on call
 * order: values written before initMMKV go to SharedPreferences, and those written after go to
 * MMKV.
 */
package com.ks.kvlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.ks.frame.interceptor.utils.DiffTimeUtils;
import com.ks.picturebooks.wxapi.FakeWeChat;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.Job;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // App starts MMKV itself, on a background thread
public class KvLightTest {

    /** MMKvUtils keeps its store in statics, which outlive a test in Robolectric's sandbox. */
    @Before
    public void freshProcess() throws Exception {
        // Sets mmkv to null and isOK to false by reflection, the state in which no MMKV store has
        // been set up.
        for (String name : new String[]{"mmkv", "isOK"}) {
            Field f = MMKvUtils.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("isOK") ? false : null);
        }
    }

    @Test
    public void mmkvUtilsFallsBackToSpUtilsThenStoresInMmkv() {
        Context app = RuntimeEnvironment.getApplication();

        // no MMKV yet: SharedPreferences take the values
        MMKvUtils.put("name", "ann");
        MMKvUtils.put("age", 7);
        // A null value is not stored, so contains reports the key absent.
        MMKvUtils.put("ignored", null);
        assertEquals("ann", MMKvUtils.get("name", ""));
        assertEquals(7, MMKvUtils.get("age", 0));
        assertTrue(MMKvUtils.contains("name"));
        assertFalse(MMKvUtils.contains("ignored"));
        MMKvUtils.remove("name");
        assertEquals("dflt", MMKvUtils.get("name", "dflt"));

        // MMKV under <files>/kvdir, with the old preferences imported once
        SharedPreferences old = app.getSharedPreferences("old_sp", Context.MODE_PRIVATE);
        old.edit().putLong("since", 99L).apply();
        // The file check further down shows that this call, given null, puts the store in a kvdir
        // folder under the app's files dir.
        MMKvUtils.initMMKV(null);
        MMKvUtils.importSpToMmkv(app, "old_sp");
        assertEquals(99L, MMKvUtils.get("since", 0L));
        MMKvUtils.put("flag", true);
        MMKvUtils.put("ratio", 0.5f);
        MMKvUtils.put("other", new StringBuilder("text"));
        assertEquals(true, MMKvUtils.get("flag", false));
        assertEquals(0.5f, MMKvUtils.get("ratio", 0f));
        assertEquals("text", MMKvUtils.get("other", ""));
        // A default of a type the helper does not handle makes get answer null, even for a stored
        // key.
        assertNull("unsupported default type", MMKvUtils.get("flag", new Object()));
        // Reads now go to MMKV, so the age written earlier is not seen and the default 0 comes
        // back.
        assertEquals("the fallback values stay in SharedPreferences", 0, MMKvUtils.get("age", 0));
        MMKvUtils.remove("flag");
        assertFalse(MMKvUtils.contains("flag"));
        assertTrue(new File(app.getFilesDir(), "kvdir/" + MMKvUtils.DATA_NAME).isFile());

        // a KsPreference delegate reads and writes the same store
        assertEquals(0L, DiffTimeUtils.INSTANCE.getTemp());
        DiffTimeUtils.setDiffMs(1234L);
        assertEquals(1234L, MMKvUtils.get("servertimediff", 0L));
        assertEquals(1234L, DiffTimeUtils.INSTANCE.getTemp());
    }

    @Test
    public void ksDataStoreStoresThenReadsEachTypeUnderItsKey() throws Exception {
        // Each store call returns true on success. The reads below return Jobs that keep
        // collecting until the test cancels them.
        assertTrue(KsDataStoreCalls.storeString("homeDataFlow", "{\"pageNo\":1}"));
        assertTrue(KsDataStoreCalls.storeInt("count", 3));

        List<String> texts = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        Job[] reads = {KsDataStoreCalls.readStrings("homeDataFlow", texts), KsDataStoreCalls.readInts("count", counts),
                KsDataStoreCalls.readStrings("absent", missing)};
        // each value is handed to the action on the main thread
        FakeWeChat.await(() -> !texts.isEmpty() && !counts.isEmpty() && !missing.isEmpty());
        assertEquals("{\"pageNo\":1}", texts.get(0));
        assertEquals(Integer.valueOf(3), counts.get(0));
        assertNull(missing.get(0));

        // the read keeps collecting: a later store reaches the same action
        assertTrue(KsDataStoreCalls.storeInt("count", 4));
        FakeWeChat.await(() -> counts.size() >= 2);
        assertEquals(Integer.valueOf(4), counts.get(counts.size() - 1));
        // Cancelling ends the collections so they do not outlive the test.
        for (Job read : reads) read.cancel(null);
    }
}
