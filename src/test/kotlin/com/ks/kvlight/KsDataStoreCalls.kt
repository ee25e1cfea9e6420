/*
 * Gives Java tests plain static calls into KsDataStore. Stores block on runBlocking and return
 * store's Boolean. Reads launch on Dispatchers.IO in GlobalScope and add each value the callback
 * delivers to the caller's list, returning the Job so a test can wait for it.
 */
package com.ks.kvlight

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/** Test helper: KsDataStore.store/read are inline with reified types, which only Kotlin callers can use. */
object KsDataStoreCalls {
    @JvmStatic
    fun storeString(key: String, value: String): Boolean = runBlocking { KsDataStore.store(key, value) }

    @JvmStatic
    fun storeInt(key: String, value: Int): Boolean = runBlocking { KsDataStore.store(key, value) }

    @JvmStatic
    fun readStrings(key: String, into: MutableList<String?>): Job =
        GlobalScope.launch(Dispatchers.IO) { KsDataStore.read<String>(key) { into.add(it) } }

    @JvmStatic
    fun readInts(key: String, into: MutableList<Int?>): Job =
        GlobalScope.launch(Dispatchers.IO) { KsDataStore.read<Int>(key) { into.add(it) } }
}
