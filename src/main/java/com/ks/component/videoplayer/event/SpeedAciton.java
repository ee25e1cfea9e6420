/*
 * speed is 0f until setSpeed is called; no range is checked here.
 */
package com.ks.component.videoplayer.event;

/**
 * 设置播放速度。
 */
public class SpeedAciton implements IAction {
    private float speed;

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
