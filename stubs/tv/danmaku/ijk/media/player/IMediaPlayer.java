/*
 * Stand-in for the IMediaPlayer interface of the app's customised ijkplayer (a fork of
 * tv.danmaku.ijk.media.player, not served). It declares exactly the members the app implements
 * and calls, including the fork-only ones: play state, playability, buffer position, the carton
 * (stall), position, play-data and extra-info listeners, and the view rotation.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public interface IMediaPlayer {
    void setDisplay(SurfaceHolder sh);

    void setDataSource(Context context, Uri uri) throws IOException;

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

    void setDataSource(FileDescriptor fd) throws IOException;

    void setDataSource(FileDescriptor fd, String path) throws IOException;

    void setDataSource(FileDescriptor fd, long offset, long length) throws IOException;

    void setDataSource(String path) throws IOException;

    void setDataSource(IMediaDataSource mediaDataSource);

    String getDataSource();

    void prepareAsync();

    void start();

    void stop();

    void pause();

    void setScreenOnWhilePlaying(boolean screenOn);

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    /** The engine's play state: 0 idle, 1 initialized, 2 preparing, 3 prepared, 4 started, 5 paused, 6 completed, 7 stopped, 8 error, 9 end. */
    int getPlayState();

    /** True once prepared and until stopped, reset or released. */
    boolean isPlayable();

    void seekTo(long msec);

    long getCurrentPosition();

    long getDuration();

    int getBufferPosition();

    void release();

    void reset();

    void setVolume(float leftVolume, float rightVolume);

    int getAudioSessionId();

    MediaInfo getMediaInfo();

    void setLogEnabled(boolean enable);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnTimedTextListener(OnTimedTextListener listener);

    void setOnCartonListener(OnCartonListener listener);

    void setOnPositionChangeListener(OnPositionChangeListener listener);

    void setOnPlayDataOutputListener(OnPlayDataOutputListener listener);

    void setOnExtraInfoListener(OnExtraInfoListener listener);

    void setAudioStreamType(int streamtype);

    void setKeepInBackground(boolean keepInBackground);

    int getVideoSarNum();

    int getVideoSarDen();

    void setWakeMode(Context context, int mode);

    void setLooping(boolean looping);

    boolean isLooping();

    ITrackInfo[] getTrackInfo();

    void setSurface(Surface surface);

    void setPlayerViewRotation(int rotation);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    /** Playback stalls (buffering while playing): begin and end. */
    interface OnCartonListener {
        boolean onCartonBegin(IMediaPlayer mp, int what, int extra);

        boolean onCartonEnd(IMediaPlayer mp, int what, int extra);
    }

    interface OnPositionChangeListener {
        void onPositionChange(IMediaPlayer mp, long position);
    }

    /** Set by the app but never implemented by it; the stand-in has no timed text, decoded-data output or extra info to report. */
    interface OnTimedTextListener {
    }

    interface OnPlayDataOutputListener {
    }

    interface OnExtraInfoListener {
    }
}
