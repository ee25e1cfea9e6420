/*
 * Runs video playback for an album: it reads the album and content ids from the intent, asks the
 * view model for watch history, and lets that history pick the play list fragment and the start
 * position. Videos chosen through mPendToPlayVideo go through setDataSource, which packs the
 * VideoVo into a DataSource. The custom data provider then either uses the stored resource URL or
 * fetches one on the IO dispatcher before reporting success. Player events from the lazy mPlayer
 * drive the seek bar, the play button, progress uploads, analytics and an automatic switch to full
 * screen. Two ConstraintSets swap the layout between half and full screen, and the receiver covers
 * are replaced after each transition. mPlayer looks up R.id.fr_render_container when it is built,
 * so it must first be touched after the layout is inflated.
 */
package com.ks.picturebook.module_video.ui.activity

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.ks.component.videoplayer.config.PlayerConfig
import com.ks.component.videoplayer.controller.PlayController
import com.ks.component.videoplayer.entity.AspectRatio
import com.ks.component.videoplayer.entity.DataSource
import com.ks.component.videoplayer.event.PlayerEvent
import com.ks.component.videoplayer.event.IEventOwner
import com.ks.component.videoplayer.player.State
import com.ks.component.videoplayer.provider.BaseDataProvider
import com.ks.component.videoplayer.receiver.ReceiverGroup
import com.ks.component.videoplayer.render.IRender
import com.ks.component.videoplayer.view.KsSuperPlayer
import com.ks.component.videoplayer_ui.style.clearShapeStyle
import com.ks.component.videoplayer_ui.style.setRoundRectShape
import com.ks.component.videoplayer_ui.util.TimeUtil
import com.ks.frame.net.NetState
import com.ks.ktx.ext.dp2px
import com.ks.picturebook.module_video.R
import com.ks.picturebook.module_video.data.VideoAuthorizationBean
import com.ks.picturebook.module_video.model.VideoAuthorization
import com.ks.picturebook.module_video.model.VideoVo
import com.ks.picturebook.module_video.ui.dialog.AlbumIntroDrawer
import com.ks.picturebook.module_video.ui.fragment.VideoPlayListFragment
import com.ks.picturebook.module_video.ui.playerskin.ErrorCover
import com.ks.picturebook.module_video.ui.playerskin.GestureCover
import com.ks.picturebook.module_video.ui.playerskin.LoadingCover
import com.ks.picturebook.module_video.ui.playerskin.LockScreenEvent
import com.ks.picturebook.module_video.ui.playerskin.LockSkin
import com.ks.picturebook.module_video.ui.playerskin.TitleCover
import com.ks.picturebook.module_video.ui.viewmodel.VideoPlayerViewModel
import com.ks.picturebook.module_video.utils.AnalysisRecorder
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.base.ext.getPageCode
import com.ks.picturebooks.base.ext.getSourceCode
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsActivity
import com.ks.picturebooks.base.widget.ScaleBackView
import com.ks.picturebooks.router.RouterPath
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.enums.PopupStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = RouterPath.Video.VIDEO_PLAYER)
class VideoPlayerActivity : AbsActivity<AppGlobeViewModule>(), IEventOwner {

    /**
     * Read from the intent in initData; it must be set before viewModel is first used, because the
     * factory reads it only once, when it creates the view model.
     */
    var mAlbumId: String? = null

    private var contentId: String? = null

    /**
     * 投屏弹窗
     */
    private var screenCastPopupDialog: BasePopupView? = null

    /**
     * 控制视频暂停开始按钮的点击
     */
    var mState: State? = null

    /**
     * 控制视频SeekBar更新进度条的显示
     */
    var mTimerUpdateProgressEnable = false

    /**
     * 半屏/全屏布局约束
     */
    private var mConstraintSet1: ConstraintSet? = null
    private var mConstraintSet2: ConstraintSet? = null

    /**
     * onResume时恢复的目标播放状态
     */
    private var mResumeTargetSate = 0

    /**
     * 标记是否进入全屏状态
     */
    var mIsInFullScreenState = false

    /**
     * 是否停止定时切换全屏
     */
    private var isCancelTimer = false

