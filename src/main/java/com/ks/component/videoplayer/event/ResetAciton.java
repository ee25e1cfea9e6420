package com.ks.component.videoplayer.event;

/**
 * 重置播放器。
 */
public class ResetAciton implements IAction {
}
