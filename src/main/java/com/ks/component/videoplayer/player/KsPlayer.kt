/*
 * KsPlayer wraps a swappable playback kernel of type AbsInternalPlayer, chosen by kernel id, and
 * forwards control calls and state queries to it, with zero or IdleState defaults when no kernel
 * is held. Commands reach it either as direct calls or as action objects through mEventSubscriber,
 * on its own dispatchers and on the shared global one. Events go out through mEventSender, which
 * the kernel also uses. When a data provider is set, start and rePlay only store a start position
 * and ask the provider; the provider listener later loads the source into the kernel and starts
 * it. An optional PlayListManager drives next and index selection, completion events trigger
 * next(), and a TimerCounter reports progress once setDataSource has attached its listener.
 */
package com.ks.component.videoplayer.player

import android.view.Surface
import android.view.SurfaceHolder

import com.ks.component.videoplayer.config.PlayerConfig
import com.ks.component.videoplayer.config.PlayerLoader
import com.ks.component.videoplayer.dispatcher.EventDispatcher
import com.ks.component.videoplayer.dispatcher.Sender
import com.ks.component.videoplayer.dispatcher.Subscriber
import com.ks.component.videoplayer.entity.DataSource
import com.ks.component.videoplayer.entity.DataSourceList
import com.ks.component.videoplayer.event.ErrorEvent
import com.ks.component.videoplayer.event.IEventOwner
import com.ks.component.videoplayer.event.PauseAciton
import com.ks.component.videoplayer.event.PlayerEvent
import com.ks.component.videoplayer.event.RePlayAction
import com.ks.component.videoplayer.event.ResetAciton
import com.ks.component.videoplayer.event.ResumeAciton
import com.ks.component.videoplayer.event.SeekToAciton
import com.ks.component.videoplayer.event.SpeedAciton
import com.ks.component.videoplayer.event.StartAciton
import com.ks.component.videoplayer.event.StopAciton
import com.ks.component.videoplayer.event.VolumeAciton
import com.ks.component.videoplayer.provider.IDataProvider

/**
 * Kotlin runs init blocks and property initializers in declaration order, so the sender and
 * subscriber exist before mTimer and the listeners, and the second init block can use all of them.
 */
