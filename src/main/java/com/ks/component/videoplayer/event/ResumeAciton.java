package com.ks.component.videoplayer.event;

/**
 * 恢复播放。
 */
public class ResumeAciton implements IAction {
}
