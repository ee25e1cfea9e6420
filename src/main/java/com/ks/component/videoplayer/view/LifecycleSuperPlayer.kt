/*
 * Republishes the player, error, buffer and motion events from mEventSubscriber as LiveData that
 * lifecycle-aware observers can watch. The base class still handles video size and prepare events
 * as before.
 */
package com.ks.component.videoplayer.view

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.ks.component.videoplayer.event.BufferEvent
import com.ks.component.videoplayer.event.ErrorEvent
import com.ks.component.videoplayer.event.InputMotionEvent
import com.ks.component.videoplayer.event.PlayerEvent

/**
 * 超级播放器
 */
open class LifecycleSuperPlayer(context: Context)
    : KsSuperPlayer(context.applicationContext) {

    val playerEventData = MutableLiveData<PlayerEvent>()

    val errorEventData = MutableLiveData<ErrorEvent>()

    val bufferEventData = MutableLiveData<BufferEvent>()

    val inputMotionEventData = MutableLiveData<InputMotionEvent>()

    override fun subscribeEvent() {
        super.subscribeEvent()
        // postValue can be called from any thread and keeps only the latest value when several
        // arrive before delivery; motion events below use setValue, which must run on the main
        // thread.
        mEventSubscriber.subscribePlayerEvent {
            playerEventData.postValue(it)
        }
        mEventSubscriber.subscribeErrorEvent {
            errorEventData.postValue(it)
        }
        mEventSubscriber.subscribeBufferEvent {
            bufferEventData.postValue(it)
        }
        mEventSubscriber.subscribeMotionEvent {
            inputMotionEventData.value = it
        }
    }

}
