/*
 * Plays a paged picture book. The page list arrives through an observed live data stream and fills
 * both a flip view and a horizontal thumbnail list; each page change restarts voice reading and
 * the auto-turn timer. One Handler carries three messages: one advances to the next page, one
 * hides the title bar, settings, side panel and thumbnail bar, and one restarts the five second
 * countdown to that hiding, which user touches trigger. Word cards fetched for the book are
 * assigned to random pages and animated once when their page is reached. Paid books gate flips
 * past the free pages behind an open-member dialog, and EventBus dialog events pause and resume
 * the voice.
 */
package com.ks.picturebooks.ui.activity

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringChain
import com.ks.component.shortvoiceplayer.KsShortVoicePlayManager
import com.ks.component.shortvoiceplayer.OnCompletionListenerKtx
import com.ks.frame.base.ActivityTaskManager
import com.ks.frame.log.KsLog
import com.ks.ktx.ext.dp2px
import com.ks.picturebooks.R
import com.ks.picturebooks.audio.data.WordCardListBean
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.base.ext.getPageCode
import com.ks.picturebooks.base.ext.getSourceCode
import com.ks.picturebooks.base.ext.showToast
import com.ks.picturebooks.base.ui.AbsActivity
import com.ks.picturebooks.bean.LetterLevel
import com.ks.picturebooks.bean.PictureBookPage
import com.ks.picturebooks.cardanim.view.CardAnimPictureBookCard
import com.ks.picturebooks.cardanim.view.CardAnimRabbit
import com.ks.picturebooks.cardanim.view.ICardView
import com.ks.picturebooks.listui.repository.HomeRepository
import com.ks.picturebooks.listui.viewmodel.PictureBookViewModelImpl
import com.ks.picturebooks.login.provider.LoginHolder
import com.ks.picturebooks.provider.LoginEventType
import com.ks.picturebooks.provider.LoginShowStateEventType
import com.ks.picturebooks.provider.OPEN_MEMBER_TYPE
import com.ks.picturebooks.provider.OpenMemberShowStateEventType
import com.ks.picturebooks.provider.ParentVerifyShowStateEventType
import com.ks.picturebooks.router.KsRouterHelper
import com.ks.picturebooks.router.RouterPath
import com.ks.picturebooks.ui.adapter.PictureBookFlipAdapter
import com.ks.picturebooks.ui.adapter.PictureBookRecycleAdapter
import com.ks.picturebooks.widget.pb.PBFlipView
import com.ks.picturebooks.widget.pb.PBRightView

import kotlinx.android.synthetic.main.acticity_picture_book.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

import tv.danmaku.ijk.media.player.IMediaPlayer

import java.util.Random

/**
 * Acts as listener for the flip view's flip, over-flip and smooth-flip callbacks and for the card
 * animation controller, so page changes and card taps call back into this class.
 */
