/*
 * Left and right are separate channel gains sent as one action. Both are 0f until set, and nothing
 * here clamps them.
 */
package com.ks.component.videoplayer.event;

/**
 * 设置左右声道音量。
 */
public class VolumeAciton implements IAction {
    private float left;
    private float right;

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }
}
