/*
 * Writes a string under the given key inside a preferences edit and replaces any earlier value for
 * that key.
 */
package com.ks.picturebooks.listui.viewmodel

import androidx.datastore.preferences.core.MutablePreferences
import com.ks.kvlight.KsDataStore.preferencesKey

internal fun MutablePreferences.storePreference(key: String, data: String) {
    this[preferencesKey<String>(key)] = data
}
