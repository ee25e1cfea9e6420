/*
 * Part of the LitePal stand-in (org.litepal; not served): maps a model class to its table (named by the class,
 * an "id" key and a column per field) and saves and finds rows.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DataHandler {

    public static String createTable(String className) {
        try {
            Class<?> c = Class.forName(className);
            StringBuilder sql = new StringBuilder("create table " + c.getSimpleName() + " (id integer primary key autoincrement");
            // Every field that is not a String gets an integer column in this stub, and save
            // stores numbers through longValue, so a float or double field keeps only its whole
            // part, unlike LitePal, which gives such fields real columns.
            for (Field f : fields(c)) sql.append(", ").append(f.getName()).append(f.getType() == String.class ? " text" : " integer");
            return sql.append(")").toString();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void save(SQLiteDatabase db, LitePalSupport model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                Object v = f.get(model);
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                else if (v instanceof Number) values.put(f.getName(), ((Number) v).longValue());
                else values.put(f.getName(), v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = model.getClass().getSimpleName();
        if (model.baseObjId > 0) db.update(table, values, "id = ?", new String[]{String.valueOf(model.baseObjId)});
        else model.baseObjId = db.insertOrThrow(table, null, values);
    }

    public static <T> List<T> find(SQLiteDatabase db, Class<T> c, int limit) throws Exception {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db.query(c.getSimpleName(), null, null, null, null, null, "id", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                T model = newInstance(c);
                ((LitePalSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                for (Field f : fields(c)) {
                    int i = cursor.getColumnIndexOrThrow(f.getName());
                    Class<?> t = f.getType();
                    if (cursor.isNull(i)) continue;
                    // Only String, int, long and boolean fields are read back here, and fields of
                    // other types keep their constructed values, unlike LitePal, which also
                    // restores float, double, short, char and date fields.
                    if (t == String.class) f.set(model, cursor.getString(i));
                    else if (t == int.class || t == Integer.class) f.set(model, cursor.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(model, cursor.getLong(i));
                    else if (t == boolean.class || t == Boolean.class) f.set(model, cursor.getInt(i) != 0);
                }
                rows.add(model);
            }
        }
        return rows;
    }

    /** Models may have no no-arg constructor (LitePal allows that): the first one is called with default values. */
    private static <T> T newInstance(Class<T> c) throws Exception {
        Constructor<?> ctor = c.getDeclaredConstructors()[0];
        Class<?>[] types = ctor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == boolean.class) args[i] = false;
            else if (types[i].isPrimitive()) args[i] = types[i] == long.class ? 0L : 0;
        }
        ctor.setAccessible(true);
        return c.cast(ctor.newInstance(args));
    }

    private static List<Field> fields(Class<?> c) {
        List<Field> fields = new ArrayList<>();
        for (; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isSynthetic()) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }
}
