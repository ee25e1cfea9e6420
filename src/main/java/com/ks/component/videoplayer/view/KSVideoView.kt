/*
 * Wraps a KsPlayer in a FrameLayout. Construction subscribes to player events and adds a
 * ContainerComponent, which gets the player, its sender and its subscriber and later hosts the
 * render view. Playback calls go straight to the player and return 0 or false when it is null.
 * Video size, sample aspect ratio, rotation and aspect ratio are kept in fields, so any render
 * built later by setRenderType starts with them. The player is bound to a render's surface holder
 * when the surface is created and again once playback is prepared.
 */
package com.ks.component.videoplayer.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import com.ks.component.videoplayer.dispatcher.Sender
import com.ks.component.videoplayer.dispatcher.Subscriber
import com.ks.component.videoplayer.entity.AspectRatio
import com.ks.component.videoplayer.entity.DataSource
import com.ks.component.videoplayer.entity.DataSourceList
import com.ks.component.videoplayer.event.PlayerEvent
import com.ks.component.videoplayer.player.IPlayer
import com.ks.component.videoplayer.player.KsPlayer
import com.ks.component.videoplayer.player.PlayOrderMode
import com.ks.component.videoplayer.provider.IDataProvider
import com.ks.component.videoplayer.receiver.IReceiverGroup
import com.ks.component.videoplayer.render.IRender
import com.ks.component.videoplayer.render.SurfaceViewRender
import com.ks.component.videoplayer.render.TextureViewRender

open class KSVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IVideoView {

    private var mRender: IRender? = null

    private var mRenderHolder: IRender.IRenderHolder? = null

    /**
     * Last value given to setAspectRatio, null until first set; each new render in setRenderType
     * gets it again.
     */
    private var mAspectRation: AspectRatio? = null

    private var mVideoWidth = 0

    private var mVideoHeight = 0

    private var mVideoSarNum = 0

    private var mVideoSarDen = 0

    private var mVideoRotation = 0

    var ksPlayer: KsPlayer? = KsPlayer()

    protected var mRenderType = IRender.RENDER_TYPE_SURFACE_VIEW

    /**
     * Read from ksPlayer during construction, so !! throws if ksPlayer starts out null; setting
     * ksPlayer later does not change these two references.
     */
    val mEventSender: Sender = ksPlayer?.mEventSender!!
    val mEventSubscriber: Subscriber = ksPlayer?.mEventSubscriber!!

    private val mIRenderCallback: IRender.IRenderCallback = object : IRender.IRenderCallback {

        override fun onSurfaceCreated(renderHolder: IRender.IRenderHolder, width: Int, height: Int) {
            // Kept so that onPrepared can bind this same holder again after the player is
            // prepared.
            mRenderHolder = renderHolder
            bindRenderHolder(mRenderHolder)
        }

        override fun onSurfaceChanged(
            renderHolder: IRender.IRenderHolder, format: Int, width: Int, height: Int
        ) {

        }

        override fun onSurfaceDestroy(renderHolder: IRender.IRenderHolder) {
            // Only forgets the holder; the player is not unbound here.
            mRenderHolder = null
        }

    }

    /**
     * Does nothing unless both the player and a holder exist, so a call made before the surface is
     * created has no effect.
     */
    private fun bindRenderHolder(renderHolder: IRender.IRenderHolder?) {
        if (ksPlayer != null && renderHolder != null) {
            renderHolder.bindPlayer(ksPlayer as IPlayer)
        }
    }

    /**
     * The property initializers above run first, so ksPlayer and the event references already
     * exist here; subscribeEvent is open, so a subclass override runs inside this base
     * constructor.
     */
    init {
        subscribeEvent()
        createContainer()
    }

    /**
     * 实现具体的事件订阅
     */
    protected open fun subscribeEvent() {
        ksPlayer?.mEventSubscriber?.subscribePlayerEvent {
            // -1017 signals a video size change, -1018 that the player is prepared
            when (it.mEventType) {
                -1017 -> {
                    onVideoSizeChange(it)
                }
                -1018 -> {
                    onPrepared(it)
                }
            }
        }

    }

