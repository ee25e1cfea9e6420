/*
 * Presents one of two playback engines through the IMediaPlayer interface and forwards playback
 * calls to whichever engine is current. The constructor picks AndroidMediaPlayer or KsMediaPlayer.
 * Most listener setters save the caller's listener in a field before passing it on. When the
 * wrapping error handler sees extra -1011 for a source with a recorded path, reUseSMediaplayer
 * builds an AndroidMediaPlayer, moves the saved listeners to it, reloads the path and prepares it.
 * Video, surface, track and several info methods return constants or do nothing, so only audio
 * playback reaches the engine.
 */
package com.ks.component.audioplayer.player

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.Surface
import android.view.SurfaceHolder
import com.ks.frame.ijkplayer.AndroidMediaPlayer
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.IOException
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.MediaInfo
import tv.danmaku.ijk.media.player.misc.IMediaDataSource
import tv.danmaku.ijk.media.player.misc.ITrackInfo

/**
 * A null context throws RuntimeException. isRelease is passed to KsMediaPlayer and kept so the
 * fallback engine is built with the same value.
 */
class KsMediaPlayerWrapper(context: Context?, isRelease: Boolean, useSystemPlayer: Boolean) :
    IMediaPlayer {
    /**
     * Holds the application context so reUseSMediaplayer can build an engine long after
     * construction.
     */
    private lateinit var mConext: Context
    /**
     * The current engine, replaced by reUseSMediaplayer. Every forwarding call uses a safe call,
     * so with no engine the getters return 0 or false and commands do nothing.
     */
    private var mMediaplayerImpl: IMediaPlayer? = null
    /**
     * newMediaplayer reads this field rather than a parameter: true builds AndroidMediaPlayer,
     * false builds KsMediaPlayer.
     */
    private var isUseSystemPlayer = false
    /**
     * These listener fields exist so reUseSMediaplayer can reattach the caller's listeners to the
     * replacement engine.
     */
    private var mOnBufferingUpdateListener: IMediaPlayer.OnBufferingUpdateListener? =
        null;
    private var mOnCompletionListener: IMediaPlayer.OnCompletionListener? = null;
    private var mOnErrorListener: IMediaPlayer.OnErrorListener? = null;
    private var mOnInfoListener: IMediaPlayer.OnInfoListener? = null
    private var mOnPreparedListener: IMediaPlayer.OnPreparedListener? =
        null;
    private var mOnSeekCompleteListener: IMediaPlayer.OnSeekCompleteListener? =
        null;
    private var mOnPositionChangeListener: IMediaPlayer.OnPositionChangeListener? =
        null;
    private var mPlayUrl: String? = null;
    private var isRelease = false;

    init {
        if (context == null) {
            throw RuntimeException("context cannot be null")
        }
        mConext = context.applicationContext;
        this.isRelease = isRelease
        // The flag must be set before newMediaplayer runs, because that method chooses the engine
        // from the field. The other branch goes through init, which clears it.
        if (useSystemPlayer) {
            isUseSystemPlayer = true
            mMediaplayerImpl = newMediaplayer(mConext, isRelease);
        } else {
            init(mConext, isRelease)
        }
    }

    /**
     * Assigns mMediaplayerImpl itself and also returns it, so callers that assign the result store
     * the same object. release only matters for KsMediaPlayer.
     */
    private fun newMediaplayer(
        mConext: Context,
        release: Boolean
    ): IMediaPlayer? {
        mMediaplayerImpl = if (isUseSystemPlayer) {
            AndroidMediaPlayer()
        } else {
            KsMediaPlayer(mConext, release)
        }
        return mMediaplayerImpl;
    }

    /**
     * Replaces the engine with a new KsMediaPlayer. Listeners and sources set earlier remain on
     * the previous engine and must be set again.
     */
    fun init(context: Context, isRelease: Boolean) {
        isUseSystemPlayer = false
        mMediaplayerImpl = newMediaplayer(context, isRelease);
    }

    override fun getPlayState(): Int {
        return mMediaplayerImpl?.getPlayState() ?: 0;
    }

    /**
     * From here through setSurface, getters return constants and setters have empty bodies. The
     * engine's media info, track, video and display handling cannot be reached through the
     * wrapper.
     */
    override fun getMediaInfo(): MediaInfo {
        return MediaInfo()
    }

    override fun getAudioSessionId(): Int {
        return 0
    }

    override fun getBufferPosition(): Int {
        return 0
    }

    override fun getDataSource(): String? {
        return ""
    }

    override fun getTrackInfo(): Array<ITrackInfo> {
        return arrayOf()
    }

    override fun getVideoHeight(): Int {
        return 0;
    }

    override fun getVideoSarDen(): Int {
        return 0;
    }

    override fun getVideoSarNum(): Int {
        return 0;
    }

    override fun getVideoWidth(): Int {
        return 0;
    }

    override fun isPlayable(): Boolean {
        return false;
    }

    override fun setAudioStreamType(streamtype: Int) {
    }

    override fun setDisplay(sh: SurfaceHolder?) {
    }

    override fun setKeepInBackground(keepInBackground: Boolean) {
    }

    override fun setLogEnabled(enable: Boolean) {
    }

    /**
     * This listener and the carton listener are forwarded without being saved, so
     * reUseSMediaplayer does not attach them to a replacement engine.
     */
    override fun setOnExtraInfoListener(listener: IMediaPlayer.OnExtraInfoListener?) {
        mMediaplayerImpl?.setOnExtraInfoListener(listener);
    }

    override fun setOnCartonListener(listener: IMediaPlayer.OnCartonListener?) {
        mMediaplayerImpl?.setOnCartonListener(listener);
    }

    override fun setOnTimedTextListener(listener: IMediaPlayer.OnTimedTextListener?) {
    }

    override fun setOnVideoSizeChangedListener(listener: IMediaPlayer.OnVideoSizeChangedListener?) {
    }

    override fun setPlayerViewRotation(rotation: Int) {
    }

    override fun setScreenOnWhilePlaying(screenOn: Boolean) {
    }

    override fun setSurface(surface: Surface?) {
    }


    /**
     * The path is stored so a fallback engine can reopen the same source. Only this overload and
     * setDataSource(String) record it; the other overloads clear it.
     */
    override fun setDataSource(fd: FileDescriptor?, path: String) {
        mPlayUrl = path
        mMediaplayerImpl?.setDataSource(fd, path);
    }

    override fun getCurrentPosition(): Long {
        return mMediaplayerImpl?.getCurrentPosition() ?: 0;
    }

    override fun isLooping(): Boolean {
        return mMediaplayerImpl?.isLooping() ?: false;
    }

    override fun getDuration(): Long {
        return mMediaplayerImpl?.getDuration() ?: 0;
    }

    override fun isPlaying(): Boolean {
        return mMediaplayerImpl?.isPlaying() ?: false;
    }

    override fun pause() {
        mMediaplayerImpl?.pause();
    }

    override fun prepareAsync() {
        mMediaplayerImpl?.prepareAsync();
    }

    /**
     * Only forwards the call; the wrapper keeps its engine reference, saved listeners and recorded
     * path.
     */
    override fun release() {
        mMediaplayerImpl?.release();
    }

    override fun reset() {
        mMediaplayerImpl?.reset();
    }

    override fun seekTo(msec: Long) {
        mMediaplayerImpl?.seekTo(msec);
    }

    override fun setLooping(looping: Boolean) {
        mMediaplayerImpl?.setLooping(looping);
    }

    /**
     * A recorded path that starts with "http" is later reloaded as a URL; any other path is
     * reopened as a file.
     */
    override fun setDataSource(path: String?) {
        mPlayUrl = path
        mMediaplayerImpl?.setDataSource(path);
    }

    /**
     * Clearing the path makes a later -1011 error from this source skip fallback and reach the
     * caller's error listener.
     */
    override fun setDataSource(fd: FileDescriptor?, offset: Long, length: Long) {
        mPlayUrl = null
        mMediaplayerImpl?.setDataSource(fd, offset, length);
    }

    override fun setDataSource(mediaDataSource: IMediaDataSource?) {
        mPlayUrl = null
        mMediaplayerImpl?.setDataSource(mediaDataSource);
    }

    override fun setDataSource(context: Context?, uri: Uri?) {
        mPlayUrl = null
        mMediaplayerImpl?.setDataSource(context, uri);
    }

    override fun setDataSource(context: Context?, uri: Uri?, headers: MutableMap<String, String>?) {
        mPlayUrl = null
        mMediaplayerImpl?.setDataSource(context, uri, headers);
    }

    override fun setDataSource(fd: FileDescriptor?) {
        mPlayUrl = null
        mMediaplayerImpl?.setDataSource(fd);
    }

    /**
     * Each saving setter stores the listener first and then hands the same object to the current
     * engine, so both stay in step.
     */
    override fun setOnBufferingUpdateListener(listener: IMediaPlayer.OnBufferingUpdateListener?) {
        this.mOnBufferingUpdateListener = listener;
        mMediaplayerImpl?.setOnBufferingUpdateListener(listener);
    }

    override fun setOnCompletionListener(listener: IMediaPlayer.OnCompletionListener?) {
        this.mOnCompletionListener = listener;
        mMediaplayerImpl?.setOnCompletionListener(listener);
    }

    /**
     * The wrapping listener is installed only when this method is called. Without that call there
     * is no fallback. The wrapper reports mMediaplayerImpl, not mp, as the error source.
     */
    override fun setOnErrorListener(listener: IMediaPlayer.OnErrorListener?) {
        this.mOnErrorListener = listener;
        // The engine gets a wrapping listener, not the caller's. Extra -1011 with a recorded path
        // is handled here by switching engines and returning true, so the caller never sees it.
        // Every other error goes to the stored listener, with the current engine as the source.
        mMediaplayerImpl?.setOnErrorListener(object : IMediaPlayer.OnErrorListener {
            override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
                //使用系统mediaplayer 重新创建
                if (extra == -1011 && !TextUtils.isEmpty(mPlayUrl)) {
                    reUseSMediaplayer(mConext, isRelease);
                    return true;
                }
                // Returns false when no listener has been saved.
                return mOnErrorListener?.onError(mMediaplayerImpl, what, extra) ?: false;
            }
        });
    }

    /**
     * Sets the flag first so newMediaplayer builds AndroidMediaPlayer. It then clears every saved
     * listener kind on the old engine, so any further callback from that engine does not reach the
     * caller.
     */
    private fun reUseSMediaplayer(context: Context, isRelease: Boolean) {
        isUseSystemPlayer = true;
        mMediaplayerImpl?.setOnBufferingUpdateListener(null);
        mMediaplayerImpl?.setOnCompletionListener(null);
        mMediaplayerImpl?.setOnErrorListener(null);
        mMediaplayerImpl?.setOnInfoListener(null);
        mMediaplayerImpl?.setOnPreparedListener(null);
        mMediaplayerImpl?.setOnSeekCompleteListener(null);
        mMediaplayerImpl?.setOnPositionChangeListener(null);
        mMediaplayerImpl = newMediaplayer(context, isRelease);
        mMediaplayerImpl?.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mMediaplayerImpl?.setOnCompletionListener(mOnCompletionListener);
        // The new engine receives the caller's error listener directly, not a wrapper. A second
        // -1011 therefore goes to the caller instead of starting another fallback.
        mMediaplayerImpl?.setOnErrorListener(mOnErrorListener);
        mMediaplayerImpl?.setOnInfoListener(mOnInfoListener);
        mMediaplayerImpl?.setOnPreparedListener(mOnPreparedListener);
        mMediaplayerImpl?.setOnSeekCompleteListener(mOnSeekCompleteListener);
        mMediaplayerImpl?.setOnPositionChangeListener(mOnPositionChangeListener);
        // Only reached with a recorded path: the fd, Uri and IMediaDataSource overloads clear it,
        // so their errors go to the caller instead.
        if (!TextUtils.isEmpty(mPlayUrl)) {
            // The prefix test also matches "https". The null check guards the !! even though
            // isEmpty already excluded null.
            if (mPlayUrl != null && mPlayUrl!!.startsWith("http")) {
                mMediaplayerImpl?.setDataSource(mPlayUrl)
            } else {
                // The stream is closed in finally, right after setDataSource returns. If opening
                // fails, the exception is only printed and prepareAsync still runs.
                var fis: FileInputStream? = null;
                try {
                    fis = FileInputStream(mPlayUrl);
                    mMediaplayerImpl?.setDataSource(fis.fd, mPlayUrl);
                } catch (e: Exception) {
                    e.printStackTrace();
                } finally {
                    try {
                        fis?.close();
                    } catch (e: IOException) {
                    }
                }
            }
            // Runs after either load attempt, so the saved prepared or error listener learns the
            // outcome of the reload.
            mMediaplayerImpl?.prepareAsync()
        }
    }

    override fun setOnInfoListener(listener: IMediaPlayer.OnInfoListener?) {
        this.mOnInfoListener = listener;
        mMediaplayerImpl?.setOnInfoListener(listener);
    }

    override fun setOnPreparedListener(listener: IMediaPlayer.OnPreparedListener?) {
        this.mOnPreparedListener = listener;
        mMediaplayerImpl?.setOnPreparedListener(listener);
    }

    override fun setOnSeekCompleteListener(listener: IMediaPlayer.OnSeekCompleteListener?) {
        this.mOnSeekCompleteListener = listener;
        mMediaplayerImpl?.setOnSeekCompleteListener(listener);
    }

    override fun setOnPositionChangeListener(listener: IMediaPlayer.OnPositionChangeListener?) {
        mOnPositionChangeListener = listener;
        mMediaplayerImpl?.setOnPositionChangeListener(listener);
    }

    /**
     * Forwarded without a field, so this listener is not reattached after fallback.
     */
    override fun setOnPlayDataOutputListener(listener: IMediaPlayer.OnPlayDataOutputListener?) {
        mMediaplayerImpl?.setOnPlayDataOutputListener(listener);
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        mMediaplayerImpl?.setVolume(leftVolume, rightVolume);
    }

    override fun setWakeMode(context: Context?, mode: Int) {
        mMediaplayerImpl?.setWakeMode(context, mode);
    }

    /**
     * Goes to whichever engine is current, which after fallback is the AndroidMediaPlayer built by
     * reUseSMediaplayer.
     */
    override fun start() {
        mMediaplayerImpl?.start();
    }

    override fun stop() {
        mMediaplayerImpl?.stop();
    }
}