@Route(path = RouterPath.Home.PICTURE_BOOK)
class PictureBookActivity : AbsActivity<PictureBookViewModelImpl>(), PBFlipView.OnFlipListener,
    PBFlipView.OnOverFlipListener, ICardView.OnEvenListener, OnSmoothFlipListener {
    /**
     * Pages shown by the flip adapter. The same list object is cleared and refilled on each load,
     * and it holds one extra empty page after the real ones.
     */
    private var mPictureBookList = mutableListOf<PictureBookPage>()
    private val mRecycleAdapter: PictureBookRecycleAdapter by lazy { PictureBookRecycleAdapter() }
    private val autoNextPage = "autoNextPage"
    /**
     * The three Handler message codes. Note that removeAutoNextPageMsg restarts the hide
     * countdown, not the auto-turn one.
     */
    private val autoNextPageMsg = 1
    private val hideTitleBarMsg = 2
    private val removeAutoNextPageMsg = 3
    /**
     * Whether pages are read aloud. When false, auto turning falls back to timed delays instead of
     * audio completion.
     */
    private var isAudio = true
    var autoNext = true // automatic page turning
    private var pictureBookId: String? = null
    private var pictureBookName: String? = null
    /**
     * Set from the prepared player's duration in playVoice.
     */
    private var autoNetPageTime = 0L
    private var isFreeBook = true
    /**
     * Count of pages a non-VIP may open: every real page for a free book, otherwise the server's
     * freePage.
     */
    private var freeNum = 0
    private var needSystemGive = true // a word card is handed out on exit unless the player collected one

    private var inTime = 0L // time the current page was entered
    private var scrollState = 0
    private var firstIn = true // first load of the book
    private var pictureSessionID = ""// session id = play timestamp + book id
    private var lettersCollected = mutableListOf<String>() // collected letters
    /**
     * Fixed for the life of the activity. Mode 1 uses CardAnimPictureBookCard and mode 2 uses
     * CardAnimRabbit, and the mode also picks the interaction type reported in onCollect.
     */
    private val randomAnimationMode = (1..2).random() // picks one of the two card animations
    private var currentAudioUrl: String? = null
    private var letters: List<LetterLevel>? = null
    /**
     * Page numbers not yet given a word card; randomIndex removes each one it returns.
     */
    private  var listRandom : MutableList<Int> = mutableListOf()
    private var pbRightView: PBRightView? = null

    /**
     * Requests the display mode with the highest refresh rate before calling the base onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            /**
             * Display modes supported by the screen
             */
            val supportedModes = window.windowManager.defaultDisplay.supportedModes
            /**
             * Sort the modes by refresh rate, ascending
             */
            if (supportedModes.size > 1) {
                // With a single mode there is nothing to sort, and last() returns that mode.
                supportedModes.sortBy { it.refreshRate }
            }

            /**
             * Use the highest refresh rate
             */
            val window: Window = window
            val layoutParams: WindowManager.LayoutParams = window.attributes
            // Example: modes at 60 and 120 Hz sort to [60, 120], so the 120 Hz mode id is
            // requested.
            layoutParams.preferredDisplayModeId = supportedModes.last().modeId
            window.attributes = layoutParams
        }
        // The book id read here is used by every request and tracking call below.
        pictureBookId = intent.getStringExtra("picture_book_id")
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        super.initView()
        // Start time of page one, used by the first play-time report in startObserve.
        inTime = System.currentTimeMillis()

        back.setOnClickListener { this.finish() }

        flip_view.setOnFlipListener(this)
        flip_view.setOnOverFlipListener(this)
        flip_view.peakNext(false)
        flip_view.setSmoothFlipListener(this)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycleView.layoutManager = layoutManager
        // Touching the thumbnail strip restarts the hide countdown. Returning false leaves the
        // event unconsumed, so the RecyclerView still scrolls.
        recycleView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                resetHandlerCount()
                return false
            }
        })
        // A thumbnail tap past the free pages is refused before any flip or selection change.
        mRecycleAdapter.setOnItemClickListener { adapter, view, position ->
            if (!isFree2Flip(position)) {
                return@setOnItemClickListener
            }
            flip_view.smoothFlipTo(position)
            mRecycleAdapter.setSelectItem(mRecycleAdapter.getItem(position))
        }

        iv_list.setOnClickListener { ivListClick() }

        iv_content.setOnClickListener { ivContentClick() }

        iv_setting.setOnClickListener { ivSettingClick() }

        // automatic page turning
        iv_fanye.isSelected = autoNext
        iv_fanye.setOnClickListener {
            iv_fanye.isSelected = !autoNext
            // autoNext still holds the old value here and is flipped at the end of the listener.
            // When switching on with a next page available, a page without audio turns right away,
            // while a page with audio waits for the completion listener set in playVoice.
            // Switching off, or being on the last page, drops any pending turn.
            if (!autoNext && flip_view.currentPage + 1 >= 0 && flip_view.currentPage + 1 <= flip_view.pageCount - 1)  {
                if (currentAudioUrl.isNullOrEmpty()) {
                    handler.sendEmptyMessage(autoNextPageMsg)
                }
            } else {
                handler.removeMessages(autoNextPageMsg)
            }
            autoNext = !autoNext
        }

        // picture book voice reading
        iv_voice.isSelected = isAudio
        iv_voice.setOnClickListener {
            iv_voice.isSelected = !isAudio
            isAudio = !isAudio
            // With reading off there is no completion callback to turn the page, so a 3 second
            // timer stands in for it while auto turning is on.
            if (!isAudio) {
                stopPlayVoice()
                if (autoNext) {
                    handler.sendEmptyMessageDelayed(autoNextPageMsg, 3000)
                }
            } else {
                // Turning reading back on cancels the timed turn and replays the current page's
                // audio, whose completion then drives the turn. With no current audio, playVoice
                // does nothing.
                handler.removeMessages(autoNextPageMsg)
                playVoice(currentAudioUrl)
            }
        }

        var isLogined = KsRouterHelper.loginProvider()?.isLogined() ?: false
        card_anim_controller.listener = this
        iv_like.setOnClickListener {
            // Login state is re-read at click time, because the user may have logged in after
            // initView captured it.
            isLogined = KsRouterHelper.loginProvider()?.isLogined() ?: false
            if (isLogined){
                vm.changeFavoriteStatus(pictureBookId, "picture")
            } else {
                KsRouterHelper.login().login()
            }
        }

        pbRightView = PBRightView()
        val layoutParams1 = fl_zika.layoutParams as RelativeLayout.LayoutParams
        layoutParams1.width = 1
        fl_zika.alpha = 0f
        fl_zika.layoutParams = layoutParams1
    }

    override fun initData() {
        showLoadingDialog()
        pictureBookName = intent.getStringExtra("picture_book_name")
        // session id: play timestamp + book id
        pictureSessionID = System.currentTimeMillis().toString() + "_" + pictureBookId
        vm.getPictureBookList(pictureBookId)
        // Favorite status is only queried for a logged-in user; otherwise iv_like stays
        // unselected.
        if (KsRouterHelper.loginProvider()?.isLogined() == true){
            vm.queryFavoriteStatus(pictureBookId, "picture")
        }
    }

    override fun startObserve() {
        vm.run {
            // Runs on the first load and again whenever loginResult refetches the list.
            pictureBookLiveData.observe(this@PictureBookActivity) { dataModel ->
                dataModel.data?.let { data ->
                    hideLoadingDialog()
                    isFreeBook = (data.isFree == 1)
                    // items.size is read here before the extra page is added. Example: a paid book
                    // with freePage 3 gets freeNum 3, while a free book with 10 items gets freeNum
                    // 10.
                    freeNum = if (isFreeBook) data.items.size else data.freePage
                    // listRandom receives each page's pageNo in page order; setLetters later draws
                    // word-card pages from it.
                    for ( item in 0..data.items.size - 1 ) {
                        listRandom.add(item, data.items[item].pageNo.toInt())
                    }
                    // An empty page is appended after the real ones; its pageNo equals the real
                    // page count. onFlippedToPage skips tracking for this page.
                    var lastPage = PictureBookPage("",0,"", data.items.size.toLong(),"")
                    data.items.add(lastPage)

                    mPictureBookList.clear()
                    mPictureBookList.addAll(data.items)

                    // The flip adapter is built only once. On a reload, the existing adapter is
                    // notified that mPictureBookList was refilled.
                    mAdapter?.apply {
                        notifyDataSetChanged()
                    } ?: run {
                        mAdapter = PictureBookFlipAdapter(
                            this@PictureBookActivity,
                            mPictureBookList
                        ) {
                        }
                        flip_view.adapter = mAdapter!!
                        // items.size already counts the appended page at this point.
                        tv_num.text = "1/" + data.items.size
                        tv_num.visibility = View.VISIBLE
                        // first page playback
                        if (!data.items[0].audioUrl.isNullOrEmpty()) {
                            playVoice(data.items[0].audioUrl)
                        } else {
                            handler.sendEmptyMessageDelayed(autoNextPageMsg, 3000)
                        }
                    }

                    // firstIn limits the word card fetch and the opening play-time report to the
                    // first load.
                    if (firstIn) {
                        // the pages' word cards, placed on pages drawn from listRandom
                        vm.getWordCardList(pictureBookId.toString())
                        val bookName = pictureBookName?.takeIf {
                            it.isNotEmpty()
                        } ?: "-"// "-" as placeholder when there is no name

                        // play time tracking
                        AnalysisBehaviorPointRecorder.getInstance().pointProvider?.run {
                            val pageCode = getPageCode(this@PictureBookActivity)

                            val sourceCode = getSourceCode(this@PictureBookActivity)

                            val params = JSONObject()
                            params.put("pictureBookId", pictureBookId)
                            params.put("playTime", System.currentTimeMillis() - inTime)
                            params.put("picturebookPage", 1)
                            params.put("pictureBookName", "")
                            params.put("pictureSessionId", pictureSessionID)
                            params.put("pictureBookName", bookName)

                            pictureBookPlayTime(pageCode, sourceCode, params)
                        }
                        firstIn = false
                    }

                    // The thumbnail list is reset to the first page on every load. A free book
                    // passes 0 to setFreePageNo, a paid one its freePage.
                    mRecycleAdapter.setNewInstance(data.items)
                    recycleView.adapter = mRecycleAdapter
                    mRecycleAdapter.setSelectItem(mRecycleAdapter.getItem(0))
                    recycleView.scrollToPosition(0)
                    if (isFreeBook) {
                        mRecycleAdapter.setFreePageNo(0)
                    } else {
                        mRecycleAdapter.setFreePageNo(data.freePage)
                    }
                }
            }

            // Fills the side panel opened by ivContentClick and removes its loading view.
            contentLiveData.observe(this@PictureBookActivity,{ content ->
                content.data?.let {
                    pbRightView?.setText(it.title, it.intro)
                    pbRightView?.hideLoadingView()
                }
            })

            // A null status leaves both the button and favoriteState unchanged.
            favoriteStatusLiveData.observe(this@PictureBookActivity){
                it.favoriteStatus?.let {
                    iv_like.isSelected = it == 1
                    favoriteState = it
                }
            }

            favoriteChangeLiveData.observe(this@PictureBookActivity){
                // Any status other than 1 is treated as not favorited.
                favoriteState = if (it.favoriteStatus == 1) 1 else 0
                this@PictureBookActivity.showToast(if (favoriteState == 1) "收藏成功" else "取消收藏")
                iv_like.isSelected = favoriteState == 1
            }

            storyEnergy.observe(this@PictureBookActivity) {
                if (it != null) {
                    tv_letters.text = it.toString()
                }
            }

            storyLetters.observe(this@PictureBookActivity) {
                setLetters(it)
            }
        }
    }

    /**
     * Releases the player and removes its listeners. onFlippedToPage calls this before setting up
     * the next page's audio or timer.
     */
    private fun stopPlayVoice() {
        KsShortVoicePlayManager.getInstance()?.releasePlayer()
        KsShortVoicePlayManager.getInstance()?.removeAllListener()
    }

    private fun pausePlayVoice() {
        KsShortVoicePlayManager.getInstance()?.pauseVoice(currentAudioUrl)
    }

    private var favoriteState = 0// current favorite state

    /**
     * A null url does nothing. Otherwise it builds a player for the url that starts once prepared
     * and stores the duration on prepare. On completion it sends an immediate auto-turn only when
     * auto turning is on, a next page exists and the completion type is 2.
     */
    private fun playVoice(url: String?) {
        url?.run {
            KsShortVoicePlayManager.getInstance()
                ?.setAudioUrl(this)
                ?.addPrepareListener { mp ->
                    autoNetPageTime = mp?.duration!!
                }
                ?.addCompleteListener(object : OnCompletionListenerKtx {
                    override fun onCompletion(mp: IMediaPlayer?, type: Int?) {
                        // Example with pageCount 10: at index 8, 9 ≤ 9 passes; at index 9, 10 > 9
                        // fails and nothing is sent.
                        if (flip_view.currentPage + 1 >= 0 && flip_view.currentPage + 1 <= flip_view.pageCount - 1) {
                            if (autoNext) {
                                if (type != null && type == 2) {
                                    handler.sendEmptyMessage(autoNextPageMsg)
                                }
                            }
                        }
                    }
                })
                ?.setPreparedAutoPlay(true)
                ?.build()
        }
    }

    /**
     * Stops playback only if the player reports it is playing.
     */
    override fun onStop() {
        super.onStop()
        KsShortVoicePlayManager.getInstance()!!.apply {
            if (isPlaying()) {
                stopPlayVoice()
            }
        }
    }

    /**
     * Requests the book intro and shows the side panel with a loading view until contentLiveData
     * fills it. It also closes the settings and restarts the hide countdown.
     */
    private fun ivContentClick() {
        pbRightView?.apply {
            vm.getPictureBookIntro(pictureBookId)
            show(this@PictureBookActivity)
            showLoadingView()
        }
        hideSetting()
        resetHandlerCount()
    }

    private fun hideBottomUIMenu() {
        // hide the navigation buttons
        if (Build.VERSION.SDK_INT < 19) { // lower api
            val v = this.window.decorView
            v.systemUiVisibility = View.GONE
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            val decorView = window.decorView
            // hide the navigation buttons and go full screen
            val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN
            // The sticky immersive flag keeps the navigation bar hidden again after a swipe
            // briefly reveals it.
            decorView.systemUiVisibility = uiOptions
        }
    }

    /**
     *	Settings
     */
    private fun ivSettingClick() {
        val ll_setting = findViewById<ViewGroup>(R.id.ll_setting)
        if (ll_setting.visibility == View.GONE) {
            ll_setting.visibility = View.VISIBLE
            // Each child gets one spring in a single chain; the spring writes its current value to
            // the child's translationX.
            val chain = SpringChain.create()
            val childCount = ll_setting.childCount
            for (i in 0 until childCount) {
                val childView = ll_setting.getChildAt(i)
                chain.addSpring(object : SimpleSpringListener() {
                    override fun onSpringUpdate(spring: Spring) {
                        childView.setTranslationX(spring.currentValue.toFloat())
                    }
                })
            }

            val springs = chain.allSprings
            val springCount = springs.size
            for (i in 0 until springCount) {
                val spring = springs[i]
                // Every spring starts at 1080 px, which places the children off to the right.
                spring.setCurrentValue(1080.0)
            }

            // Only the control spring gets an end value. The chain makes each following spring
            // trail the one before it, so the children slide in to 0 one after another.
            val topSpring = chain.setControlSpringIndex(0).controlSpring
            topSpring.setEndValue(0.0)
        } else {
            // A second tap hides the panel at once, with no animation.
            ll_setting.visibility = View.GONE
        }
        resetHandlerCount()
    }

    private fun hideSetting() {
        val ll_setting = findViewById<ViewGroup>(R.id.ll_setting)
        if (ll_setting.visibility == View.VISIBLE) {
            ll_setting.visibility = View.GONE
        }
    }

    /**
     * Hides the settings 2 seconds after a click
     */
    private fun hiddenSetting4Click() {
        val ll_setting = findViewById<ViewGroup>(R.id.ll_setting)
        if (ll_setting.visibility == View.VISIBLE) {
            // The hide is posted on the view rather than the handler, so neither resetHandlerCount
            // nor removeCallbacksAndMessages in onDestroy cancels it.
            ll_setting.postDelayed({ ll_setting.visibility = View.GONE }, 2000)
        }
    }

    override fun onFlippedToPage(v: PBFlipView?, position: Int, id: Long) {
        var newpictureBookName = pictureBookName?.takeIf {
            it.isNotEmpty()
        } ?: "-"// "-" as placeholder when there is no name

        // play time tracking
        if (position + 1 < mPictureBookList.size) {
            AnalysisBehaviorPointRecorder.getInstance().getPointProvider()?.let {
                val pageCode = getPageCode(this)

                val sourceCode = getSourceCode(this)

                val params = JSONObject()
                params.put("pictureBookId", pictureBookId)
                // Time since inTime, which is reset just below for the next report.
                params.put("playTime", System.currentTimeMillis() - inTime)
                // page number is 1-based
                params.put("picturebookPage", position + 1)
                params.put("pictureSessionId", pictureSessionID)
                params.put("pictureBookName", newpictureBookName)
                it.pictureBookPlayTime(pageCode, sourceCode, params)
            }
        }

        inTime = System.currentTimeMillis()// entry time of the new page
        // Pending turns and the old page's audio are cleared before the new page's audio or timer
        // is set up.
        handler.removeMessages(autoNextPageMsg)
        stopPlayVoice()
        // the new page's word cards (pageNo counts from 1)
        showLetters(position + 1)
        // Stays null on a page without audio; iv_fanye and the dialog handlers read it.
        currentAudioUrl = null
        if (mAdapter?.getItemData(position)?.audioUrl?.isNotEmpty() == true) {
            currentAudioUrl = mAdapter?.getItemData(position)?.audioUrl
            if (isAudio) {
                playVoice(mAdapter?.getItemData(position)?.audioUrl)
            } else if (autoNext) {
                // With reading off, a page with audio waits for its duration field in seconds. A
                // duration of 4 gives a 4000 ms delay.
                handler.sendEmptyMessageDelayed(autoNextPageMsg, mAdapter?.getItemData(position)?.duration!! * 1000)
            }
        } else {
            if (autoNext) {
                handler.sendEmptyMessageDelayed(autoNextPageMsg, 3000)
            }
        }
    }

    /**
     * translationY 0 means the bar is already shown. Otherwise it slides and fades in over 300 ms
     * and is hidden again after 5 s.
     */
    private fun showTitleBar() {
        if (rl_titleBar.translationY == 0f) {
            return
        }
        rl_titleBar.animate().translationY(0f).setDuration(300).start()
        rl_titleBar.animate().alpha(1f).setDuration(300).start()
        handler.sendEmptyMessageDelayed(hideTitleBarMsg, 5000)
    }

    /**
     * Page list button click
     */
    private fun ivListClick() {
        // translationY 0 counts as shown. Hiding slides the bar 113 dp down and fades it out;
        // showing also selects the current page in the strip and scrolls to it.
        if (ll_bottom.translationY == 0f) {
            ll_bottom.animate()
                .translationY(dp2px(113).toFloat()).setDuration(300)
                .start()

                ll_bottom.animate().alpha(0f).setDuration(300).start()
        } else {
            ll_bottom.visibility = View.VISIBLE
            ll_bottom.animate().translationY(0f).setDuration(300).start()

                ll_bottom.animate().alpha(1f).setDuration(300).start()

            mRecycleAdapter.setSelectItem(mRecycleAdapter.getItem(flip_view.currentPage))
            recycleView.scrollToPosition(flip_view.currentPage)
        }
        hideSetting()
        resetHandlerCount()
    }

    private fun hideRightContent() {
        pbRightView?.hide()
    }

    private fun hideRecycleView() {
        // Same hide animation as in ivListClick, applied only while the bar is shown.
        if (ll_bottom.translationY == 0f) {
            ll_bottom.animate()
                .translationY(dp2px(113).toFloat()).setDuration(300)
                .start()

                ll_bottom.animate().alpha(0f).setDuration(300).start()

        }
    }

    /**
     * Hides the title bar
     */
    private fun hideTitleBar() {
        // Moves the bar 50 dp up, after which showTitleBar's translationY check treats it as
        // hidden.
        if (rl_titleBar.translationY == 0f) {
            rl_titleBar.animate()
                .translationY(-dp2px(50).toFloat()).setDuration(300)
                .start()

                rl_titleBar.animate().alpha(0f).setDuration(300).start()

        }
    }

    private fun dealTitleBar() {
        // Toggles the title bar: it either hides it 42 dp up, or shows it and schedules the 5 s
        // hide.
        if (rl_titleBar.translationY == 0f) {
            rl_titleBar.animate()
                .translationY(-dp2px(42).toFloat()).setDuration(300)
                .start()

                rl_titleBar.animate().alpha(0f).setDuration(300).start()
        } else {
            rl_titleBar.animate().translationY(0f).setDuration(300).start()

                rl_titleBar.animate().alpha(1f).setDuration(300).start()

            handler.sendEmptyMessageDelayed(hideTitleBarMsg, 5000)
        }
    }

    /**
     * Toggles the title bar, while the thumbnail bar and the settings are only ever closed here.
     */
    fun dealViewHideOrShow() {
        dealTitleBar()
        hideRecycleView()
        hideSetting()
    }

    /**
     * Null until the first page list arrives. The getItemData reads in onFlippedToPage go through
     * it.
     */
    private var mAdapter: PictureBookFlipAdapter? = null

    /**
     * Built with the thread that creates the activity, so all three messages run on the main
     * thread and may touch views.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == autoNextPageMsg) {
                if (flip_view.currentPage + 1 >= 0 && flip_view.currentPage + 1 <= flip_view.pageCount - 1) {
                    // A turn past the free pages shows the open-member dialog through isFree2Flip
                    // and ends the auto-turn chain.
                    if (!isFree2Flip(flip_view.currentPage + 1)) {
                        removeMessages(autoNextPageMsg)
                        return
                    }
                    flip_view.smoothFlipTo(flip_view.currentPage + 1)
                } else {
                    removeMessages(autoNextPageMsg)
                }
            } else if (msg.what == hideTitleBarMsg) {
                // The hide message closes the title bar, settings, side panel and thumbnail bar
                // together.
                hideTitleBar()
                hideSetting()
                hideRightContent()
                hideRecycleView()
            } else if (msg.what == removeAutoNextPageMsg) {
                // resetHandlerCount sends this message on each interaction. The pending hide is
                // replaced, so the controls hide 5 s after the latest touch.
                removeMessages(hideTitleBarMsg, null)
                sendEmptyMessageDelayed(hideTitleBarMsg, 5000)
            }
        }
    }

    override fun onOverFlip(
        v: PBFlipView?, overFlippingPrevious: Boolean,
        overFlipDistance: Float, flipDistancePerPage: Float
    ) {
        // Over-flipping only logs the distance; no page or state changes.
        Log.i("overflip", "overFlipDistance = $overFlipDistance")
    }

    override fun getLayoutResId(): Int {
        return R.layout.acticity_picture_book
    }

    override fun isUseEventBus(): Boolean {
        return true
    }

    override fun onAnimEnd() {
    }

    /**
     * Whether the user is logged in when tapping the word card
     */
    override fun canCollect(): Boolean {
        // showTitleBar also schedules the bar's hide. A logged-out user is sent to login, and
        // false tells the caller the card is not collected.
        showTitleBar()
        var isLogin = KsRouterHelper.loginProvider()?.isLogined() ?: false
        if (!isLogin) {
            KsRouterHelper.login().login()
        }
        return isLogin
    }

    /**
     * The player collected a word card
     */
    override fun onCollect(c: String) {
        // Records the player's own collect and stops the exit gift. It then reports the
        // interaction type tied to the animation in use: 3 for mode 1, 2 for mode 2.
        resetHandlerCount()
        vm.collectWord(c, 0)
        needSystemGive = false// collected by the player

        when (randomAnimationMode) {
            1 -> AnalysisBehaviorPointRecorder.getInstance().getPointProvider()?.run {
                val pageCode = getPageCode(this@PictureBookActivity)
                val sourceCode = getSourceCode(this@PictureBookActivity)
                    val params = JSONObject()
                    params.put("cartoonInteractType", "3")
                    pictureBookLetterClick(pageCode, sourceCode, params)
            }
            2 -> AnalysisBehaviorPointRecorder.getInstance().getPointProvider()?.run {
                val pageCode = getPageCode(this@PictureBookActivity)
                val sourceCode = getSourceCode(this@PictureBookActivity)
                    val params = JSONObject()
                    params.put("cartoonInteractType", "2")
                    pictureBookLetterClick(pageCode, sourceCode, params)
            }
        }
    }

    /**
     * Returns a page number drawn from listRandom and removes it from the list; returns 1 once the
     * list is empty.
     */
    private fun randomIndex(): Int? {
        var random = Random()
        if (Math.random() > 0.3) {
        }
        var randomPosition: Int
        if (listRandom.size > 0) {
            // nextInt needs a bound above 0: a list with one entry takes its only index.
            randomPosition = random.nextInt(maxOf(listRandom.size - 1, 1))
            // the last index is not shifted
            if (randomPosition < listRandom.size - 2) {
                // Example with five entries: nextInt(4) gives 0 to 3. Positions 0, 1 and 2 move up
                // to 1, 2 and 3, and 3 stays, so slots 1 to 3 are the ones taken.
                randomPosition++
            }
            var next = listRandom[randomPosition]
            // The chosen slot is removed by index, so that page is not picked again.
            listRandom.removeAt(randomPosition)

            return next
        }
        // Once every page has been used, all further words go to page 1.
        return 1
    }

    /**
     * Shows the word card animation for the given page
     */
    private fun showLetters(position: Int) {
        // position is 1-based, matching pageNo. For each letter on that page not yet shown, this
        // makes the controller visible, starts the animation chosen by randomAnimationMode with
        // the word and its card level, and then marks the letter shown.
        letters?.let {
            for (item in it) {
                var disPageNo = item.pageNo!!
                // Letters whose page number exceeds the flip view's page count are never shown.
                if (disPageNo <= flip_view.pageCount) {
                    if (item?.pageNo.let{ it1 -> position == it1}) {
                        if (item.hasShown) {// each animation plays only once
                            continue
                        }
                        card_anim_controller.visibility = View.VISIBLE
                        when (randomAnimationMode) {
                            1 -> {
                                var cardCardView = card_anim_controller.getCardAnimView(1)
                                var cardAnimView = (cardCardView as CardAnimPictureBookCard)
                                item.word?.word?.let { it1 -> cardAnimView.startAnim(item.word.cardLevel, it1) }
                            }
                            2 -> {
                                var cardAnimView = card_anim_controller.getCardAnimView(2) as CardAnimRabbit
                                item.word?.word?.let {it1 -> cardAnimView.startAnim(item.word.cardLevel, it1) }
                            }
                        }
                        KsLog.i("字卡展示信息", "当前展示：", item.toString())
                        item.hasShown = true
                    }
                }
            }
        }
    }

    private fun setLetters(it: WordCardListBean) {
        // Clears the current animation view, then gives each word a page from randomIndex. With a
        // count of 0, letters keeps its earlier value.
        var cardAnimView = card_anim_controller.getCardAnimView(randomAnimationMode)
        cardAnimView?.clearScreen()  // clear the screen before new content
        if (it.count > 0) {
            letters = it.wordList?.map {
                var index = randomIndex()
                if (index == 0) {
                    // Page 0 is drawn again, so each word takes one page (two for page 0).
                    index = randomIndex()
                }
                LetterLevel(it, index, false)
            }
        }
        // Page one is checked at once, since no flip has happened yet to show its cards.
        showLetters(1)
    }

    @Subscribe
    fun loginResult(event: LoginEventType?) {
        event ?: return
        // Event type 1001 reloads the list only for a VIP, and 1003 always reloads it; other types
        // are ignored. A reload goes through the pictureBookLiveData observer again.
        when (event.type) {
            1001 -> {
                KsRouterHelper.loginProvider()?.run {
                    if (isVip()) {
                        vm.getPictureBookList(pictureBookId)
                    }
                }
            }
            1003 -> {
                vm.getPictureBookList(pictureBookId)
            }
        }
    }

    private fun resetHandlerCount() {
        // Posted rather than handled inline, so the hide countdown is replaced on the handler's
        // own queue.
        handler.sendEmptyMessage(removeAutoNextPageMsg)
    }

    /**
     * Pauses the voice while the open-member dialog shows and resumes it afterwards
     */
    @Subscribe
    fun showOrHideOpenMemberDialog(event: OpenMemberShowStateEventType) {
        // Ignored unless this activity is on top. SHOW pauses only if playing, and HIDE resumes
        // unless the activity is finishing.
        if (ActivityTaskManager.getInstance().topActivity !is PictureBookActivity) {
            return
        }
        if (event.type == OpenMemberShowStateEventType.SHOW) {
            if (KsShortVoicePlayManager.getInstance()?.isPlaying()!!) {
                KsShortVoicePlayManager.getInstance()?.pauseVoice(currentAudioUrl)
            }
        } else if (event.type == OpenMemberShowStateEventType.HIDE) {
            if (!isFinishing) {
                KsShortVoicePlayManager.getInstance()?.also {
                    it?.resumeVoice()
                }
            }
        }
    }

    /**
     * Pauses the voice while the login dialog shows and resumes it afterwards
     */
    @Subscribe
    fun showOrHideLoginDialog(event: LoginShowStateEventType) {
        // Same rules as the open-member handler, for the login dialog.
        if (ActivityTaskManager.getInstance().topActivity !is PictureBookActivity) {
            return
        }
        if (event.type == LoginShowStateEventType.SHOW) {
            if (KsShortVoicePlayManager.getInstance()?.isPlaying()!!) {
                KsShortVoicePlayManager.getInstance()?.pauseVoice(currentAudioUrl)
            }
        } else if (event.type == LoginShowStateEventType.HIDE) {
            if (!isFinishing) {
                KsShortVoicePlayManager.getInstance()?.also {
                    it?.resumeVoice()
                }
            }
        }
    }

    /**
     * Pauses the voice while the parent verify dialog shows and resumes it afterwards
     */
    @Subscribe
    fun showOrHideParentDialog(event: ParentVerifyShowStateEventType) {
        // Same rules as the open-member handler, for the parent verify dialog.
        if (ActivityTaskManager.getInstance().topActivity !is PictureBookActivity) {
            return
        }
        if (event.type == ParentVerifyShowStateEventType.SHOW) {
            if (KsShortVoicePlayManager.getInstance()?.isPlaying()!!) {
                KsShortVoicePlayManager.getInstance()?.pauseVoice(currentAudioUrl)
            }
        } else if (event.type == ParentVerifyShowStateEventType.HIDE) {
            if (!isFinishing) {
                KsShortVoicePlayManager.getInstance()?.also {
                    it?.resumeVoice()
                }
            }
        }
    }


    override fun onPause() {
        super.onPause()
        // Pauses the current page's audio only if the player reports it is playing; onResume
        // resumes it.
        KsShortVoicePlayManager.getInstance()!!.apply {
            if (isPlaying()) {
                pauseVoice(currentAudioUrl)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen: it records listen history, resumes the voice, and
        // sends both the show report and the VIP entrance exposure each time.
        vm.updateListenHistory(pictureBookId.toString(),1,0)
        KsShortVoicePlayManager.getInstance()?.also {
            it?.resumeVoice()
        }
        val bookName = pictureBookName?.takeIf {
            it.isNotEmpty()
        } ?: "-"// "-" as placeholder when there is no name
        // picture book show tracking
        AnalysisBehaviorPointRecorder.getInstance().getPointProvider()?.run {
            val pageCode = getPageCode(this@PictureBookActivity)

            val sourceCode = getSourceCode(this@PictureBookActivity)

            val params = JSONObject()
            params.put("pictureBookId", pictureBookId)

            params.put("pictureBookName", bookName)
            trackPictureBookShow(pageCode, sourceCode, params)
        }

        // VIP entrance exposure tracking
        AnalysisBehaviorPointRecorder.getInstance().getPointProvider()?.run {
            val pageCode = getPageCode(this@PictureBookActivity)
            val vipStatus = KsRouterHelper.loginProvider()?.user?.vip?.vipStatus
            trackVIPOpenEnterShow(pageCode, vipStatus, getSourceCode(this@PictureBookActivity))
        }
    }

    override fun onDestroy() {
        // The player is released before the base onDestroy runs.
        KsShortVoicePlayManager.getInstance()?.also {
            it?.releasePlayer()
        }
        super.onDestroy()
        // If no card was collected, the first word is given as a system gift (second argument 1,
        // against 0 for the player's own collect). The view model's scope is cancelled by now,
        // so the request goes out on its own.
        if (needSystemGive) { // the player left without collecting, hand out the first card
            letters?.let {
                GlobalScope.launch(Dispatchers.IO) { HomeRepository.collectWord(it[0].word.word, 1) }
            }
        }
        // The handler is cleared last, so no queued turn or hide reaches the destroyed views.
        handler.removeCallbacksAndMessages(null)
    }

    override fun smoothFlipTo(toPage: Int): Boolean {
        // Answers with isFree2Flip, which also shows the open-member dialog when it returns false.
        return isFree2Flip(toPage)
    }

    override fun flipToPage(toPage: Int) {
        // Shows the 1-based page over pageCount; index 2 with 11 pages reads "3/11".
        tv_num.text = "" + (toPage + 1) + "/" + flip_view?.pageCount
    }
    private fun isFree2Flip(toPage: Int): Boolean {
        // Example: a paid book with freeNum 3 allows index 2 but blocks index 3 (3 > 2) for a
        // non-VIP, showing the open-member dialog. Free books and VIPs always pass.
        if (!isFreeBook && toPage > freeNum - 1 && !LoginHolder.isVip()) {
            KsRouterHelper.mineProvider()?.showOpenMemberDialog(OPEN_MEMBER_TYPE.PICTURE_BOOK_PLAY_PAGE.type)
            return false
        }
        return true
    }
}
