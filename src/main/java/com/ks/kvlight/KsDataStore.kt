package com.ks.kvlight

import androidx.datastore.DataStore
import androidx.datastore.preferences.Preferences
import androidx.datastore.preferences.createDataStore
import androidx.datastore.preferences.edit
import androidx.datastore.preferences.preferencesKey
import com.ks.frame.utils.AppGlobals
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map

object KsDataStore {

    /**
     * Null when AppGlobals.get() returns null; the lazy value is computed once, so it stays null
     * for the process.
     */
    val dataStore: DataStore<Preferences>? by lazy {
        AppGlobals.get()?.createDataStore(name = "ks_datastore_prefs")
    }

    suspend inline fun <reified T : Any> store(key: String, data: T): Boolean {
        var result = true
        withContext(Dispatchers.IO) {
            // No early return: the edit below is skipped by the null-safe call, leaving false.
            if (dataStore == null) result = false

            kotlin.runCatching {
                dataStore?.edit { preferences ->
                    preferences[preferencesKey<T>(key)] = data
                }
            }.onFailure {
                it.printStackTrace()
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
            // With no store, read returns at once and the action is never called.
            val ds = dataStore ?: return@withContext
            val dt = ds.data ?: return@withContext
            dt.map { prefs -> prefs[preferencesKey<T>(key)] }
                .collect {
                    // Collection never completes on its own: the caller stays suspended until its
                    // coroutine is cancelled, and each change to this key re-invokes the action.
                    withContext(Dispatchers.Main) { action?.invoke(it) }
                }
        }
    }

}
