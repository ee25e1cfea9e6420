package com.ks.component.videoplayer.event

/**
 * 事件的发出者（标记接口）。
 */
interface IEventOwner
