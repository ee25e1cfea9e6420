package com.ks.picturebooks.listui.viewmodel

import androidx.datastore.preferences.MutablePreferences
import androidx.datastore.preferences.preferencesKey

internal fun MutablePreferences.storePreference(key: String, data: String) {
    // Overwrites any previous value under the same key.
    this[preferencesKey<String>(key)] = data
}
