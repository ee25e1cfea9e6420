package com.ks.component.videoplayer.event;

/**
 * 暂停。
 */
public class PauseAciton implements IAction {
}
