/*
 * Base ViewModel that is its own coroutine scope, so coroutines launched on it run on the main
 * dispatcher.
 */
package com.ks.frame.download.viewmodel

import androidx.lifecycle.ViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class CoroutineViewModel : ViewModel(), CoroutineScope {


    /**
     * Parent of every coroutine launched in this scope; cancelling it in onCleared cancels them
     * all.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() {
            return Dispatchers.Main + job
        }


    override fun onCleared() {
        job.cancel()
        super.onCleared()
    }


}
