/*
 * Stand-in for LitePal (org.litepal; not served): rows of the classes that assets/litepal.xml maps are kept in a
 * real SQLite database (Android's SQLiteOpenHelper, named by <dbname>), one table per class. Async calls run in
 * order on one background thread; found rows are handed to the callback on the main thread. Only the members the
 * app calls.
 */
package org.litepal;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.DataHandler;
import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LitePal {
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static Context context;
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(Context ctx) {
        if (context != ctx.getApplicationContext()) {
            context = ctx.getApplicationContext();
            helper = null;
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            String name = "litepal";
            int version = 1;
            List<String> mappings = new ArrayList<>();
            try {
                XmlPullParser p = Xml.newPullParser();
                p.setInput(context.getAssets().open("litepal.xml"), "UTF-8");
                for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                    if (e != XmlPullParser.START_TAG) continue;
                    String value = p.getAttributeValue(null, "value");
                    if ("dbname".equals(p.getName())) name = value;
                    else if ("version".equals(p.getName())) version = Integer.parseInt(value);
                    else if ("mapping".equals(p.getName())) mappings.add(p.getAttributeValue(null, "class"));
                }
            } catch (Exception e) {
                throw new IllegalStateException("assets/litepal.xml can't be read", e);
            }
            helper = new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (String c : mappings) db.execSQL(DataHandler.createTable(c));
                }

                // Raising the version in litepal.xml leaves every table as it was in this stub,
                // unlike LitePal, which alters the tables to match the mapped classes when the
                // version rises.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public static int count(Class<?> modelClass) {
        return (int) DatabaseUtils.queryNumEntries(getDatabase(), modelClass.getSimpleName());
    }

    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (T model : collection) DataHandler.save(db, model);
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns nothing in this stub, unlike LitePal, whose saveAllAsync returns a SaveExecutor that
     * can report when the save has finished.
     */
    public static <T extends LitePalSupport> void saveAllAsync(Collection<T> collection) {
        EXECUTOR.execute(() -> saveAll(collection));
    }

    /**
     * Returns nothing here, unlike LitePal, whose deleteAllAsync returns an executor that reports
     * how many rows were deleted.
     */
    public static void deleteAllAsync(Class<?> modelClass, String... conditions) {
        EXECUTOR.execute(() -> getDatabase().delete(modelClass.getSimpleName(),
                conditions.length > 0 ? conditions[0] : null,
                conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null));
    }

    public static FluentQuery limit(int value) {
        return new FluentQuery(value);
    }
}
