/*
 * Getters over a React Native ReadableMap that return a default instead of throwing when the map
 * or key is null or the key is absent. The int, boolean and double getters also fall back when the
 * stored value is null. getString falls back when the value it reads is null.
 */
package com.ks.rn.utils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;

public class ReadableMapUtil {

    public static ReadableMap getMap(ReadableMap map, String key) {
        ReadableMap result = null;
        // There is no isNull check here, so a present key returns whatever getMap gives for it.
        if (map != null && key != null && map.hasKey(key)) {
            result = map.getMap(key);
        }
        return result;
    }

    public static String getString(ReadableMap map, String key) {
        return getString(map, key, null);
    }

    public static String getString(ReadableMap map, String key, String defaultVal) {
        if (map != null && key != null && map.hasKey(key)) {
            String value = map.getString(key);
            if (value != null) {
                return value;
            }
        }
        return defaultVal;
    }

    public static int getInt(ReadableMap map, String key) {
        // Integer.MIN_VALUE is the default, so callers can tell a missing key from a real 0.
        return getInt(map, key, Integer.MIN_VALUE);
    }

    public static int getInt(ReadableMap map, String key, int defaultVal) {
        if (map != null && key != null && map.hasKey(key) && !map.isNull(key)) {
            return map.getInt(key);
        }
        return defaultVal;
    }

    public static boolean getBoolean(ReadableMap map, String key) {
        return getBoolean(map, key, false);
    }

    public static boolean getBoolean(ReadableMap map, String key, boolean defaultVal) {
        if (map != null && key != null && map.hasKey(key) && !map.isNull(key)) {
            return map.getBoolean(key);
        }
        return defaultVal;
    }

    public static double getDouble(ReadableMap map, String key, double defaultVal) {
        if (map != null && key != null && map.hasKey(key) && !map.isNull(key)) {
            return map.getDouble(key);
        }
        return defaultVal;
    }

    public static String[] getStringArray(ReadableMap map, String key) {
        String[] results = null;
        // Returns null when the key is missing or holds no array; an empty array gives a
        // zero-length result.
        if (map != null && key != null && map.hasKey(key)) {
            ReadableArray array = map.getArray(key);
            if (array == null) {
                return null;
            }
            int size = array.size();
            results = new String[size];
            for (int i = 0; i < size; i ++) {
                results[i] = array.getString(i);
            }
        }
        return results;
    }


    public static ReadableArray getReadableArray(ReadableMap map, String key) {
        return getReadableArray(map, key, false);
    }

    /**
     * createIfMissing yields a new empty WritableNativeArray only when the map, the key or the
     * entry is absent; a present key returns whatever getArray gives, possibly null.
     */
    public static ReadableArray getReadableArray(ReadableMap map, String key, boolean createIfMissing) {
        if (map != null && key != null && map.hasKey(key)) {
            return map.getArray(key);
        } else if (createIfMissing) {
            return new WritableNativeArray();
        }
        return null;
    }


}
