/*
 * Stores and reads single typed values in one app-wide Preferences DataStore file, which is
 * created on first use from the global application object. Both store and read build their key
 * through preferencesKey, so a key name is always paired with the type given as T. Both switch to
 * the IO dispatcher. read then keeps collecting the store's data flow, so it stays suspended until
 * the caller's scope is cancelled.
 */
package com.ks.kvlight

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import com.ks.frame.utils.AppGlobals
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map

object KsDataStore {

    /**
     * This is null when AppGlobals.get() returns null on first access, and lazy keeps that null
     * for every later access.
     */
    val dataStore: DataStore<Preferences>? by lazy {
        AppGlobals.get()?.let { app ->
            PreferenceDataStoreFactory.create { app.preferencesDataStoreFile("ks_datastore_prefs") }
        }
    }

    /**
     * The key of type T, as the typed key functions of DataStore 1.0 make it.
     */
    @Suppress("UNCHECKED_CAST")
    inline fun <reified T : Any> preferencesKey(name: String): Preferences.Key<T> = when (T::class) {
        // Any T other than these five, such as String, gets a string key.
        Int::class -> intPreferencesKey(name)
        Long::class -> longPreferencesKey(name)
        Float::class -> floatPreferencesKey(name)
        Double::class -> doublePreferencesKey(name)
        Boolean::class -> booleanPreferencesKey(name)
        else -> stringPreferencesKey(name)
    } as Preferences.Key<T>

    suspend inline fun <reified T : Any> store(key: String, data: T): Boolean {
        var result = true
        withContext(Dispatchers.IO) {
            // With no store, the result is false and the safe call below skips the edit.
            if (dataStore == null) result = false

            kotlin.runCatching {
                dataStore?.edit { preferences ->
                    preferences[preferencesKey<T>(key)] = data
                }
            }.onFailure {
                it.printStackTrace()
                // An exception from edit is printed and reported as false instead of being thrown.
                result = false
            }
        }
        return result
    }

    // Every emitted value is handed to the action on the main thread.
    suspend inline fun <reified T : Any> read(
        key: String,
        noinline action: (suspend (T?) -> Unit)?
    ) {
        withContext(Dispatchers.IO) {
            // With no store, read returns without ever calling action.
            val ds = dataStore ?: return@withContext
            val dt = ds.data ?: return@withContext
            // This emits the value under key, or null when it is absent, once per change of the
            // store.
            dt.map { prefs -> prefs[preferencesKey<T>(key)] }
                .collect {
                    withContext(Dispatchers.Main) { action?.invoke(it) }
                }
        }
    }

}
