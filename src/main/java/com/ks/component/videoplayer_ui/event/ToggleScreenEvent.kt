/*
 * Event that tells the player UI whether to switch to full screen, carried by the owning
 * component.
 */
package com.ks.component.videoplayer_ui.event

import com.ks.component.videoplayer.event.IEvent
import com.ks.component.videoplayer.event.IEventOwner

class ToggleScreenEvent(var eventOwner: IEventOwner) : IEvent {

    override val owner: IEventOwner
        get() = eventOwner

    var showFull = false
}
