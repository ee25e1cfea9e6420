/*
 * Reduces each Preferences snapshot to the String stored under key and passes it downstream, or
 * null when the key has no value.
 */
package com.ks.picturebooks.listui.viewmodel

import androidx.datastore.preferences.core.Preferences
import com.ks.kvlight.KsDataStore.preferencesKey
import kotlinx.coroutines.flow.FlowCollector

internal class PreferenceReadCollector(
    private val collector: FlowCollector<String?>,
    private val key: String
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val get = value[preferencesKey<String>(key)]
        collector.emit(get)
    }
}
