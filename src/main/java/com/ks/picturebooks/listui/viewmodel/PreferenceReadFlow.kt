/*
 * A cold Flow of the String stored under key: each collect starts a fresh collection of source and
 * maps every snapshot through PreferenceReadCollector.
 */
package com.ks.picturebooks.listui.viewmodel

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PreferenceReadFlow(
    private val source: Flow<Preferences>,
    private val key:String
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(PreferenceReadCollector(collector, key))
    }
}
