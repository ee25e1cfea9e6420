/*
 * Runs the full-screen story audio player screen on top of the shared GlobalAudioViewModel, which
 * holds playback, progress, letter-card and energy state. The launch intent, and later intents, go
 * through onNewIntent, which compares the requested album and content ids with the global ones and
 * then either resumes playback or resets the data and starts the new track. LiveData observers set
 * up in initData drive the seek bar, time labels, play button, spinning disk and energy counter.
 * As progress passes each letter's timePercent, showLetters starts one of three card animations
 * through card_anim_controller and records the letter so it only appears once. The card views call
 * back through ICardView.OnEvenListener to check login and collect words. ipGiftViewModel is only
 * created in startObserve, so the safe calls on it elsewhere do nothing until that has run.
 */
package com.ks.picturebooks.audio.ui.activity

import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.SeekBar

import androidx.lifecycle.ViewModelProvider

import com.ks.component.audioplayer.notification.KsNotificationCreater
import com.ks.component.audioplayer.player.client.KsPlayerManager
import com.ks.frame.imageload.KsLoader
import com.ks.frame.imageload.param.ImageSize
import com.ks.frame.log.KsLog
import com.ks.frame.net.NetState
import com.ks.frame.urirouter.KsUriRouter
import com.ks.kvlight.MMKvUtils
import com.ks.picturebooks.audio.R
import com.ks.picturebooks.audio.data.AudioDetail
import com.ks.picturebooks.audio.model.LetterVo
import com.ks.picturebooks.audio.ui.dialog.AudioListDrawerDialog
import com.ks.picturebooks.audio.ui.viemodel.GlobalAudioViewModel
import com.ks.picturebooks.audio.ui.viemodel.IpGiftViewModel
import com.ks.picturebooks.audio.ui.viemodel.StoryPlayViewModel
import com.ks.picturebooks.audio.utils.timerclose.TimeFormatUtil
import com.ks.picturebooks.audio.utils.timerclose.TimerCloseManager
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.base.ext.setFilterClickListener
import com.ks.picturebooks.base.ext.getPageCode
import com.ks.picturebooks.base.utils.TimeUtil
import com.ks.picturebooks.cardanim.view.CardAnimForSeekBar
import com.ks.picturebooks.cardanim.view.CardAnimRabbitRight
import com.ks.picturebooks.cardanim.view.CardAnimThrow
import com.ks.picturebooks.cardanim.view.ICardView
import com.ks.picturebooks.provider.LoginEventType
import com.ks.picturebooks.router.KsRouterHelper
import com.ks.picturebooks.router.RouterPath
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupPosition

import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsActivity
import dagger.hilt.android.AndroidEntryPoint

import kotlinx.android.synthetic.main.activity_story_audio.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Key for the MMKV flag that records whether the letter-card guide has been shown;
 * getLetterCardsGuideStatus and setLetterCardsGuideStatus use the same text as a literal.
 */
const val sKvGuideLetterCard = "audio_kv_getLetterCardsGuideStatus"

/**
 * Notification id handed to KsPlayerManager.init together with the notification built in
 * showNotification.
 */
const val sAudioNotificationId = 323
const val NONE_CONTENT_FOR_GO_ON = "-100"

@Route(path = RouterPath.AudioPlayer.AUDIO_PLAYER)
@AndroidEntryPoint(AbsActivity::class)
class StoryAudioActivity : Hilt_StoryAudioActivity<AppGlobeViewModule>(), ICardView.OnEvenListener {

    /**
     * Letters whose card animation this activity has started; showLetters skips them, and the list
     * is cleared when lettersController.letterDoSet emits true.
     */
    var lettersShowingOnScreen = ArrayList<LetterVo>()

    /**
     * Main-looper handler whose only use is the delayed disk-animation runnable, posted in
     * onResume and removed in onPause.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Created in initData before onNewIntent runs; null until then, so every use is a safe call.
     */
    private var storyPlayViewModel: StoryPlayViewModel? = null
    private var ipGiftViewModel: IpGiftViewModel? = null

    /**
     * In-memory copy of the persisted guide flag; while it is false, showLetters forces the
     * seek-bar animation and marks the first card for the guide.
     */
    private var statusHasGuideCard: Boolean = false

