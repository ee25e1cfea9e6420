package com.ks.component.videoplayer.event

/**
 * 发给播放器的动作（标记接口）。
 */
interface IAction
