/*
 * Playback control for an animated image: start, stop, running check and play count.
 */
package com.ks.frame.imageload;

public interface IGif {
    void start();
    boolean isRunning();
    void stop();
    void setPlayCount(int count);
}
