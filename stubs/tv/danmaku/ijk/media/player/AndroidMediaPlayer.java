/*
 * Stand-in for ijkplayer's AndroidMediaPlayer (the library's IMediaPlayer over Android's
 * android.media.MediaPlayer; the library is not served), with the fork-only members of the app's
 * customised ijkplayer. Prepare, start, pause, seek, completion, buffering and errors all come from
 * Android's MediaPlayer; play states use the library's codes (see IMediaPlayer.getPlayState).
 * Buffering while playing is also reported as a stall (carton). There is no timed text, decoded-data
 * output, extra info or position report of the engine's own, and no renderer to rotate.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class AndroidMediaPlayer implements IMediaPlayer {
    protected final MediaPlayer mMediaPlayer = new MediaPlayer();
    private String mDataSource;
    private int mPlayState;
    private int mBufferPercent;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnCartonListener mOnCartonListener;

    public AndroidMediaPlayer() {
        mMediaPlayer.setOnPreparedListener(mp -> {
            mPlayState = 3;
            if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(this);
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            mPlayState = 6;
            if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(this);
        });
        mMediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            mBufferPercent = percent;
            if (mOnBufferingUpdateListener != null) mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
        });
        mMediaPlayer.setOnSeekCompleteListener(mp -> {
            if (mOnSeekCompleteListener != null) mOnSeekCompleteListener.onSeekComplete(this);
        });
        mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            // The listener gets 0 and 0 as the sample aspect ratio in this stub, unlike
            // ijkplayer's AndroidMediaPlayer, which passes 1 and 1.
            if (mOnVideoSizeChangedListener != null) mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height, 0, 0);
        });
        // Returning false makes MediaPlayer report completion after the error, as on a device.
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            mPlayState = 8;
            return mOnErrorListener != null && mOnErrorListener.onError(this, what, extra);
        });
        mMediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (mOnCartonListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) mOnCartonListener.onCartonBegin(this, what, extra);
            if (mOnCartonListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) mOnCartonListener.onCartonEnd(this, what, extra);
            return mOnInfoListener != null && mOnInfoListener.onInfo(this, what, extra);
        });
    }

    @Override public void setDataSource(Context context, Uri uri) throws IOException {
        mMediaPlayer.setDataSource(context, uri);
        initialized(String.valueOf(uri));
    }

    @Override public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        mMediaPlayer.setDataSource(context, uri, headers);
        initialized(String.valueOf(uri));
    }

    @Override public void setDataSource(FileDescriptor fd) throws IOException {
        mMediaPlayer.setDataSource(fd);
        initialized(null);
    }

    @Override public void setDataSource(FileDescriptor fd, String path) throws IOException {
        mMediaPlayer.setDataSource(fd);
        initialized(path);
    }

    @Override public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        mMediaPlayer.setDataSource(fd, offset, length);
        initialized(null);
    }

    @Override public void setDataSource(String path) throws IOException {
        mMediaPlayer.setDataSource(path);
        initialized(path);
    }

    @Override public void setDataSource(IMediaDataSource source) {
        mMediaPlayer.setDataSource(new MediaDataSource() {
            @Override public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                return source.readAt(position, buffer, offset, size);
            }

            @Override public long getSize() throws IOException {
                return source.getSize();
            }

            @Override public void close() throws IOException {
                source.close();
            }
        });
        initialized(null);
    }

    protected void initialized(String dataSource) {
        mDataSource = dataSource;
        mPlayState = 1;
    }

    @Override public String getDataSource() {
        return mDataSource;
    }

    @Override public void prepareAsync() {
        mMediaPlayer.prepareAsync();
        mPlayState = 2;
    }

    @Override public void start() {
        mMediaPlayer.start();
        mPlayState = 4;
    }

    @Override public void stop() {
        mMediaPlayer.stop();
        mPlayState = 7;
    }

    @Override public void pause() {
        mMediaPlayer.pause();
        mPlayState = 5;
    }

    @Override public void reset() {
        mMediaPlayer.reset();
        mDataSource = null;
        mBufferPercent = 0;
        mPlayState = 0;
    }

    @Override public void release() {
        mMediaPlayer.release();
        mPlayState = 9;
    }

    @Override public int getPlayState() {
        return mPlayState;
    }

    @Override public boolean isPlayable() {
        return mPlayState >= 3 && mPlayState <= 6;
    }

    @Override public void setScreenOnWhilePlaying(boolean screenOn) {
        mMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    @Override public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    @Override public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override public void seekTo(long msec) {
        mMediaPlayer.seekTo((int) msec);
    }

    @Override public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    /** The buffered position in ms, from the last buffering percentage MediaPlayer reported. */
    @Override public int getBufferPosition() {
        return (int) (getDuration() * mBufferPercent / 100);
    }

    @Override public void setVolume(float leftVolume, float rightVolume) {
        mMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override public int getAudioSessionId() {
        return mMediaPlayer.getAudioSessionId();
    }

    /**
     * Returns an empty MediaInfo in this stub, unlike ijkplayer's AndroidMediaPlayer, whose
     * MediaInfo names its player and decoders.
     */
    @Override public MediaInfo getMediaInfo() {
        return new MediaInfo();
    }

    @Override public void setLogEnabled(boolean enable) {
    }

    @Override public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override public void setOnCartonListener(OnCartonListener listener) {
        mOnCartonListener = listener;
    }

    @Override public void setOnTimedTextListener(OnTimedTextListener listener) {
    }

    @Override public void setOnPositionChangeListener(OnPositionChangeListener listener) {
    }

    @Override public void setOnPlayDataOutputListener(OnPlayDataOutputListener listener) {
    }

    @Override public void setOnExtraInfoListener(OnExtraInfoListener listener) {
    }

    @Override public void setAudioStreamType(int streamtype) {
        mMediaPlayer.setAudioStreamType(streamtype);
    }

    @Override public void setKeepInBackground(boolean keepInBackground) {
    }

    /**
     * Returns 0 here, and so does getVideoSarDen, unlike ijkplayer's AndroidMediaPlayer, which
     * reports 1 for both parts of the sample aspect ratio.
     */
    @Override public int getVideoSarNum() {
        return 0;
    }

    @Override public int getVideoSarDen() {
        return 0;
    }

    @Override public void setWakeMode(Context context, int mode) {
        mMediaPlayer.setWakeMode(context, mode);
    }

    @Override public void setLooping(boolean looping) {
        mMediaPlayer.setLooping(looping);
    }

    @Override public boolean isLooping() {
        return mMediaPlayer.isLooping();
    }

    /**
     * Always returns an empty array in this stub, unlike ijkplayer's AndroidMediaPlayer, which
     * wraps the track info of Android's MediaPlayer.
     */
    @Override public ITrackInfo[] getTrackInfo() {
        return new ITrackInfo[0];
    }

    @Override public void setDisplay(SurfaceHolder sh) {
        mMediaPlayer.setDisplay(sh);
    }

    @Override public void setSurface(Surface surface) {
        mMediaPlayer.setSurface(surface);
    }

    @Override public void setPlayerViewRotation(int rotation) {
    }
}
