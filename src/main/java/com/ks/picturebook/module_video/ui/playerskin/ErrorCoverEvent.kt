/*
 * BaseEvent subclass that ErrorCover sends with itself as owner and the current player state.
 */
package com.ks.picturebook.module_video.ui.playerskin

import com.ks.component.videoplayer.event.BaseEvent
import com.ks.component.videoplayer.event.IEventOwner
import com.ks.component.videoplayer.player.State

class ErrorCoverEvent(eventOwner: IEventOwner, state: State) : BaseEvent(eventOwner,state){
}
