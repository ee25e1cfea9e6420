/*
 * Times and positions are long milliseconds. The display can come from a SurfaceHolder or a bare
 * Surface, whichever the render view provides. Volume takes separate left and right gains, and
 * getState exposes the current player state.
 */
package com.ks.component.videoplayer.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.ks.component.videoplayer.entity.DataSource;

/**
 * 播放器接口，KsPlayer 与各内核共用。Java, so Kotlin callers can read the getters as properties.
 */
public interface IPlayer {
    void setDataSource(DataSource dataSource);

    void setDisplay(SurfaceHolder surfaceHolder);

    void setSurface(Surface surface);

    void setVolume(float left, float right);

    void setSpeed(float speed);

    int getBufferPercentage();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    int getAudioSessionId();

    int getVideoWidth();

    int getVideoHeight();

    State getState();

    void start();

    /** msc: 起播位置 ms */
    void start(long msc);

    void pause();

    void resume();

    void seekTo(long msc);

    void stop();

    void reset();

    void destroy();
}
