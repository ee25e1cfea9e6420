/*
 * Checks KsStorage's cache: reads that fall back to the old Room database, a one-time copy of old
 * rows into the new table, and save, replace and delete on one key. Every storage call goes
 * through onIo, so each runs on one background thread while the test waits for its result. The old
 * row is written straight into the cache table as Java-serialized bytes, which getCache has to
 * turn back into an object.
 */
package com.ks.kvmiddle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ks.kvmiddle.old.OldCacheRoomDatabase;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KsStorageTest {

    /**
     * A single thread runs the calls in the order they are submitted, and tearDown stops it after
     * each test.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        io.shutdownNow();
    }

    /** Room refuses the main thread, which is the test's thread here. */
    private <T> T onIo(Callable<T> work) throws Exception {
        // get blocks until the work ends and rethrows any failure wrapped in an
        // ExecutionException.
        return io.submit(work).get();
    }

    private static byte[] serialized(Object o) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
            oos.writeObject(o);
        }
        return bos.toByteArray();
    }

    @Test
    public void savesReadsRemovesAndCopiesTheOldDatabaseOnce() throws Exception {
        byte[] word = serialized("from old");
        onIo(() -> {
            ContentValues row = new ContentValues();
            row.put("key", "word");
            // The english column takes the serialized bytes, so getCache has to deserialize them
            // to give back "from old".
            row.put("english", word);
            OldCacheRoomDatabase.Companion.getDatabase().getOpenHelper().getWritableDatabase()
                    .insert("cache", SQLiteDatabase.CONFLICT_REPLACE, row);
            return null;
        });
        assertEquals("read falls back to the old database", "from old", onIo(() -> KsStorage.INSTANCE.getCache("word")));

        onIo(() -> { KsStorage.INSTANCE.transformFromOld(); return null; });
        // transformFromOld leaves true under its own name as a key, alongside the copied row.
        assertEquals(true, onIo(() -> KsStorage.INSTANCE.getCache("transformFromOld")));
        assertTrue("copied into the new table", onIo(() ->
                CacheDatabase.Companion.get().getCacheDao().getCache("word") != null));

        onIo(() -> { KsStorage.INSTANCE.saveCache("list", new java.util.ArrayList<>(java.util.List.of(1, 2))); return null; });
        assertEquals(java.util.List.of(1, 2), onIo(() -> KsStorage.INSTANCE.getCache("list")));
        onIo(() -> { KsStorage.INSTANCE.saveCache("list", "replaced"); return null; });
        assertEquals("replaced", onIo(() -> KsStorage.INSTANCE.getCache("list")));
        onIo(() -> { KsStorage.INSTANCE.deleteCache("list"); return null; });
        assertNull(onIo(() -> KsStorage.INSTANCE.getCache("list")));
    }
}