    private var firstLaunchPlayer = true

    /**
     * 音视频的缓冲进度
     */
    var mBufferPercent = 0

    /**
     * 专辑简介弹窗
     */
    private var descPopupDialog: BasePopupView? = null

    /**
     * Flipped only by LockScreenEvent biz events. While true, motion events are ignored and the
     * back key sends an unlock event instead of leaving.
     */
    var isLockScreen = false

    /**
     * The factory is used only when no VideoPlayerViewModel exists yet for this activity. It calls
     * the public constructor that takes one String by reflection, passing mAlbumId or "-1" when
     * the id is null.
     */
    private val viewModel: VideoPlayerViewModel by lazy {
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val constructor = modelClass.getConstructor(String::class.java)
                return constructor.newInstance(mAlbumId ?: "-1") as T
            }
        }
        ViewModelProvider(this, factory).get(VideoPlayerViewModel::class.java)
    }

    /**
     * 是否首次定时切换全屏
     */
    private var isFirstToggleScreenTimer = true

    /**
     * Title of the current content. It is set on events -1050/-1001 and given to the TitleCover
     * that is rebuilt when the screen leaves full-screen mode.
     */
    var titleStr = ""

    /**
     * Keeps the last valid content id. Null, empty and "-1" never overwrite it (see
     * setKSPBContentId).
     */
    private var mKSPBContentId = "-1"


    override fun initData() {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Requests permanent music-stream focus with a no-op listener, so focus changes are not
        // acted on here.
        audioManager.requestAudioFocus({ }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)

        // mAlbumId is assigned here, before the first viewModel access, so that the factory gets
        // the real album id rather than the "-1" fallback.
        mAlbumId = intent.getStringExtra("album_id")
        contentId = intent.getStringExtra("content_id")
        if (!contentId.isNullOrEmpty() && "-1" != contentId) {
            mKSPBContentId = contentId!!
        }
        viewModel.getHistory(contentId ?: "-1")

        viewModel.mDataHistory.observe(this) {
            // Falls back to "-1" when the history has no play entry. setKSPBContentId then ignores
            // it, and the fragment still gets "-1".
            val tmpId = if (it?.play != null) it.play?.contentId else "-1"
            setKSPBContentId(tmpId)

            // The history time is multiplied by 1000 before it reaches the fragment. This matches
            // uploadProgress, which divides the seek bar values by 1000. For example, a playTime
            // of 65 becomes 65000.
            val playTimeMs = if (it?.play != null) it.play?.playTime?.toLong() else 0L
            setPlayListFragment(tmpId ?: "-1", (playTimeMs ?: 0L) * 1000)
        }
        // Each value pairs a VideoVo with an optional start position (null means 0). Loading it
        // restarts the player and updates the arrow next to the album title: the arrow is hidden
        // when the album has no description.
        viewModel.mPendToPlayVideo.observe(this, Observer {
            if (it != null) {
                if (!firstLaunchPlayer) {
                    firstLaunchPlayer = false
                }
                it.first?.let { searchVideoBean ->
                    setDataSource(searchVideoBean, it.second ?: 0L)
                    setKSPBContentId(searchVideoBean.videoInfoBean?.contentVo?.id)
                }
                if (it.first?.videoInfoBean?.albumVo?.albumDesc.isNullOrBlank()) {
                    findViewById<ImageView>(R.id.arrow).visibility = View.INVISIBLE
                } else {
                    findViewById<ImageView>(R.id.arrow).visibility = View.VISIBLE
                }
            }
        })
        viewModel.mFavoriteData.observe(this) {
            //检查收藏
            findViewById<ImageView>(R.id.like_state).isSelected = it
        }

        // Resolves the playable URL for each DataSource that the player receives. The VideoVo
        // placed under the "VideoVo" key by setDataSource carries either a ready URL or the data
        // needed for an auth request.
        mPlayer.setDataProvider(object : BaseDataProvider() {

            // The auth request from the latest handleSourceData call. It is kept so that a newer
            // source or destroy can cancel it.
            private var authJob: Job? = null

            override fun handleSourceData(sourceData: DataSource?) {
                // Cancelling first means an older auth request that is still running cannot report
                // success for a source that has already been replaced. The cancellation takes
                // effect at its next suspension point, such as the withContext switch.
                cancel()
                val tmpBean = sourceData?.objExtra?.get("VideoVo") as VideoVo?
                if (tmpBean?.authorizationBean?.resourceUrl != null) {
                    // Fast path: the VideoVo already has a resource URL, either from the server or
                    // cached by an earlier auth request, so success is reported at once without a
                    // network call.
                    sourceData?.url = tmpBean.authorizationBean?.resourceUrl
                    sourceData?.uri = Uri.parse(tmpBean.authorizationBean?.resourceUrl)
                    sourceData?.let { dSource ->
                        onProviderMediaDataSuccess(dSource)
                        subClzonProviderMediaDataSuccess(dSource)
                    }
                } else {
                    //播放地址为空时请求鉴权获取
                    authJob = MainScope().launch(Dispatchers.IO) {
                        // Without a VideoVo there is nothing to authorize. The coroutine ends and
                        // no success callback is made, so the source never plays.
                        val videoVO = tmpBean ?: return@launch

                        val bean: VideoAuthorizationBean? = viewModel.getAuth(videoVO)
                        if (bean != null) {
                            // The fetched URL is written back into the VideoVo. If the same object
                            // is loaded again, for example by exitScreenCastPlayer, it takes the
                            // fast path above.
                            if (videoVO.authorizationBean == null) {
                                videoVO.authorizationBean = VideoAuthorization()
                            }
                            videoVO.authorizationBean?.resourceUrl = bean.resourceUrl
                        }

                        val mResourceUrl: String? = bean?.resourceUrl

                        if (mResourceUrl != null) {
                            sourceData?.url = mResourceUrl
                            sourceData?.uri = Uri.parse(mResourceUrl)
                        }

                        // Success callbacks are delivered on the main thread. If the auth result
                        // or its URL is null, nothing is reported.
                        withContext(Dispatchers.Main) {
                            if (bean?.resourceUrl != null) {
                                sourceData?.let { dSource ->
                                    onProviderMediaDataSuccess(dSource)
                                    subClzonProviderMediaDataSuccess(dSource)
                                }
                            }
                        }
                    }
                }
            }

            override fun cancel() {
                // Cancels the auth request started by the last handleSourceData call, if it is
                // still running.
                authJob?.cancel()
            }

            override fun destroy() {
                authJob?.cancel()
            }

            fun subClzonProviderMediaDataSuccess(dataSource: DataSource) {
            }

        })
    }

    /**
     * Accepts only ids that are non-empty and not "-1". For example, "abc" replaces the stored id,
     * while "-1" or null leaves the previous value unchanged.
     */
    private fun setKSPBContentId(_id: String?) {
        if (!_id.isNullOrEmpty() && "-1" != _id) {
            mKSPBContentId = _id
        }
    }

    override fun isUseFullScreen(): Boolean {
        return true
    }

    override fun setContentViewBefore(savedInstanceState: Bundle?) {
        super.setContentViewBefore(savedInstanceState)
        // Keeps the screen awake while the activity is shown. onResume adds the flag again.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun getLayoutResId(): Int = R.layout.video_activity_video_player

    override fun initView() {
        // mConstraintSet1 is taken from the inflated half-screen layout, and mConstraintSet2 from
        // the separate full-screen layout file. The toggle methods apply one or the other to
        // R.id.root.
        mConstraintSet1 = ConstraintSet()
        mConstraintSet2 = ConstraintSet()

        mConstraintSet1?.clone(findViewById<ConstraintLayout>(R.id.root))
        mConstraintSet2?.clone(this, R.layout.video_activity_video_player_full)

        findViewById<ImageView>(R.id.play_state).setOnClickListener {
            togglePlayStartPause()
        }

        findViewById<ScaleBackView>(R.id.im_back).setOnClickListener { finish() }

        findViewById<SeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only drags by the user refresh the time labels here. Programmatic updates come from
            // setTimeUI, which sets the progress itself.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    setTimeUI(progress.toLong(), seekBar.max.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // 开始拖动
                mTimerUpdateProgressEnable = false
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // 结束拖动
                seekBar?.let {
                    val value = it.progress
                    // Progress uses the same unit as max, which setTimeUI sets to the duration, so
                    // the value can be passed straight to seekTo. Progress updates stay off until
                    // a -1021 or -1014 event turns them back on.
                    mController.seekTo(value.toLong())
                    mTimerUpdateProgressEnable = false
                }
            }
        })

        findViewById<TextView>(R.id.tv_album_title).setOnClickListener {
            popAlbumDesc()
        }

        findViewById<ImageView>(R.id.arrow).setOnClickListener {
            popAlbumDesc()
        }

        findViewById<ImageView>(R.id.like_state).setOnClickListener {
            // Toggling the favourite is left to the view model. The icon follows mFavoriteData
            // through the observer in initData.
            viewModel.likeAlbum(this@VideoPlayerActivity)
        }

    }

    /**
     * Opens the album description drawer from the right. It does nothing while the drawer is
     * already showing, when no video is pending, or when the description is blank.
     */
    private fun popAlbumDesc() {
        if (descPopupDialog?.popupStatus == PopupStatus.Show) {
            return
        }
        viewModel.mPendToPlayVideo.value?.let {
            if (it.first?.videoInfoBean?.albumVo?.albumDesc.isNullOrBlank()) {
                return
            }
            val albumIntroDrawer = AlbumIntroDrawer(
                this,
                findViewById<TextView>(R.id.tv_album_title).text.toString(),
                it.first?.videoInfoBean?.albumVo?.albumDesc ?: ""
            )
            // The popup is destroyed on dismiss, so a new drawer is built on each open. The
            // reference is kept so that isShowingDialog can block the auto full-screen switch
            // while it is open.
            descPopupDialog =
                XPopup.Builder(this).isDestroyOnDismiss(true)
                    .popupPosition(PopupPosition.Right)
                    .hasStatusBarShadow(false)
                    .hasNavigationBar(false)
                    .hasStatusBar(true)
                    .enableDrag(false)
                    .hasShadowBg(true)
                    .asCustom(albumIntroDrawer).show()
        }
    }

    override fun onResume() {
        super.onResume()
        fullScreen()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Resumes only if the video was playing at the last onPause, and then requests audio focus
        // again.
        if (mResumeTargetSate == 3) {
            mController.resume()
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.requestAudioFocus(
                { },
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN
            )
        }
        // The favourite state is fetched again on every resume, so changes made elsewhere show up
        // when the user returns.
        viewModel.getFavoriteStatus()
        AnalysisBehaviorPointRecorder.getInstance().pointProvider?.videoPlayerShow(
            this.getPageCode(),
            this.getSourceCode(),
            mAlbumId ?: "-1"
        )
    }

    override fun onPause() {
        super.onPause()
        // Progress is saved before pausing, while the seek bar still shows the last position.
        uploadProgress()
        if (mPlayer.isPlaying()) {
            mResumeTargetSate = 3
        } else {
            mResumeTargetSate = 4
        }
        // isInCastScreen returns false here, so pause() runs on every onPause.
        if (!isInCastScreen()) {
            //投屏中不在onPause中暂停
            mController.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        uploadProgress()
        // Progress is uploaded again before the player is stopped and destroyed.
        mPlayer.stopAndDestroy()
    }


    override fun onBackPressed() {
        // Progress is saved on every back press, even when the press only unlocks the screen or
        // leaves full screen.
        uploadProgress()
        if (isLockScreen) {
            mState?.let {
                // Sends an unlock event instead of leaving. The biz subscriber in mPlayer sets
                // isLockScreen to false. If no player state has been received yet, the press does
                // nothing further.
                mPlayer.mEventSender.sendBizEvent(LockScreenEvent(false, this, it))
            }
        } else if (mIsInFullScreenState) {
            // The first back press in full screen only returns to the half-screen layout.
            toggleNormalScreen()
        } else {
            super.onBackPressed()
        }

    }

    /**
     * 触摸屏幕重置全屏计时
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Any touch that reaches the activity restarts the count toward the automatic full-screen
        // switch.
        resetFullScreenTimer()
        return super.onTouchEvent(event)
    }


    /**
     * Counts player events toward the automatic full-screen switch, using the counter stored in
     * viewModel.mDataToggleScreenTimer.
     */
    private fun solverToggleScreenTimer(it: PlayerEvent) {
        when (it.mEventType) {
            -1016, -1009, -1008, -1007, -1005 -> {
                resetFullScreenTimer()
                isCancelTimer = true //停止全屏计时
            }
            -1006, -1004 -> {
                resetFullScreenTimer()
                isCancelTimer = false
            }

            -1019 -> {
                // The counter grows only in half screen, while counting is not stopped and
                // progress updates are on. Example: on the first run the 11th step calls
                // toggleFullScreen, which resets the counter to 0. After that, 5 steps are enough.
                if (!mIsInFullScreenState && !isCancelTimer && mTimerUpdateProgressEnable) {
                    var tmpIndex: Int = viewModel.mDataToggleScreenTimer.value ?: 0
                    tmpIndex++
                    viewModel.mDataToggleScreenTimer.value = tmpIndex
                    if (isFirstToggleScreenTimer && tmpIndex >= 11) {
                        isFirstToggleScreenTimer = false
                        toggleFullScreen()
                    } else if (!isFirstToggleScreenTimer && tmpIndex >= 5) {
                        toggleFullScreen()
                    }
                }
            }
        }
    }

    /**
     * 播放中则暂停，暂停中则继续播放
     */
    fun togglePlayStartPause() {
        // Any state other than 3 or 4, including a null mState, leaves playback as it is.
        if (mState?.mStateType == 3) {
            mController.pause()
        } else if (mState?.mStateType == 4) {
            mController.resume()
        }
    }


    /**
     * Reports a player event to AnalysisRecorder only when the current video has both content and
     * album info. Missing ids and names are sent as empty strings.
     */
    private fun recordAnalysis(it: PlayerEvent) {
        val mSearchVideoBean: VideoVo? = viewModel.mCurrSetPlayVideo.value
        val contentVo = mSearchVideoBean?.videoInfoBean?.contentVo
        val mAlbumVo = mSearchVideoBean?.videoInfoBean?.albumVo
        if (contentVo != null && mAlbumVo != null) {
            AnalysisRecorder.onPlayerEvent(
                this.getPageCode(),
                this.getSourceCode(),
                it,
                videoId = contentVo.id ?: "",
                videoName = contentVo.contentName ?: "",
                albumId = mAlbumVo.id ?: "",
                albumName = mAlbumVo.albumName ?: "",
                isCastScreen = viewModel.mInScreenCast.value == true
            )
        }
    }

    /**
     * force skips the guard. Without force, the switch is refused when the screen is already full,
     * while casting, or while a popup is open. The counter is reset first, so a refused switch
     * still restarts the count.
     */
    private fun toggleFullScreen(force: Boolean = false) {
        resetFullScreenTimer()
        if ((mIsInFullScreenState || isInCastScreen() || isShowingDialog()) && !force) {
            return
        }
        // The flag is set before the 400 ms animation, so events arriving during the transition
        // already see full-screen mode.
        mIsInFullScreenState = true
        val transition: Transition = AutoTransition()
        transition.duration = 400
        transition.interpolator = AccelerateDecelerateInterpolator()
        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {}
            // The covers are swapped only after the animation ends. The full-screen group adds
            // gesture and lock covers, leaves out the title cover, and removes the rounded
            // corners. The old group is destroyed before the new one is set.
            override fun onTransitionEnd(transition: Transition) {
                val currPlayReceiverGroup =
                    mPlayer.mContainerComponent.mReceiverGroup
                currPlayReceiverGroup?.destroy()

                val newRG: ReceiverGroup = ReceiverGroup()
                newRG.addReceiver("loading", LoadingCover(this@VideoPlayerActivity))
                newRG.addReceiver("error", ErrorCover(this@VideoPlayerActivity))
                newRG.addReceiver("GestureCover", GestureCover(this@VideoPlayerActivity))
                newRG.addReceiver("lock", LockSkin(this@VideoPlayerActivity))
                mPlayer.setReceiverGroup(newRG)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mPlayer.clearShapeStyle()
                }

            }

            override fun onTransitionCancel(transition: Transition) {}
            override fun onTransitionPause(transition: Transition) {}
            override fun onTransitionResume(transition: Transition) {}
        })
        TransitionManager.beginDelayedTransition(
            findViewById<ConstraintLayout>(
                R.id.root
            ), transition
        )
        mConstraintSet2?.applyTo(findViewById<View>(R.id.root) as ConstraintLayout)
    }

    /**
     * True if either the screen-cast popup or the album description drawer is currently showing.
     */
    private fun isShowingDialog(): Boolean {
        screenCastPopupDialog?.let {
            if (it.popupStatus == PopupStatus.Show) {
                return true
            }
        }
        descPopupDialog?.let {
            if (it.popupStatus == PopupStatus.Show) {
                return true
            }
        }
        return false
    }

    /**
     * Mirrors toggleFullScreen, except that the current receiver group is destroyed at once,
     * before the animation. This leaves the player without covers until onTransitionEnd installs
     * the half-screen group.
     */
    private fun toggleNormalScreen(force: Boolean = false) {
        resetFullScreenTimer()
        if (!mIsInFullScreenState && !force) {
            return
        }

        mIsInFullScreenState = false
        val currPlayReceiverGroup =
            mPlayer.mContainerComponent.mReceiverGroup
        currPlayReceiverGroup?.destroy()
        val transition: Transition = AutoTransition()
        transition.duration = 400
        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {}
            override fun onTransitionEnd(transition: Transition) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The 10 dp rounded corners removed in full screen are restored here.
                    mPlayer.setRoundRectShape(
                        null, dp2px(10).toFloat()
                    )
                }

                val newRG: ReceiverGroup = ReceiverGroup()
                // titleStr is read when the transition ends, so the cover shows the title of the
                // content playing at that moment.
                newRG.addReceiver("title", TitleCover(titleStr, this@VideoPlayerActivity))
                newRG.addReceiver("loading", LoadingCover(this@VideoPlayerActivity))
                newRG.addReceiver("error", ErrorCover(this@VideoPlayerActivity))
                mPlayer.setReceiverGroup(newRG)

                //退出全屏，恢复默认属性
                viewModel.mPendToPlayVideo.value?.let {
                    if (it.first?.videoInfoBean?.albumVo?.albumDesc.isNullOrBlank()) {
                        findViewById<ImageView>(R.id.arrow).visibility = View.INVISIBLE
                    } else {
                        findViewById<ImageView>(R.id.arrow).visibility = View.VISIBLE
                    }
                }
            }

            override fun onTransitionCancel(transition: Transition) {}
            override fun onTransitionPause(transition: Transition) {}
            override fun onTransitionResume(transition: Transition) {}
        })

        TransitionManager.beginDelayedTransition(
            findViewById<ConstraintLayout>(
                R.id.root
            ), transition
        )
        mConstraintSet1?.applyTo(findViewById(R.id.root))
    }

    // 投屏相关
    private fun isInCastScreen(): Boolean {
        return false
    }

    /**
     * force=true makes toggleNormalScreen run its layout and cover reset even when the state flag
     * already says half screen.
     */
    private fun exitScreenCastUI() {
        findViewById<ImageView>(R.id.im_screen_cast).visibility = View.VISIBLE
        toggleNormalScreen(true)
    }

    private fun exitScreenCastPlayer() {
        viewModel.mInScreenCast.postValue(false)
        // The position is captured before the decoder is switched, so the same video can restart
        // from that point through setDataSource.
        val position = mPlayer.getCurrentPosition()
        mPlayer.ksPlayer?.switchDecoder(
            PlayerConfig.getDefaultPlan()?.idNumber ?: 0
        )   // 退出投屏重置解码器
        viewModel.mPendToPlayVideo.value?.let {
            setDataSource(it.first!!, position)
        }
    }

    // 投屏相关--end


    fun setTimeUI(curr: Long, duration: Long) {
        // max is set before progress because SeekBar clamps progress to its current max. Example:
        // with an old max of 0, setting progress 30000 first would give 0.
        findViewById<SeekBar>(R.id.seek_bar)?.let {
            it.max = duration.toInt()
        }
        findViewById<SeekBar>(R.id.seek_bar)?.let {
            it.progress = curr.toInt()
        }

        // The buffer percentage is mapped onto the duration. Example: 50% of a 200000 duration
        // gives a secondary progress of 100000.
        val secondProgress = mBufferPercent * duration / 100f
        findViewById<SeekBar>(R.id.seek_bar)?.let {
            it.secondaryProgress = secondProgress.toInt()
        }

        // The time format is chosen from the duration, so both labels use the same layout.
        val formatValue = TimeUtil.getFormat(duration)
        findViewById<TextView>(R.id.tv_curr_time)?.let {
            it.text = TimeUtil.getTime(formatValue, curr)
        }

        findViewById<TextView>(R.id.tv_total_time)?.let {
            it.text = TimeUtil.getTime(formatValue, duration)
        }

    }

    private fun resetFullScreenTimer() {
        // Assigns the LiveData value directly with setValue rather than posting it, so callers
        // must be on the main thread.
        viewModel.mDataToggleScreenTimer.value = 0
    }

    private fun setPlayListFragment(historyId: String, hisTime: Long) {
        // replace swaps out any earlier list fragment, so repeated history emissions do not stack.
        // commitAllowingStateLoss avoids an exception if the history arrives after the state has
        // been saved.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fr_play_list,
                VideoPlayListFragment.newInstance(mAlbumId ?: "-1", historyId, hisTime) {
                }
            ).commitAllowingStateLoss()
    }


    private fun setDataSource(searchVideoBean: VideoVo, currPosition: Long = 0L) {
        // The old source is stopped and the seek bar and labels are cleared to 0/0 before the new
        // source is loaded.
        mPlayer.stop()
        setTimeUI(0, 0)
        val source = DataSource()
        source.objExtra = HashMap<String, Any>()
        // The "VideoVo" key is read by the data provider to resolve the URL, and by the
        // -1050/-1001 handler to update the current video.
        source.objExtra?.put("VideoVo", searchVideoBean)
        source.title = searchVideoBean.videoInfoBean?.contentVo?.contentName
        mPlayer.setDataSource(source)
        mPlayer.setAspectRatio(AspectRatio.AspectRatio_FIT_PARENT)
        mPlayer.start(currPosition)
    }

    /**
     * Sends the position and length to the view model in seconds. Example: progress 65000 and max
     * 200000 are sent as 65 and 200.
     */
    fun uploadProgress() {
        viewModel.updateListenHistory(
            viewModel.mCurrSetPlayVideo.value?.videoInfoBean?.contentVo?.id ?: "-1",
            findViewById<SeekBar>(R.id.seek_bar).progress / 1000,
            findViewById<SeekBar>(R.id.seek_bar).max / 1000
        )
    }

    override fun startObserve() {
    }

    override fun onNetChange(netState: NetState?) {
        super.onNetChange(netState)
    }

    //###################################  event 播放监听------------  start   #################
    /**
     * 管理全局KsSuperPlayer
     */
    private val mPlayer: KsSuperPlayer by lazy {
        // TextureView rendering is chosen because it supports the rounded-corner shape applied
        // below.
        val ksSuperPlayerLocal = KsSuperPlayer(this)
        //设置视频渲染的控件，TextureView可以支持视频圆角矩形显示
        ksSuperPlayerLocal.setRenderType(IRender.RENDER_TYPE_TEXTURE_VIEW)
        // The starting group matches the half-screen group that toggleNormalScreen builds, but
        // with an empty title.
        val receiverGroup = ReceiverGroup()
        receiverGroup.addReceiver("title", TitleCover("", this@VideoPlayerActivity))
        receiverGroup.addReceiver("loading", LoadingCover(this@VideoPlayerActivity))
        receiverGroup.addReceiver("error", ErrorCover(this@VideoPlayerActivity))
        ksSuperPlayerLocal.setReceiverGroup(receiverGroup)

        // Each event first records the state in mState and mPlayerState, then updates the auto
        // full-screen counter, then runs its own UI handling, and finally goes to analytics.
        ksSuperPlayerLocal.mEventSubscriber.subscribePlayerEvent {
            viewModel.mPlayerState.postValue(it.mState)
            mState = it.mState
            solverToggleScreenTimer(it)
            when (it.mEventType) {
                -1050, -1001 -> {
                    findViewById<ImageView>(R.id.play_state)?.isSelected = true
                    //更新当前播放的视频信息
                    val searchVideoBean: VideoVo? = it.mDataSource?.objExtra?.get("VideoVo") as VideoVo?
                    if (viewModel.mCurrSetPlayVideo.value != searchVideoBean) {
                        viewModel.mCurrSetPlayVideo.postValue(searchVideoBean)
                    }
                    findViewById<TextView>(R.id.tv_album_title).text =
                        searchVideoBean?.videoInfoBean?.albumVo?.albumName
                    titleStr = searchVideoBean?.videoInfoBean?.contentVo?.contentName ?: ""
                    // Called before setTimeUI(0, 0), so it still reads the old seek bar values.
                    uploadProgress()

                    setTimeUI(0, 0)
                }
                -1021 -> {
                    mTimerUpdateProgressEnable = true
                }
                -1019 -> {
                    // Buffer percentages of 99 or above become 100. For example, both 99 and 150
                    // become 100, so the secondary bar fills completely.
                    if (mTimerUpdateProgressEnable || isInCastScreen()) {
                        mBufferPercent = it.bufferPercent
                        if (mBufferPercent == 99) {
                            mBufferPercent = 100
                        }
                        if (mBufferPercent > 100) {
                            mBufferPercent = 100
                        }
                        setTimeUI(it.curr, it.duration)
                    }
                }
                -1016 -> {
                    uploadProgress()
                    // Posting the current video to mCurrToRequestNextPlayVideo asks the view model
                    // to choose what plays next.
                    viewModel.mCurrToRequestNextPlayVideo.postValue(viewModel.mCurrSetPlayVideo.value)
                }
                -1014 -> {
                    mTimerUpdateProgressEnable = true
                }
                -1006 -> {
                    uploadProgress()
                    // The play button is selected by default and cleared only when the event's
                    // state type is 3.
                    findViewById<ImageView>(R.id.play_state)?.isSelected = true
                    if (it.state.mStateType == 3) {
                        findViewById<ImageView>(R.id.play_state)?.isSelected = false
                    }
                }
                -1005 -> {
                    uploadProgress()
                    if (it.state.mStateType == 4) {
                        findViewById<ImageView>(R.id.play_state)?.isSelected = true
                    }
                }
                -1004 -> {
                    uploadProgress()
                    findViewById<ImageView>(R.id.play_state)?.isSelected = false
                }
            }
            recordAnalysis(it)
        }
        // Motion events are ignored while the screen is locked. -4013 toggles play/pause, and
        // -4011 switches between full and half screen.
        ksSuperPlayerLocal.mEventSubscriber.subscribeMotionEvent {
            if (isLockScreen) {
                return@subscribeMotionEvent
            }
            if (it.mEventType == -4013) {
                togglePlayStartPause()
            } else if (it.mEventType == -4011) {
                if (mIsInFullScreenState) {
                    toggleNormalScreen()
                } else {
                    toggleFullScreen()
                }
            }
        }
        ksSuperPlayerLocal.mEventSubscriber.subscribeBizEvent(LockScreenEvent::class.java) {
            isLockScreen = it.isLock
        }
        // The player is attached to the layout container here, which is why mPlayer must not be
        // created before the content view exists.
        ksSuperPlayerLocal.attachContainer(findViewById<FrameLayout>(R.id.fr_render_container))


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ksSuperPlayerLocal.setRoundRectShape(
                null, dp2px(10).toFloat()
            )
        }
        ksSuperPlayerLocal
    }

    //###################################  event 播放监听------------  end   #################

    /**
     * 集中管理视频基本操作
     */
    private val mController: PlayController by lazy {
        // Created on first use, and that first use creates mPlayer as well.
        PlayController(mPlayer)
    }

}
