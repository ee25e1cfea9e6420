package com.ks.component.videoplayer.event;

/**
 * 停止。
 */
public class StopAciton implements IAction {
}