    /**
     * Stored as well as pushed to the render, because a render created afterwards takes these
     * values in setRenderType.
     */
    private fun onVideoSizeChange(event: PlayerEvent) {
        mVideoWidth = event.mVideoWidth
        mVideoHeight = event.mVideoHeight
        mVideoSarNum = event.mVideoSarNum
        mVideoSarDen = event.mVideoSarDen
        mRender?.let {
            it.updateVideoSize(mVideoWidth, mVideoHeight)
            it.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen)
        }
    }

    /**
     * Updates only the size, not the sample aspect ratio, then binds the current holder; this
     * covers a surface that was created before the player was prepared.
     */
    private fun onPrepared(event: PlayerEvent) {
        mVideoWidth = event.mVideoWidth
        mVideoHeight = event.mVideoHeight
        val height = mVideoHeight
        mRender?.let {
            it.updateVideoSize(mVideoWidth, height)
        }
        bindRenderHolder(mRenderHolder)
    }

    lateinit var mContainerComponent: ContainerComponent

    private fun createContainer() {
        this.mContainerComponent = ContainerComponent(context)
        addView(this.mContainerComponent, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ))
        mContainerComponent.onAdded(ksPlayer?.mEventSender, ksPlayer?.mEventSubscriber, ksPlayer)
    }

    /**
     * releaseRender sets mRender to null, so setRenderType cannot take its early return and always
     * builds a new render of the current type before the source reaches the player.
     */
    override fun setDataSource(dataSource: DataSource) {
        releaseRender()
        setRenderType(mRenderType)
        ksPlayer?.setDataSource(dataSource)
    }

    /**
     * Unlike setDataSource, this leaves the current render in place.
     */
    override fun setDataSourceList(dataSource: DataSourceList) {
        ksPlayer?.setDataSourceList(dataSource)
    }

    fun setDataProvider(dataProvider: IDataProvider?) {
        ksPlayer?.setDataProvider(dataProvider)
    }

    val playerMode: PlayOrderMode
        get() = ksPlayer?.getPlayerMode() ?: PlayOrderMode.NORMAL_ORDER

    override fun setRenderType(renderType: Int) {
        // Rebuilds unless the type is unchanged and a live render exists; e.g. a second call with
        // RENDER_TYPE_SURFACE_VIEW while the surface render is unreleased returns here.
        if (this.mRenderType == renderType && mRender != null && mRender?.isReleased == false) {
            return
        }
        releaseRender()
        this.mRenderType = renderType
        // A type matching neither constant leaves mRender null, so the container is given a null
        // render view.
        when {
            mRenderType == IRender.RENDER_TYPE_SURFACE_VIEW -> {
                val surfaceRender = SurfaceViewRender(context)
                mRender = surfaceRender
            }
            mRenderType == IRender.RENDER_TYPE_TEXTURE_VIEW -> {
                val textureRender = TextureViewRender(context)
                textureRender.mTakeOverSurfaceTexture = true
                mRender = textureRender
            }
        }
        // Gives the new render the stored aspect ratio, sample ratio, size and rotation, and
        // registers the callback that binds the surface.
        mRender?.let {
            if (mAspectRation != null) {
                it.updateAspectRatio(mAspectRation!!)
            }
            it.setRenderCallback(mIRenderCallback)
            it.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen)
            it.updateVideoSize(mVideoWidth, mVideoHeight)
            it.setVideoRotation(mVideoRotation)
        }
        mContainerComponent.setRenderView(mRender?.getRenderView())
    }

    fun setReceiverGroup(group: IReceiverGroup) {
        mContainerComponent.mReceiverGroup = group
    }

    fun releaseReceiverGroup() {
        mContainerComponent.mReceiverGroup?.destroy()
    }

    /**
     * The player's surface is cleared before the render is released, and mRender is set to null so
     * the next setRenderType builds a new one.
     */
    protected fun releaseRender() {
        mRenderHolder = null
        ksPlayer?.setSurface(null)
        mRender?.release()
        mRender = null
    }

    override fun setAspectRatio(aspectRatio: AspectRatio) {
        mAspectRation = aspectRatio
        mRender?.updateAspectRatio(aspectRatio)
    }

    /**
     * The render is dropped only when the switch succeeds; a new one is built at the next
     * setDataSource or setRenderType.
     */
    override fun switchDecoder(decoderPlanId: Int): Boolean {
        val b: Boolean = ksPlayer?.switchDecoder(decoderPlanId) ?: false
        if (b) {
            releaseRender()
        }
        return b
    }

    override fun setVolume(left: Float, right: Float) {
        ksPlayer?.setVolume(left, right)
    }

    override fun setSpeed(speed: Float) {
        ksPlayer?.setSpeed(speed)
    }

    override fun getRender(): IRender? {
        return mRender
    }

    /**
     * With no player, getState returns 0, which is one of the excluded codes, so this returns
     * false.
     */
    override fun isInPlaybackState(): Boolean {
        val state = getState()
        // State codes in which the player does not count as being in playback
        return (state != -2 && state != -1
                && state != 0
                && state != 1
                && state != 5)
    }

    override fun isPlaying(): Boolean {
        return ksPlayer?.isPlaying ?: false
    }

    override fun getCurrentPosition(): Long {
        return ksPlayer?.currentPosition ?: 0
    }

    override fun getDuration(): Long {
        return ksPlayer?.duration ?: 0
    }

    override fun getAudioSessionId(): Int {
        return ksPlayer?.audioSessionId ?: 0
    }

    override fun getBufferPercentage(): Int {
        return ksPlayer?.bufferPercentage ?: 0
    }

    /**
     * Falls back to 0 when either the player or its state is null.
     */
    override fun getState(): Int {
        return ksPlayer?.state?.mStateType ?: 0
    }

    override fun setPlayerMode(mode: PlayOrderMode) {
        ksPlayer?.setPlayerMode(mode)
    }

    override fun playIndex(index: Int) {
        ksPlayer?.playListIndex(index)
    }

    override fun start() {
        ksPlayer?.start()
    }

    override fun start(msc: Long) {
        ksPlayer?.start(msc)
    }

    override fun pause() {
        ksPlayer?.pause()
    }

    override fun resume() {
        ksPlayer?.resume()
    }

    override fun seekTo(msc: Long) {
        ksPlayer?.seekTo(msc)
    }

    override fun stop() {
        ksPlayer?.stop()
    }

    /**
     * Stops the player and detaches its surface before destroying it, then destroys the container;
     * ksPlayer itself stays assigned.
     */
    override fun stopAndDestroy() {
        ksPlayer?.stop()
        releaseRender()
        ksPlayer?.destroy()
        mRenderHolder = null
        mContainerComponent.destroy()
    }
}
