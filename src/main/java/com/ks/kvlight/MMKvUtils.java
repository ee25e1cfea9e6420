/*
 * Key-value storage helper that writes to an MMKV instance once initMMKV has set it up, and
 * otherwise falls back to SpUtils. initMMKV sets the static mmkv and isOK fields. Every put, get,
 * remove and contains call checks both fields and chooses MMKV or SpUtils on each call. Existing
 * SharedPreferences can be copied into MMKV with importSpToMmkv, which does nothing while mmkv is
 * null.
 */
package com.ks.kvlight;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ks.frame.utils.AppGlobals;
import com.tencent.mmkv.MMKV;

import java.io.File;

public class MMKvUtils {
    public static final String DIR_NAME = "/kvdir";
    public static final String DATA_NAME = "kvdata";



    /**
     * Shared by all methods and stays null until initMMKV succeeds.
     */
    private static MMKV mmkv;
    /**
     * False while initMMKV runs and after it fails, which routes calls to SpUtils.
     */
    private static boolean isOK;


    public static void initMMKV(File filesDir) {
        isOK = false;
        try {
            // A null directory, or one whose File.length() is 0, falls back to the app files
            // directory from AppGlobals. The MMKV root is that path plus /kvdir.
            if (filesDir == null || filesDir.length() == 0)
                filesDir = AppGlobals.INSTANCE.get().getFilesDir();

            MMKV.initialize(filesDir + DIR_NAME);
            // The instance is created only once, so later calls reinitialize the root but keep the
            // first kvdata instance.
            if (mmkv == null)
                mmkv = MMKV.mmkvWithID(DATA_NAME);

            if (mmkv != null)
                isOK = true;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure both fields are cleared, so all later calls go to SpUtils.
            isOK = false;
            mmkv = null;
        }
    }

    // 将指定名称的 SharedPreferences 导入到 MMKV
    public static void importSpToMmkv(Context context, String name) {
        importSpToMmkv(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * 仅仅在初始化的时候调用 一次即可
     */
    public static void importSpToMmkv(SharedPreferences sharedPreferences) {
        try {
            if (mmkv != null)
                mmkv.importFromSharedPreferences(sharedPreferences);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    ///////////////////////以下  存储 sp和mmkv系统  两个系列/////////////////////////////////////////////////////////////////////////////////


    /**
     * 存储
     */
    public static void put(String key, Object object) {
        // A null value is dropped without touching either store.
        if (object == null) {
            return;
        }

        if (mmkv != null && isOK) {
            if (object instanceof String) {
                mmkv.putString(key, (String) object);
            } else if (object instanceof Integer) {
                mmkv.putInt(key, (Integer) object);
            } else if (object instanceof Boolean) {
                mmkv.putBoolean(key, (Boolean) object);
            } else if (object instanceof Float) {
                mmkv.putFloat(key, (Float) object);
            } else if (object instanceof Long) {
                mmkv.putLong(key, (Long) object);
            } else {
                // Any other type is stored as its toString text; for example, a Double 2.5 becomes
                // the String 2.5.
                mmkv.putString(key, object.toString());
            }

        } else {
            SpUtils.saveValue(key, object);
        }

    }

    /**
     * 获取KEY 对应的值
     */
    public static Object get(String key, Object defaultObject) {


        if (mmkv != null && isOK) {

            // The runtime type of the default value picks the typed getter, so callers must pass a
            // default of the stored type. A null or unsupported default returns null here.
            if (defaultObject instanceof String) {
                return mmkv.getString(key, (String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return mmkv.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return mmkv.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                return mmkv.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Long) {
                return mmkv.getLong(key, (Long) defaultObject);
            } else {
                return null;
            }

        } else {
            return SpUtils.getValue(key, defaultObject);
        }

    }

    /**
     * 删除对应的key
     */
    public static void remove(String key) {
        // A null or empty key is ignored.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (mmkv != null && isOK) {

            mmkv.removeValueForKey(key);

        } else {

            SpUtils.remove(key);

        }

    }

    /**
     * 是否包含 key
     */
    public static boolean contains(String key) {
        // A null or empty key reports false without checking either store.
        if (TextUtils.isEmpty(key)) {
            return false;
        }


        if (mmkv != null && isOK) {

            return mmkv.containsKey(key);

        } else {
            return SpUtils.contains(key);
        }

    }
}
