/*
 * Runs an optional suspend action on the main dispatcher for each value a flow emits; with no
 * action, values are taken and dropped.
 */
package com.ks.picturebooks.listui.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class PreferenceActionCollector(
    private val action: (suspend (value: Any?) -> Unit)?
) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // emit suspends until the action returns, so the upstream waits and values are handled one
        // at a time, in order.
        withContext(Dispatchers.Main) {
            action?.invoke(value)
        }
    }
}