class KsPlayer @JvmOverloads constructor(
    private var mKernelId: Int = PlayerConfig.kernelId
) : IPlayer, IEventOwner {
    private var mVolumeRight = -1.0f
    private var mVolumeLeft = -1.0f
    private var mDataSource: DataSource? = null
    private var mPlayer: AbsInternalPlayer? = null
    private var mDataProvider: IDataProvider? = null
    private var mPlayListManager: PlayListManager? = null
    /**
     * Kept apart from the manager so that a list set later by setDataSourceList inherits the mode
     * chosen earlier by setPlayerMode.
     */
    private var mPlayMode: PlayOrderMode = PlayOrderMode.NORMAL_ORDER

    @Suppress("LeakingThis")
    val mEventSender: Sender
    val mEventSubscriber: Subscriber

    /**
     * Sender and Subscriber get the same seven dispatchers with EventDispatcher.global first, so
     * whatever this player or its kernel sends can reach subscribers made through
     * mEventSubscriber.
     */
    init {
        val dispatcher1 = EventDispatcher()
        val dispatcher2 = EventDispatcher()
        val dispatcher3 = EventDispatcher()
        val dispatcher4 = EventDispatcher()
        val dispatcher5 = EventDispatcher()
        val dispatcher6 = EventDispatcher()
        mEventSender = Sender(
            EventDispatcher.global,
            dispatcher1, dispatcher2, dispatcher3, dispatcher4, dispatcher5, dispatcher6
        )
        mEventSubscriber = Subscriber(
            EventDispatcher.global,
            dispatcher1, dispatcher2, dispatcher3, dispatcher4, dispatcher5, dispatcher6
        )
    }

    /**
     * The update listener is attached only in setDataSource and cleared in destroy, so no progress
     * events are sent before a source is set.
     */
    private var mTimer: TimerCounter = TimerCounter(1000)

    /**
     * Builds one PlayerEvent the first time it is needed and reuses it on every tick, overwriting
     * state, position, duration and buffer percentage before each send.
     */
    private inner class TimerUpdateListener : TimerCounter.OnCounterUpdateListener, IEventOwner {
        var updateEvent: PlayerEvent? = null
        override fun onCounter() {
            // Ticks are skipped while duration is not positive unless the source is live. For
            // example, a duration of 0 on a non-live source sends nothing, while a live source
            // with a duration of 0 still reports.
            if (duration <= 0 && (mDataSource == null || !mDataSource!!.isLive)) {
                return
            }
            // If the kernel or its state is null on this tick, updateEvent stays null and creation
            // is retried on the next tick.
            if (updateEvent == null) {
                updateEvent = mPlayer?.state?.let { PlayerEvent(this, it) }
                // progress update event
                updateEvent?.mEventType = -1019
            }
            updateEvent?.let {
                it.mState = mPlayer?.state!!
                it.curr = currentPosition
                it.duration = duration
                it.bufferPercent = bufferPercentage
                sendPlayEvent(it)
            }
        }
    }

    private val timerUpdateListener = TimerUpdateListener()

    /**
     * Bridges provider callbacks to the kernel. This is the only route by which a provider-backed
     * source gets loaded and started.
     */
    private val mInternalProviderListener: IDataProvider.OnProviderListener = object :
        IDataProvider.OnProviderListener {
        override fun onProviderDataStart() {
            val event = PlayerEvent(this@KsPlayer, state)
            // provider started loading data
            event.mEventType = -1050
            sendPlayEvent(event)
        }

        // Loads the source straight into the kernel rather than through setDataSource, so no -1001
        // event is sent and the play list is not touched. Playback starts at the startPos that
        // start or rePlay stored before calling handleSourceData. A null result is ignored.
        override fun onProviderDataSuccess(dataSource: DataSource?) {
            if (dataSource != null) {
                interPlayerSetDataSource(dataSource)
                internalStart(dataSource.startPos)
                state.mDataSource = dataSource
                val event = PlayerEvent(this@KsPlayer, state)
                // provider delivered the data source
                event.mEventType = -1051
                event.mDataSource = dataSource
                sendPlayEvent(event)
            }
        }

        // Stops first, which also cancels the provider, then reports the error with the provider's
        // payload attached as any.
        override fun onProviderError(code: Int, any: Any?) {
            stop()
            sendErrorEvent(
                ErrorEvent(this@KsPlayer, state)
                    .apply {
                        // provider error
                        mEventType = -2000
                        this.any = any
                    }
            )
        }

    }

    /**
     * Placed after mTimer and the listeners are initialized, because the subscriptions below use
     * them. loadInternalPlayer throws if no kernel can be made.
     */
    init {
        loadInternalPlayer(mKernelId)
        // Completion (-1016) moves to the next list entry, and every event type is also passed to
        // the timer. Subscribed once here, so a decoder switch does not add another set.
        mEventSubscriber.subscribePlayerEvent { event ->
            when (event.mEventType) {
                // playback completed
                -1016 -> {
                    next()
                }
            }
            // Every player event, not only completion, is passed to the timer after the completion
            // check.
            mTimer.onPlayEvent(event.mEventType)
        }
        mEventSubscriber.subscribeErrorEvent {
            // Error events are also passed to the timer.
            mTimer.onErrorEvent()
        }
        // The same commands are accepted from this player's own dispatchers and from the global
        // dispatcher.
        subscribeSelfAction()
        subscribeGlobalAction()
    }

    /**
     * The kernel may be replaced by either switchDecoder, so callers should fetch it again rather
     * than keep it.
     */
    fun getMPlayerKernel(): AbsInternalPlayer? {
        return mPlayer
    }

    /**
     * Destroys any current kernel before loading the new one, so only one kernel holds the shared
     * event sender at a time.
     */
    private fun loadInternalPlayer(kernelId: Int) {
        // The id is recorded before loading, so it is already changed if the load then throws.
        mKernelId = kernelId
        mPlayer?.destroy()
        mPlayer = PlayerLoader.loadInternalPlayer(mKernelId)
        if (mPlayer == null) {
            throw RuntimeException("init decoder instance failure, please check your configuration, maybe your config classpath not found.")
        }
        mPlayer?.apply {
            // The new kernel sends through this player's sender, so its events reach the same
            // subscribers.
            eventSender = mEventSender
            mKernelID = kernelId
        }
    }

    /**
     * Maps each action class to the public method of the same meaning. Start, SeekTo and RePlay
     * carry a position, Speed carries a rate and Volume carries left and right levels.
     */
    fun subscribeSelfAction() {
        mEventSubscriber.subscribeAction(PauseAciton::class.java) { pause() }
        mEventSubscriber.subscribeAction(StartAciton::class.java) { start(it.msc) }
        mEventSubscriber.subscribeAction(SpeedAciton::class.java) {
            setSpeed(it.speed)
        }
        mEventSubscriber.subscribeAction(ResumeAciton::class.java) { resume() }
        mEventSubscriber.subscribeAction(SeekToAciton::class.java) {
            seekTo(it.msc)
        }
        mEventSubscriber.subscribeAction(StopAciton::class.java) { stop() }
        mEventSubscriber.subscribeAction(ResetAciton::class.java) { reset() }
        mEventSubscriber.subscribeAction(VolumeAciton::class.java) { setVolume(it.left, it.right) }
        mEventSubscriber.subscribeAction(RePlayAction::class.java) { rePlay(it.position) }
    }

    /**
     * Same mapping as subscribeSelfAction, but for actions posted on the global dispatcher.
     */
    fun subscribeGlobalAction() {
        mEventSubscriber.subscribeGlobalAction(PauseAciton::class.java) { pause() }
        mEventSubscriber.subscribeGlobalAction(StartAciton::class.java) { start(it.msc) }
        mEventSubscriber.subscribeGlobalAction(SpeedAciton::class.java) {
            setSpeed(it.speed)
        }
        mEventSubscriber.subscribeGlobalAction(ResumeAciton::class.java) { resume() }
        mEventSubscriber.subscribeGlobalAction(SeekToAciton::class.java) {
            seekTo(it.msc)
        }
        mEventSubscriber.subscribeGlobalAction(StopAciton::class.java) { stop() }
        mEventSubscriber.subscribeGlobalAction(ResetAciton::class.java) { reset() }
        mEventSubscriber.subscribeGlobalAction(VolumeAciton::class.java) { setVolume(it.left, it.right) }
        mEventSubscriber.subscribeGlobalAction(RePlayAction::class.java) { rePlay(it.position) }
    }

    @Suppress("LocalVariableName")
    fun next() {
        if (hasList()) {
            if (mPlayListManager?.playMode == PlayOrderMode.ONE_LOOP) {
                // Without a provider this becomes start(0), which in list mode sets the current
                // source again and plays it from 0.
                start()
            } else {
                val dataSource =
                    if (mPlayListManager?.playMode == PlayOrderMode.LIST_LOOP || mPlayListManager?.playMode == PlayOrderMode.RANDOM) {
                        mPlayListManager?.next()
                    } else {
                        //先判断是否是最后一个，如果是普通播放模式，就不需要再进行下处理逻辑
                        if (mPlayListManager?.currPlayIndex == mPlayListManager?.list?.originList?.size!! - 1) {
                            return
                        }
                        mPlayListManager?.next()
                    }
                // If the manager returns null, the current playback is left as it is.
                if (dataSource != null) {
                    setDataSource(dataSource)
                    start()
                }
            }
        }
    }

    /**
     * 当前dataSource是否在播放列表里
     */
    private fun isInPlayList(dataSource: DataSource): Boolean {
        if (hasList()) {
            // The lookup relies on DataSource equality through indexOf on originList.
            if (mPlayListManager?.list?.originList?.indexOf(dataSource)!! >= 0) {
                return true
            }
        }
        return false
    }

    /**
     *  是否存在播放列表
     * */
    private fun hasList(): Boolean {
        // True only when a manager exists, it holds a list, and originList is non-empty.
        return mPlayListManager != null
                && mPlayListManager?.list != null
                && mPlayListManager?.list?.originList?.size!! > 0
    }

    /**
     * 清空播放列表
     */
    fun clearPlayList() {
        // Indices are reset before the manager is dropped. mPlayMode is kept for the next list.
        mPlayListManager?.originCurrPlayIndex = -1
        mPlayListManager?.currPlayIndex = -1
        mPlayListManager?.list = null
        mPlayListManager = null
    }

    /**
     *设置一个播放列表，配合clearPlayList一起使用
     *
     */
    fun setDataSourceList(dataSource: DataSourceList) {
        // Reuses the existing manager or creates one. An index of -1 means nothing in the new list
        // has been played yet.
        mPlayListManager ?: let {
            mPlayListManager = PlayListManager()
        }
        mPlayListManager?.list = dataSource
        mPlayListManager?.currPlayIndex = -1
        mPlayListManager?.originCurrPlayIndex = -1
        mPlayListManager?.playMode = mPlayMode
    }

    /**
     * 设置播放模式
     */
    fun setPlayerMode(mode: PlayOrderMode) {
        // Re-aligns the manager's index to the current source after the mode change. The -1053
        // event is sent even when there is no list.
        mPlayListManager?.playMode = mode
        mPlayMode = mode
        mDataSource?.let {
            mPlayListManager?.corectIndex(it)
        }
        sendPlayEvent(PlayerEvent(this, state).apply {
            // play mode changed
            mEventType = -1053
            playerMode = mode
        })
    }

    fun getPlayerMode(): PlayOrderMode {
        // Without a list this reports NORMAL_ORDER, even if setPlayerMode stored another mode in
        // mPlayMode.
        return mPlayListManager?.playMode ?: PlayOrderMode.NORMAL_ORDER
    }

    /**
     *  播放列表里的某个位置
     * */
    fun playListIndex(index: Int) {
        // An index for which playAt returns null leaves playback unchanged.
        mPlayListManager?.playAt(index)?.let {
            setDataSource(it)
            start()
        }
    }

    /**
     *  重新播放
     * */
    fun rePlay(msc: Long) {
        // Without a provider, the current source is reloaded into the kernel and start(msc) plays
        // it. With a provider, msc is stored as startPos and the provider listener later starts
        // there. With no current source, nothing happens.
        if (!useProvider()) {
            mDataSource?.let {
                interPlayerSetDataSource(it)
                start(msc)
            }
        }
        if (useProvider()) {
            mDataSource?.let {
                it.startPos = msc
                mDataProvider?.handleSourceData(mDataSource)
            }
        }
    }

    fun sendPlayEvent(event: PlayerEvent) {
        mEventSender.sendPlayerEvent(event)
    }

    fun sendErrorEvent(event: ErrorEvent) {
        mEventSender.sendErrorEvent(event)
    }

    fun setDataProvider(dataProvider: IDataProvider?) {
        // The previous provider is destroyed before it is replaced. Passing null switches start
        // and rePlay back to loading the kernel directly.
        mDataProvider?.destroy()
        this.mDataProvider = dataProvider
        dataProvider?.setOnProviderListener(mInternalProviderListener)
    }

    private fun useProvider(): Boolean {
        return mDataProvider != null
    }

    /***set data source to play**/
    override fun setDataSource(dataSource: DataSource) {
        // The steps run in this order: store the source, announce it, attach the progress timer,
        // load the kernel unless a provider will do that at start, then sync the list. A source
        // found in the list moves the manager's index to it. Any other source clears the list, so
        // the next completion does not advance.
        this.mDataSource = dataSource
        sendPlayEvent(PlayerEvent(this, state).apply {
            // data source set
            mEventType = -1001
            mDataSource = dataSource
        })
        mTimer.onCounterUpdateListener = timerUpdateListener
        if (!useProvider()) {
            interPlayerSetDataSource(dataSource)
        }
        if (isInPlayList(mDataSource!!)) {
            mPlayListManager?.corectIndex(mDataSource!!)
        } else {
            clearPlayList()
        }
    }

    private fun interPlayerSetDataSource(dataSource: DataSource) {
        if (mPlayer != null) {
            mPlayer?.setDataSource(dataSource)
        }
    }

    /***set the dsiplay holder**/
    override fun setDisplay(surfaceHolder: SurfaceHolder?) {
        mPlayer?.setDisplay(surfaceHolder)
    }

    /**
     * set the surface
     */
    override fun setSurface(surface: Surface?) {
        mPlayer?.setSurface(surface)
    }

    /***
     * set player volume
     * */
    override fun setVolume(left: Float, right: Float) {
        mVolumeLeft = left
        mVolumeRight = right
        mPlayer?.setVolume(left, right)
    }

    /**
     * config player Speed
     */
    override fun setSpeed(speed: Float) {
        mPlayer?.setSpeed(speed)
    }

    /**
     * get buffer percertage
     */
    override fun getBufferPercentage(): Int {
        // Returns 0 when no kernel is held. isPlaying, getCurrentPosition and the getters below
        // default the same way.
        if (mPlayer != null) {
            return mPlayer?.bufferPercentage!!
        }
        return 0
    }

    override fun isPlaying(): Boolean {
        return if (mPlayer != null) {
            mPlayer?.isPlaying!!
        } else false
    }

    override fun getCurrentPosition(): Long {
        return if (mPlayer != null) {
            mPlayer?.currentPosition!!
        } else 0
    }

    override fun getDuration(): Long {
        return mPlayer?.duration ?: 0
    }

    override fun getAudioSessionId(): Int {
        return mPlayer?.audioSessionId ?: 0
    }

    override fun getVideoWidth(): Int {
        return mPlayer?.videoWidth ?: 0
    }

    override fun getVideoHeight(): Int {
        return mPlayer?.videoHeight ?: 0
    }

    override fun getState(): State {
        // With no kernel the state is a new IdleState, never null.
        return mPlayer?.state ?: IdleState()
    }

    /**
     * On the provider path the start position is reset to 0 before the provider is asked.
     */
    override fun start() {
        if (useProvider()) {
            mDataSource?.let { it.startPos = 0L }
            mDataProvider?.handleSourceData(mDataSource)
        } else {
            start(0)
        }
    }

    /**
     * In list mode without a current source, the manager's next entry is taken first. Every
     * list-mode start then calls setDataSource again, which re-sends -1001 and reloads the source
     * into the kernel before starting at msc.
     */
    override fun start(msc: Long) {
        if (useProvider()) {
            mDataSource?.let { it.startPos = msc }
            mDataProvider?.handleSourceData(mDataSource)
        } else {
            if (hasList()) {
                if (mDataSource == null) {
                    mDataSource = mPlayListManager?.next()
                }
                mDataSource?.let {
                    setDataSource(it)
                    mPlayer?.start(msc)
                }
            } else {
                mPlayer?.start(msc)
            }
        }
    }

    /**
     * Starts the kernel directly, skipping the provider and list logic. The provider listener uses
     * this after loading the source itself.
     */
    fun internalStart(msc: Long) {
        mPlayer?.start(msc)
    }

    override fun pause() {
        mPlayer?.pause()
    }

    override fun resume() {
        mPlayer?.resume()
    }

    //seek播放
    override fun seekTo(msc: Long) {
        mPlayer?.seekTo(msc)
    }

    //播放停止
    override fun stop() {
        // Cancels the provider before stopping the kernel. mDataSource is kept, so rePlay can
        // restart it later.
        mDataProvider?.cancel()
        mPlayer?.stop()
    }

    //重置播放器
    override fun reset() {
        // Like stop, this cancels the provider first and keeps mDataSource.
        mDataProvider?.cancel()
        mPlayer?.reset()
    }

    //销毁播放器
    override fun destroy() {
        // The subscription is disposed only once. The timer is cancelled and its listener cleared,
        // so no further progress events are sent.
        if (!mEventSubscriber.isDisposed)
            mEventSubscriber.dispose()
        mDataProvider?.destroy()
        mPlayer?.destroy()
        mTimer.cancel()
        mTimer.onCounterUpdateListener = null
    }

    /**
     * switch decoder by switchDecoder
     */
    fun switchDecoder(decoderPlanId: Int): Boolean {
        // Returns false with no change when the id is already active. An illegal id throws. A
        // legal id destroys the old kernel and loads a new one. The data source, display and
        // volume are not reapplied to the new kernel here.
        if (mKernelId == decoderPlanId) {
            return false
        }
        if (PlayerConfig.isLegalPlanId(decoderPlanId)) {
            loadInternalPlayer(decoderPlanId)
        } else {
            throw IllegalArgumentException("Illegal plan id = " + decoderPlanId + ", please check your config!")
        }
        return true
    }

    /**
     * Same steps as loadInternalPlayer but with a kernel supplied by the caller.
     */
    @Throws(Throwable::class)
    fun switchDecoder(player: AbsInternalPlayer, kernelId: Int) {
        // Unlike the id-based overload, this applies no legality check and no same-id shortcut.
        // The supplied instance always replaces the current kernel after that kernel is destroyed.
        mKernelId = kernelId
        mPlayer?.destroy()
        mPlayer = player
        if (mPlayer == null) {
            throw RuntimeException("init decoder instance failure, please check your configuration, maybe your config classpath not found.")
        }
        mPlayer?.apply {
            eventSender = mEventSender
            mKernelID = kernelId
        }
    }

}
