/*
 * Wraps one private SharedPreferences file, looked up again on each call from AppGlobals; when no
 * application is set, writes do nothing and reads give the default.
 */
package com.ks.kvlight

import android.content.Context
import android.content.SharedPreferences
import com.ks.frame.utils.AppGlobals

/**
 * SharedPreferences store of the app: the fallback of MMKvUtils and the store of small values.
 * The type of the value (or of the default, when reading) chooses the typed getter or setter.
 */
object SpUtils {

    private const val FILE_NAME = "ks_sp_data"

    private fun sp(): SharedPreferences? =
        AppGlobals.get()?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun saveValue(key: String, value: Any) {
        val editor = sp()?.edit() ?: return
        // Any other type is stored as its toString text, e.g. a Double 1.5 becomes the String
        // "1.5".
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk in the background; the new value is readable at once.
        editor.apply()
    }

    @JvmStatic
    fun getValue(key: String, defaultValue: Any?): Any? {
        val sp = sp() ?: return defaultValue
        // The default must have the stored type: a key written as Int read with a Long default
        // throws ClassCastException, and a null or Double default returns the default without
        // reading.
        return when (defaultValue) {
            is String -> sp.getString(key, defaultValue)
            is Int -> sp.getInt(key, defaultValue)
            is Boolean -> sp.getBoolean(key, defaultValue)
            is Float -> sp.getFloat(key, defaultValue)
            is Long -> sp.getLong(key, defaultValue)
            else -> defaultValue
        }
    }

    @JvmStatic
    fun getString(key: String, defaultValue: String): String =
        sp()?.getString(key, defaultValue) ?: defaultValue

    @JvmStatic
    fun remove(key: String) {
        sp()?.edit()?.remove(key)?.apply()
    }

    @JvmStatic
    fun contains(key: String): Boolean = sp()?.contains(key) ?: false
}
