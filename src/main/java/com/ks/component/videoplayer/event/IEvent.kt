/*
 * Every event exposes its sender; Java implementers provide getOwner().
 */
package com.ks.component.videoplayer.event

/**
 * 播放器事件。
 */
interface IEvent {
    val owner: IEventOwner
}