    /**
     * Taken from the "key_origin_activity" extra and only forwarded to analytics calls.
     */
    private var sourceCode: String? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_story_audio
    }

    override fun setContentViewBefore(savedInstanceState: Bundle?) {
        super.setContentViewBefore(savedInstanceState)
    }

    override fun initView() {
        super.initView()
        ip_rank_gift.setOpenStatusListener {}
        // Null beans and item types other than 1 and 2 produce no tracking call.
        ip_rank_gift.setOnIpOrGiftClickListener { bean ->
            bean?.let {
                // 2：IP，1：礼物
                if (it.itemType == 2) {
                    AnalysisBehaviorPointRecorder.getInstance().pointProvider?.trackPlayerIpClick(
                        this.getPageCode(),
                        sourceCode
                    )
                } else if (it.itemType == 1) {
                    AnalysisBehaviorPointRecorder.getInstance().pointProvider?.trackPlayerGiftClick(
                        this.getPageCode(),
                        sourceCode
                    )
                }

            }
        }
        // Registers this activity as the callback target for every card view the controller hands
        // out.
        card_anim_controller.listener = this
    }

    /**
     * Also called directly from initData with the launch intent. Example: album_id blank gives
     * "-100", so playback simply resumes; same album with a new, non-blank content_id restarts on
     * that track; same album with a blank content_id ("-1") only resumes; a different album
     * replaces both ids and restarts.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Runs before the album and content ids below are replaced.
        GlobalAudioViewModel.updateProgress()
        // A missing or blank album id becomes "-100", which the branch below treats as "keep what
        // is already loaded".
        albumId = if (intent?.getStringExtra("album_id").isNullOrBlank()) {
            "-100"
        } else {
            intent?.getStringExtra("album_id")
        }
        // A missing or blank content id becomes "-1", which means no specific track was requested.
        contentId = if (intent?.getStringExtra("content_id").isNullOrBlank()) {
            "-1"
        } else {
            intent?.getStringExtra("content_id")
        }
        sourceCode = intent?.getStringExtra("key_origin_activity")

        if (albumId == "-100") {
            if (!GlobalAudioViewModel.isPlaying()) {
                GlobalAudioViewModel.play()
            }
        } else {
            if (GlobalAudioViewModel.albumId == albumId) {
                // A restart happens only when a real content id different from the current one is
                // requested.
                if (GlobalAudioViewModel.contentId != contentId && contentId != "-1") {
                    showNotification()
                    GlobalAudioViewModel.contentId = contentId ?: "-1"
                    // The order matters: the current data is reset before the history fetch starts
                    // playback, and the letter controller is cleared so cards from the previous
                    // track do not carry over.
                    GlobalAudioViewModel.resetCurrData()
                    GlobalAudioViewModel.getHistoryAndStartPlay()
                    GlobalAudioViewModel.lettersController.clear()
                } else {
                    if (!GlobalAudioViewModel.isPlaying()) {
                        GlobalAudioViewModel.play()
                    }
                }
            } else {
                // A different album always re-creates the notification and restarts with both ids
                // taken from the intent.
                showNotification()
                GlobalAudioViewModel.albumId = albumId ?: "-1"
                GlobalAudioViewModel.contentId = contentId ?: "-1"
                GlobalAudioViewModel.resetCurrData()
                GlobalAudioViewModel.getHistoryAndStartPlay()
                GlobalAudioViewModel.lettersController.clear()
            }
        }
        // Both view models are pointed at the global album id after the branches above, so they
        // follow whichever album ended up loaded.
        storyPlayViewModel?.mAlbumId = GlobalAudioViewModel.albumId ?: "-1"
        ipGiftViewModel?.getIpGifts(
            GlobalAudioViewModel.albumId ?: "-1"
        )
    }

    /**
     * Builds the player notification aimed back at this activity and registers it with
     * KsPlayerManager under sAudioNotificationId.
     */
    private fun showNotification() {
        KsPlayerManager.getInstance(applicationContext).init(
            sAudioNotificationId, KsNotificationCreater.getInstance(applicationContext)
                .initNotification(applicationContext, StoryAudioActivity::class.java)
        )
    }

    override fun onResume() {
        super.onResume()
        fullScreenDialog()
        // The disk starts spinning 300 ms later, and only if mPlayState is then 0; onPause removes
        // the runnable if the screen leaves first.
        mHandler.postDelayed(playingReumeRunner, 300)
        // postValue tells other observers that the player screen is in front; onPause posts false.
        GlobalAudioViewModel.mPlayerShow.postValue(true)
        AnalysisBehaviorPointRecorder.getInstance().pointProvider?.audioPlayerShow(
            this.getPageCode(),
            sourceCode, GlobalAudioViewModel.albumId
        )
        // Refreshes the like state each time the screen returns, feeding the mFavoriteData
        // observer that sets iv_like.
        storyPlayViewModel?.getFavoriteStatus()
    }

    /**
     * Applies immersive flags to the playlist drawer's root view; this does nothing until
     * popPlayingList has created the drawer.
     */
    private fun fullScreenDialog() {
        listDrawerDialog?.rootView?.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /**
     * Widens the seek bar's touch area: touches reaching the activity within 50 px above or below
     * the bar and 5 px past either end are rebuilt and sent to the bar. Example: hit rect
     * left=100, right=700, top=1000, bottom=1040; a touch at x=95, y=970 passes, eX=-5 is clamped
     * to 0 and eY becomes 1020.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.apply {
            var seekBarRect = Rect()
            seek_bar.getHitRect(seekBarRect)
            if (y >= seekBarRect.top - 50 && y <= seekBarRect.bottom + 50 &&
                x >= seekBarRect.left - 5 && x <= seekBarRect.right + 5)
            {
                var eY = seekBarRect.top + seekBarRect.height() / 2
                var eX = x - seekBarRect.left
                // Clamps x to the range 0 to the bar width so a touch just past either end maps to
                // the first or last position.
                if (eX < 0) {
                    eX = 0f
                } else if (eX > seekBarRect.width()) {
                    eX = seekBarRect.width().toFloat()
                }
                // The new event keeps the original times, action and meta state, so the bar sees a
                // normal down, move or up sequence.
                val mE = MotionEvent.obtain(downTime, eventTime, action, eX, eY.toFloat(), metaState)
                KsLog.i("onTouchEvent", action)
                return seek_bar.onTouchEvent(mE)
            }
        }
        // Touches outside the zone that end while progress updates are paused commit the seek
        // position and reveal letters up to it.
        if (!mTimerUpdateProgressEnable && event?.action == MotionEvent.ACTION_UP) {
            GlobalAudioViewModel.seekTo(seek_bar.progress)
            // At progress equal to max no letter check is run.
            if (seek_bar.max > seek_bar.progress){
                showLetters(seek_bar.progress, seek_bar.max, true)
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Stops the disk and posts mPlayerShow false; the pending resume runnable is removed first so
     * it cannot restart the disk after the screen is paused.
     */
    override fun onPause() {
        super.onPause()
        mHandler.removeCallbacks(playingReumeRunner)
        iv_disk.stopAnimation()
        GlobalAudioViewModel.updateProgress()
        GlobalAudioViewModel.mPlayerShow.postValue(false)

    }

    /**
     * The guide flag is read first because showLetters depends on it, and storyPlayViewModel is
     * created before onNewIntent so mAlbumId can be set there.
     */
    override fun initData() {
        getLetterCardsGuideStatus()
        storyPlayViewModel = ViewModelProvider(this)[StoryPlayViewModel::class.java]
        onNewIntent(intent)
        ipGiftViewModel?.getAllFakeUserData()
        fr_energy.setFilterClickListener({
            // Logged-in users open the word-card page; anyone else is sent to the login flow.
            if (KsRouterHelper.loginProvider()?.isLogined() == true) {
                KsUriRouter.startRnUri(this, "RNWordCard", "")
            } else {
                KsRouterHelper.login().login()
            }
        }, 1000L)
        iv_playlist.setOnClickListener {
            popPlayingList()
        }
        iv_timer.setFilterClickListener({
            TimerCloseManager.popTimerDialog(this)
        }, 1000L)
        album_bg.setOnClickListener {
            KsRouterHelper.toAlbumDetail(GlobalAudioViewModel.albumId)
        }
        tv_member.apply {
            setOnClickListener {
                KsUriRouter.startRnUri(this@StoryAudioActivity, "RNMemberPurchase", "")
                AnalysisBehaviorPointRecorder.getInstance().pointProvider
                    ?.trackVIPOpenEnter(this@StoryAudioActivity.getPageCode(),
                        KsRouterHelper.loginProvider()?.getUser()?.vip?.vipStatus,
                        sourceCode)
            }

        }
        iv_pre_play.setOnClickListener {
            GlobalAudioViewModel.pre()
        }
        iv_next_play.setOnClickListener {
            GlobalAudioViewModel.next()
        }
        // Starts with the same rule the mPlayState observer uses: the button is selected while
        // audio is not playing.
        iv_pause_start_play.isSelected = !GlobalAudioViewModel.isPlaying()
        iv_pause_start_play.setOnClickListener {
            GlobalAudioViewModel.playOrPause()
        }
        // timeLeft is a seconds count as text; "0" hides the label. Example: "90" becomes 90000 ms
        // and is formatted by TimeFormatUtil.
        TimerCloseManager.timeLeftData.observe(this) { timeLeft ->
            if (timeLeft == "0") {
                tv_timer.visibility = View.GONE
            } else {
                tv_timer.visibility = View.VISIBLE
            }
            val timeMilliSeconds = (timeLeft?.toLong() ?: 0) * 1000
            var format = TimeFormatUtil.getTimeSmartFormat(timeMilliSeconds)
            tv_timer.text = TimeFormatUtil.getTime(format, timeMilliSeconds)
        }
        GlobalAudioViewModel.apply {
            // The value pairs an AudioDetail with a duration; a null value clears the current card
            // animation view instead.
            audioDetailData.observe(this@StoryAudioActivity) { detailToDuration ->
                detailToDuration?.let {
                    it.first?.contentVo?.let { content ->
                        setAudioInfoView(content, detailToDuration.second)
                    }
                    it.first?.albumVo?.let { album ->
                        setAlbumInfoView(album)
                    }
                } ?: run {
                    card_anim_controller.getCardAnimView(lettersController.randomAnimationMode)
                        ?.clearScreen()
                }
            }
            mBufferData.observe(this@StoryAudioActivity) { mBufferPercent ->
                this@StoryAudioActivity.mBufferPercent = mBufferPercent
                setBufferTimeUI()
            }
            // Any state other than 0, null included, selects the button and stops the disk; state
            // 0 is the only value that spins it.
            mPlayState.observe(this@StoryAudioActivity) { state ->
                iv_pause_start_play.isSelected = state == null || state != 0
                if (state == null || state != 0) {
                    iv_disk.stopAnimation()
                } else {
                    iv_disk.startAnimation()
                }
                // State 3 triggers the automatic collection in solveNoCollectWords.
                if (state == 3) {
                    solveNoCollectWords()
                }

            }
            // Player progress is ignored while updates are disabled, so a drag in progress is not
            // overwritten.
            mProgress.observe(this@StoryAudioActivity) { progress ->
                if (mTimerUpdateProgressEnable) {
                    setTimeUI(progress.first, progress.second)
                }
            }
            // A seek state of true pauses progress updates, and false or null resumes them;
            // onStopTrackingTouch leaves updates off after a nonzero seek until this emits.
            mPlaySeekState.observe(this@StoryAudioActivity) { seekState ->
                mTimerUpdateProgressEnable = seekState != true
            }
            // Text size shrinks as the count grows: below 1000 uses ks_sp_19, 1000 to 9999 uses
            // ks_sp_15, and 10000 or more uses ks_sp_13. Example: 2500 shows at ks_sp_15.
            storyEnergy.observe(this@StoryAudioActivity) {
                it?.let {
                    when {
                        it < 1000 -> {
                            tv_letters?.setTextSize(
                                TypedValue.COMPLEX_UNIT_PX,
                                resources.getDimension(R.dimen.ks_sp_19)
                            )
                        }
                        1000 <= it && it < 10000 -> {
                            tv_letters?.setTextSize(
                                TypedValue.COMPLEX_UNIT_PX,
                                resources.getDimension(R.dimen.ks_sp_15)
                            )
                        }
                        else -> {
                            tv_letters?.setTextSize(
                                TypedValue.COMPLEX_UNIT_PX,
                                resources.getDimension(R.dimen.ks_sp_13)
                            )
                        }
                    }
                    tv_letters?.text = it.toString()
                }


            }
            // Clearing the on-screen list lets showLetters and resumeLetters start those cards
            // again.
            lettersController.letterDoSet.observe(this@StoryAudioActivity) {
                if (it == true) {
                    KsLog.i("恢复字卡", "  lettersShowingOnScreen.clear()")
                    lettersShowingOnScreen.clear()
                }
            }
        }
        GlobalAudioViewModel.getWordEnergy()
        // Schedules the replay of cards that were already showing once the seek bar has been laid
        // out.
        resumeLetters()
        storyPlayViewModel?.mFavoriteData?.observe(this) {
            iv_like.isSelected = it
        }
        iv_like.setOnClickListener {
            // Sends the opposite of the current selection; the icon itself only changes when
            // mFavoriteData reports back.
            storyPlayViewModel?.likeAlbum(!it.isSelected, this)
        }
        seek_bar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // A user drag only moves the time labels; the seek itself waits for
                // onStopTrackingTouch.
                if (fromUser) {
                    setTimeUI(progress.toLong(), seekBar.max.toLong())
                } else {
//                    恢复字卡
                    if (seekBar.max > progress){
                        // Programmatic changes, such as those made by setTimeUI while playing,
                        // reveal any letters the position has reached.
                        showLetters(progress, seekBar.max, false)
                    }
                }

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Pauses progress updates for the duration of the drag.
                mTimerUpdateProgressEnable = false
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                KsLog.i("onStopTrackingTouch")
                seekBar?.let {
                    val progress = it.progress
                    GlobalAudioViewModel.seekTo(progress)
                    if (it.max > it.progress){
                        showLetters(it.progress, it.max, true)
                    }
                    // Updates are re-enabled here only for a seek to 0; otherwise the
                    // mPlaySeekState observer turns them back on.
                    mTimerUpdateProgressEnable = progress == 0
                }
            }

        })
    }

    /**
     * Delivered on the main thread through EventBus, which this screen turns on via isUseEventBus.
     * Types 1001 and 1003 refresh the favorite state when logged in and update the UI, 1002 only
     * updates the UI, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginResult(event: LoginEventType) {
        when (event.type) {
            1001, 1003 -> {
                KsRouterHelper.loginProvider()?.let {
                    if (it.isLogined()) {
                        storyPlayViewModel?.getFavoriteStatus()
                    }
                }
                resolveUserUI()
            }
            1002 -> {
                resolveUserUI()
            }
            else -> {

            }
        }

    }

    /**
     * Recomputes the member button and the energy counter from the loaded album and the login
     * state. The button is hidden when no album is loaded, when a logged-in VIP is present or when
     * the album is free; otherwise it is shown and a show event is tracked on every call. Without
     * a logged-in user the counter is forced to "0" at ks_sp_19; when logged in, getWordEnergy
     * refreshes it through the storyEnergy observer.
     */
    private fun resolveUserUI() {
        val albumVo = GlobalAudioViewModel.audioDetailData.value?.first?.albumVo //album

        val audioVo = GlobalAudioViewModel.audioDetailData.value?.first?.contentVo

        val loginPro = KsRouterHelper.loginProvider()

        albumVo?.let {
            var isFree =
                GlobalAudioViewModel.audioDetailData.value?.first?.albumVo?.isFree ?: false
            if (loginPro?.isLogined() == true && loginPro.isVip()) {
                tv_member.visibility = View.GONE
            } else {
                if (isFree) {
                    tv_member.visibility = View.GONE
                } else {
                    tv_member.visibility = View.VISIBLE
                    AnalysisBehaviorPointRecorder.getInstance().pointProvider?.trackVIPOpenEnterShow(
                        this.getPageCode(),
                        KsRouterHelper.loginProvider()?.getUser()?.vip?.vipStatus ?: "0",
                        sourceCode
                    )
                }
            }
        } ?: run {
            tv_member.visibility = View.GONE
        }

        when {
            loginPro == null -> {
                storyPlayViewModel?.hasMember?.postValue(false)
                tv_letters?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.ks_sp_19)
                )
                tv_letters?.text = "0"
            }
            loginPro.isLogined() -> {
                GlobalAudioViewModel.getWordEnergy()
                storyPlayViewModel?.hasMember?.postValue(loginPro.isVip())
            }
            else -> {
                // hasMember is posted from isVip even when not logged in, while the member button
                // above only treats a logged-in VIP as a member.
                storyPlayViewModel?.hasMember?.postValue(loginPro.isVip())
                tv_letters?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.ks_sp_19)
                )
                tv_letters?.text = "0"
            }
        }
    }

    /**
     * 获取字卡引导状态
     */
    private fun getLetterCardsGuideStatus(){
        // Defaults to false when nothing has been stored yet.
        statusHasGuideCard = MMKvUtils.get("audio_kv_getLetterCardsGuideStatus", false) as Boolean
    }

    /**
     * 设置字卡引导状态
     */
    private fun setLetterCardsGuideStatus(){
        // Updates both the cached field and the stored value, so the guide is shown once across
        // launches.
        statusHasGuideCard = true
        MMKvUtils.put("audio_kv_getLetterCardsGuideStatus", true)
    }

    private fun setAlbumInfoView(albumVo: AudioDetail.AlbumVo) {
        // Names longer than 7 characters are cut to their first 7 plus "...". Example: a
        // 10-character name shows 7 characters and the ellipsis. A null name falls through to the
        // else branch.
        tv_album_name.text = if ((albumVo.albumName?.length ?: 0) > 7) {
            albumVo.albumName?.substring(0, 7) + "..."
        } else {
            albumVo.albumName
        }
        tv_album_audio_count.text = (albumVo.totalCount.toString() + "个故事")
        KsLoader.loadImage(
            this,
            im_cover_icon,
            albumVo.coverUrl,
            R.drawable.comment_pic_default,
            R.drawable.comment_pic_default,
            ImageSize(26, 26)
        )
        // Runs again because the album's free flag decides whether the member button is shown.
        resolveUserUI()
    }

    private fun setAudioInfoView(contentVo: AudioDetail.ContentVo, mAudioTime: Long) {
        // Details for a track other than the current contentId are ignored; for the current one
        // the seek bar and labels are reset to 0 until progress arrives.
        if (GlobalAudioViewModel.contentId == contentVo.id) {
            setTimeUI(0, 0)
            tv_audio_name.text = contentVo.contentName
            KsLoader.loadImage(
                this,
                im_cover,
                contentVo.coverUrl,
                R.drawable.comment_pic_default,
                R.drawable.comment_pic_default,
                ImageSize(153, 153)
            )
        }
    }

    /**
     * When every letter of the track is still uncollected and the list is not empty, the first
     * letter's word is collected with a second argument of 1, where a manual collect in onCollect
     * passes 0.
     */
    private fun solveNoCollectWords(){
        val currLetters = GlobalAudioViewModel.lettersController.letters
        currLetters?.let{
            if (GlobalAudioViewModel.lettersController.lettersCollected.isEmpty() && it.isNotEmpty()){
                val noCollectedLetter = it[0].word.word
                GlobalAudioViewModel.collectWord(noCollectedLetter, 1)
            }
        }
    }

    /**
     * Waits for the seek bar's first pre-draw so its left and width are measured, then removes the
     * listener so this runs once. After a further 300 ms it replays every letter in lettersShowing
     * that is not in lettersShowingOnScreen, using the current randomAnimationMode.
     */
    private fun resumeLetters() {
        seek_bar.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                seek_bar.viewTreeObserver.removeOnPreDrawListener(this)
                seek_bar.postDelayed({
                    KsLog.i("恢复字卡", "开始")
                    var letters = ArrayList<LetterVo>()
                    GlobalAudioViewModel.lettersController.lettersShowing.forEach {
//                        获取恢复列表中，需要展示在屏幕上的字卡
                        if (!lettersShowingOnScreen.contains(it)) {
                            letters.add(it)
                            // 1：进度条动画，2：兔子动画，3：抛出动画
                            when (GlobalAudioViewModel.lettersController
                                .randomAnimationMode) {
                                1 -> {
                                    val animView =
                                        card_anim_controller.getCardAnimView(1) as CardAnimForSeekBar
                                    KsLog.i("恢复字卡", "ANIM_SEEK")
                                    // The card starts above the letter's place on the bar.
                                    // Example: left 40, width 600, timePercent 0.25 gives x = 190.
                                    // The last argument is the right edge of album_bg.
                                    animView.startAnim(
                                        it.word.cardLevel,
                                        it.word.word,
                                        (seek_bar.left + seek_bar.width * (it.timePercent)).toInt(),
                                        it.needGuide,
                                        album_bg.left + album_bg.width
                                    )
                                    // Restores the guide marker so the next collect clears
                                    // needGuide on all letters.
                                    if (it.needGuide){
                                        showingGuideHandler = it.needGuide
                                    }
                                }
                                2 -> {
                                    val animView =
                                        card_anim_controller.getCardAnimView(2) as CardAnimRabbitRight
                                    KsLog.i("恢复字卡", "ANIM_RABBIT_RIGHT")
                                    // The third argument is true once more than one card has been
                                    // replayed in this pass.
                                    animView.startAnim(
                                        it.word.cardLevel,
                                        it.word.word,
                                        letters.size > 1,
                                        album_bg.left + album_bg.width)
                                }
                                3 -> {
                                    val animView =
                                        card_anim_controller.getCardAnimView(3) as CardAnimThrow
                                    KsLog.i("恢复字卡", "ANIM_THROW")
                                    animView.startAnim(it.word.cardLevel,
                                        it.word.word,
                                        album_bg.left + album_bg.width)
                                }
                            }
                        }
                        KsLog.i("字卡恢复展示信息", "当前展示：", it.toString())
                    }
                    KsLog.i("恢复字卡", "结束")

                }, 300)
                // Returning true lets the current frame draw.
                return true
            }

        })
    }

    /**
     * Set while a guide card may be on screen; onCollect uses it to clear needGuide on every
     * letter once, then resets it.
     */
    private var showingGuideHandler = false

    /**
     * Exits early when lettersShowing already holds as many entries as there are letters, or when
     * the seek bar has not been laid out yet (left + width is 0). Otherwise each letter with
     * timePercent at or below curr/max that is neither shown nor on screen is recorded and
     * animated, then marked hasShown so it never repeats. Example: curr 30000 and max 120000 give
     * 0.25, so letters at 0.1 and 0.2 appear and one at 0.4 waits.
     */
    private fun showLetters(curr: Int, max: Int, posIsFixed: Boolean) {
        val animIsShowing = GlobalAudioViewModel.lettersController.lettersShowing.size
        val letterCount = GlobalAudioViewModel.lettersController.letters?.size ?: 0
        if (animIsShowing >= letterCount) {
            return
        }
        if (seek_bar.left + seek_bar.width == 0) {
            return
        }
        val progress = curr.toFloat() / max
        var letters = ArrayList<LetterVo>()
        GlobalAudioViewModel.lettersController.letters?.forEachIndexed { index, letterVo ->
            if (letterVo.timePercent <= progress && !letterVo.hasShown && !lettersShowingOnScreen.contains(letterVo)) {
                GlobalAudioViewModel.lettersController.lettersShowing.add(letterVo)
                lettersShowingOnScreen.add(letterVo)
                letters.add(letterVo)
                //  第一次获取强行为进度条动画
                if (!statusHasGuideCard) {
                    // randomAnimationMode stays 1 after this unless it is changed elsewhere, so
                    // later letters of the same pass also use the seek-bar animation.
                    GlobalAudioViewModel.lettersController.randomAnimationMode = 1
                }
                val animNum = GlobalAudioViewModel.lettersController.randomAnimationMode

                when (animNum) {
                    1 -> {
                        val animView =
                            card_anim_controller.getCardAnimView(1) as CardAnimForSeekBar
                        KsLog.i("恢复字卡", "ANIM_SEEK")
                        // The guide argument is true only while the guide is unseen and the letter
                        // is the first in the full letters list.
                        animView.startAnim(letterVo.word.cardLevel, letterVo.word.word,
                            (seek_bar.left + seek_bar.width * letterVo.timePercent).toInt(),
                            !statusHasGuideCard && index == 0,
                            album_bg.left + album_bg.width)
                        if (!statusHasGuideCard) {
                            showingGuideHandler = true
                            letterVo.needGuide = index == 0
                            // Persisting the flag inside the loop means only the first card
                            // revealed ever gets the guide treatment.
                            setLetterCardsGuideStatus()
                        }
                    }
                    2 -> {
                        val animView =
                            card_anim_controller.getCardAnimView(2) as CardAnimRabbitRight
                        KsLog.i("恢复字卡", "ANIM_RABBIT_RIGHT")
                        animView.startAnim(
                            letterVo.word.cardLevel,
                            letterVo.word.word,
                            letters.size > 1,
                            album_bg.left + album_bg.width)
                    }
                    3 -> {
                        val animView =
                            card_anim_controller.getCardAnimView(3) as CardAnimThrow
                        KsLog.i("恢复字卡", "ANIM_THROW")
                        animView.startAnim(letterVo.word.cardLevel,
                            letterVo.word.word,
                            album_bg.left + album_bg.width)
                    }
                }

                KsLog.i("字卡展示信息", "当前展示：", letterVo.toString())
                letterVo.hasShown = true
            }
        }
    }

    /**
     * Does nothing until a playlist has been loaded. A new right-side drawer is built when none
     * exists or the previous one was dismissed; otherwise the existing one is shown again. It is
     * kept in listDrawerDialog so fullScreenDialog can style it.
     */
    private fun popPlayingList() {
        GlobalAudioViewModel.playListData.value?.let {
            if (listDrawerDialog == null || listDrawerDialog?.isDismiss!!) {
                val listDrawerView = AudioListDrawerDialog(this)
                listDrawerDialog = XPopup.Builder(this)
                    .isDestroyOnDismiss(false)
                    .popupPosition(PopupPosition.Right)
                    .hasStatusBarShadow(false)
                    .hasNavigationBar(false)
                    .hasStatusBar(true)
                    .enableDrag(false)
                    .hasShadowBg(true)
                    .asCustom(listDrawerView).show()
            } else {
                listDrawerDialog?.show()
            }
        }

    }


    /**
     * Creates ipGiftViewModel if it does not exist, then feeds the gift panel: IP and gift lists
     * are converted by the view model, the bubble starts only when the panel is not already
     * showing, and fake users are set only on a successful result.
     */
    override fun startObserve() {
        ipGiftViewModel ?: run {
            ipGiftViewModel = ViewModelProvider(this)[IpGiftViewModel::class.java]
        }
        ipGiftViewModel?.ipGiftLiveData?.observe(this) {
            it.showSuccess?.let {
                ip_rank_gift.setIpGiftData(
                    it.hasIp == true,
                    ipGiftViewModel?.convertGiftIp_IP(it.ipList),
                    ipGiftViewModel?.convertGiftIp_Gift(it.giftList)
                )
                if (!ip_rank_gift.mIsShow) {
                    ip_rank_gift.setBubbleStartStatus(true)
                }
            }
        }
        ipGiftViewModel?.fakeUserLiveData?.observe(this) { result ->
            if (result.success) {
                ip_rank_gift.setFakeUsers(result.dataInfo)
            }
        }
    }

    private fun setBufferTimeUI() {
        mBufferPercent.let {
            // The buffer value is used as-is for the seek bar's secondary progress.
            seek_bar?.secondaryProgress = it.toInt()
        }
    }

    /**
     * max is set before progress because SeekBar clamps progress to the current max; in the other
     * order a new position past the old max would be cut. Both labels use the format chosen from
     * the duration.
     */
    private fun setTimeUI(curr: Long, duration: Long) {
        seek_bar?.max = duration.toInt()
        seek_bar?.progress = curr.toInt()

        val timeFormat = TimeUtil.getFormat(duration)
        tv_curr_time?.text = TimeUtil.getTime(timeFormat, curr)
        tv_total_time?.text = TimeUtil.getTime(timeFormat, duration)
    }

    override fun isUseEventBus(): Boolean {
        return true
    }

    override fun isUseFullScreen(): Boolean {
        return true
    }

    override fun isMonitNetworkChange(): Boolean {
        return true
    }

    /**
     * After a successful reconnect only the data still empty is fetched again, so nothing already
     * loaded is requested twice.
     */
    override fun onNetChange(netState: NetState?) {
        super.onNetChange(netState)
        netState?.let {
            if (it.isSuccess) {
                // 网络连接成功，所有和网络有关都重新获取数据
                if (ipGiftViewModel?.fakeUsers.isNullOrEmpty()) {
                    ipGiftViewModel?.getAllFakeUserData()
                }

                if (ipGiftViewModel?.giftList.isNullOrEmpty()) {
                    ipGiftViewModel?.getIpGifts(
                        GlobalAudioViewModel.albumId ?: "-1"
                    )
                }
            }
        }
    }

    /**
     * Tracks the card click with the animation mode minus one (modes 1 to 3 become 0 to 2). When
     * nobody is logged in it opens login and returns false, which refuses the collection.
     */
    override fun canCollect(): Boolean {
        AnalysisBehaviorPointRecorder.getInstance().pointProvider?.trackLetterClick(
            this.getPageCode(),
            sourceCode, GlobalAudioViewModel.lettersController.randomAnimationMode - 1
        )
        val isLogined = KsRouterHelper.loginProvider()?.isLogined() ?: false
        if (!isLogined){
            KsRouterHelper.login().login()
        }
        return isLogined
    }

    /**
     * Clears guide flags on all letters if a guide was showing, sends the collect with 0, marks
     * the word in the controller and plays the svg_zika animation.
     */
    override fun onCollect(c: String) {
        if (showingGuideHandler){
            GlobalAudioViewModel.lettersController.letters?.let {
                for (letterVo in it){
                    letterVo.needGuide = false
                }
            }
            showingGuideHandler = false
        }
        GlobalAudioViewModel.collectWord(c, 0)
        GlobalAudioViewModel.lettersController
            .collect(c)
        svg_zika.visibility = View.VISIBLE
        svg_zika.startAnimation()
    }

    override fun onAnimEnd() {
        // 270 ms after a card animation ends the overlay is hidden and the energy count is fetched
        // again, so the counter changes after the animation.
        svg_zika.postDelayed({
            svg_zika.visibility = View.GONE
            svg_zika.stopAnimation()
            GlobalAudioViewModel.getWordEnergy()
        }, 270)
    }

    override fun onDestroy() {
        // Releases the gift panel's timer before the activity is torn down.
        ip_rank_gift?.releaseTimer()
        super.onDestroy()
    }

    /**
     * Restarts the disk only if the player is still in state 0 when the delayed run fires.
     */
    private val playingReumeRunner = Runnable {
        if (GlobalAudioViewModel.mPlayState.value == 0) {
            iv_disk.startAnimation()
        }
    }
    /**
     * Gate shared by the progress observer, the seek listener and onTouchEvent; false while the
     * user is seeking.
     */
    private var mTimerUpdateProgressEnable = true

    /**
     * Kept between calls so popPlayingList can reuse the drawer and fullScreenDialog can reach it.
     */
    var listDrawerDialog: BasePopupView? = null
    private var mBufferPercent: Long = 0
    /**
     * Both ids start as "-1" and are overwritten by every onNewIntent call.
     */
    private var albumId: String? = "-1"
    private var contentId: String? = "-1"
}
