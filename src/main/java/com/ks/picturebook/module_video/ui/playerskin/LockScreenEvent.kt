/*
 * Carries a screen-lock flag; GestureCover subscribes to it and drops all gestures while isLock is
 * true.
 */
package com.ks.picturebook.module_video.ui.playerskin

import com.ks.component.videoplayer.event.BaseEvent
import com.ks.component.videoplayer.event.IEventOwner
import com.ks.component.videoplayer.player.State

 class LockScreenEvent(isLock: Boolean, eventOwner: IEventOwner, state: State) :
    BaseEvent(eventOwner, state) {


    val isLock: Boolean = isLock




}
