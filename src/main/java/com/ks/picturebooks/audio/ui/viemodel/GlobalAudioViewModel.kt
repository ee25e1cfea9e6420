/*
 * Holds app-wide audio playback state for the album player, exposed as LiveData, and forwards user
 * actions to a lazily created KsPlayerManager. Play starts by loading history
 * (getHistoryAndStartPlay), then the album list (getList). resetAlbum hands the tracks to the
 * player. Each onSoundSwitch callback then loads that story's detail and word cards through
 * getAudioInfo and getWordCardList. Player callbacks post numeric states, progress and buffer
 * values, and most actions upload the listening position through updateProgress. albumId,
 * contentId and lastGoOnTime are shared between these steps, and lastGoOnTime carries a resume
 * offset that only the first detail load after resetAlbum uses.
 */
package com.ks.picturebooks.audio.ui.viemodel

import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ks.component.audioplayer.control.mode.PlayMode
import com.ks.component.audioplayer.data.exception.KsPlayerException
import com.ks.component.audioplayer.data.protocol.Album
import com.ks.component.audioplayer.data.protocol.Track
import com.ks.component.audioplayer.player.client.KsPlayerManager
import com.ks.component.audioplayer.player.dispatcher.callback.IKsCommonDataListener
import com.ks.component.audioplayer.player.dispatcher.callback.IKsPlayerSeekListener
import com.ks.component.audioplayer.player.dispatcher.callback.IKsPlayerStatusListener
import com.ks.frame.base.BaseApplication
import com.ks.frame.log.KsLog
import com.ks.frame.net.bean.KsResult
import com.ks.kvlight.MMKvUtils
import com.ks.picturebooks.audio.R
import com.ks.picturebooks.audio.data.AudioDetail
import com.ks.picturebooks.audio.data.AudioHistoryBean
import com.ks.picturebooks.audio.data.AudioPlayListBean
import com.ks.picturebooks.audio.data.AudioRepository
import com.ks.picturebooks.audio.model.StoryVo
import com.ks.picturebooks.audio.utils.AnalysisListener
import com.ks.picturebooks.audio.utils.RequestErrorDialog
import com.ks.picturebooks.audio.utils.timerclose.TimerCloseManager
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.provider.OPEN_MEMBER_TYPE
import com.ks.picturebooks.router.KsRouterHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * These are the values posted to mPlayState: onPlayStart posts 0, onPlayPause 1, onPlayStop and
 * inValidAuthorization 2, and onSoundPlayComplete 3.
 */
const val COMPLETE = 3
const val PAUSED = 1
const val PLAYING = 0
const val STOPED = 2

const val AUDIO_LOOP_KEY = "AUDIO_LOOP_KEY_ASDFJDSAGJAIEJFAP"
/**
 * The albumId setter and hasListen use this same string as a literal MMKV key, so the three must
 * be kept equal.
 */
const val AUDIO_ALBUN_RECORD_KEY = "AUDIO_ALBUN_RECORD_KEY_DHJGAHUQHEUIQHR"

/**
 * An object, so a single instance and its LiveData outlive any screen. It registers itself as the
 * player's status and seek listener when audioPlayerProvider is first used.
 */
internal object GlobalAudioViewModel : ViewModel(), IKsPlayerStatusListener, IKsPlayerSeekListener {
    val lettersController = LettersController()
    val storyEnergy = MutableLiveData<Int>()
    /**
     * Resume offset in milliseconds for the next detail load; -1 means start from the beginning.
     */
    var lastGoOnTime = -1L
    val loginProvider = KsRouterHelper.loginProvider()
    /**
     * Created on first use. Any call on it from this object, including isPlaying or getPlayMode,
     * therefore also installs all the listeners below.
     */
    val audioPlayerProvider: KsPlayerManager by lazy {
        KsPlayerManager.getInstance(BaseApplication.getApplication()).apply {
            addOnConnectedListerner(object : KsPlayerManager.IConnectAndDisConnectListener {
                override fun onConnected() {
                    dotAddon("ksPlayerManager onConnected ")
                    // Removes itself after the first connect, so later reconnects are not logged
                    // here.
                    this@apply.removeOnConnectedListerner(this)
                    KsLog.i(" ======= onConnected ")
                }

                override fun onDisconnected() {
                    dotAddon("ksPlayerManager onDisconnected ")
                    KsLog.i(" ======= onDisconnected ")
                    // A disconnect is shown to observers as a pause by posting state 1.
                    onPlayPause()
                }
            })
            addPlayerStatusListener(this@GlobalAudioViewModel)
            setPlayerSeekListener(this@GlobalAudioViewModel)
            setPlayerDataAnalysisListener(AnalysisListener)
            setCommonDataListener(object : IKsCommonDataListener {
                // Returns empty lists for both neighbour lists, so the player is given no tracks
                // beyond the list set in resetAlbum.
                override fun getPreTrackList(): MutableList<Track>? = mutableListOf()

                override fun getNextTrackList(): MutableList<Track>? = mutableListOf()

                override fun inValidAuthorization(
                    source: Track?,
                    code: Int,
                    message: String?
                ) {
                    KsLog.e("inValidAuthorization $source")
                    dotAddon("inValidAuthorization $source")
                    // Moves the player into paused, posts the stopped state and zero progress, and
                    // adds this object as a status listener again before code 6000 is handled.
                    this@apply.manualChangePauseStaus()
                    mPlayState.postValue(2)
                    this@apply.addPlayerStatusListener(this@GlobalAudioViewModel)
                    mProgress.postValue(Pair(0L, 0L))
                    if (code == 6000) {
                        //需要鉴权
                        if (mPlayerShow.value == true) {
                            // While the full player is shown, at most one open-member dialog
                            // exists at a time. The ON_DESTROY observer clears the reference so a
                            // later 6000 code can open a new one.
                            if (showOpenMemberDialog == null) {
                                showOpenMemberDialog =
                                    KsRouterHelper.mineProvider()?.showOpenMemberDialog(OPEN_MEMBER_TYPE.STORY_PLAY_PAGE.type)
                                showOpenMemberDialog?.lifecycle?.addObserver(object :
                                    LifecycleObserver {
                                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                                    fun onDestroy() {
                                        showOpenMemberDialog = null
                                    }
                                })
                            }
                        } else {
                            // When the full player is not showing, a voice tip is played instead
                            // of a dialog.
                            KsRouterHelper.mineProvider()?.playOpenMemberTipVoice(OPEN_MEMBER_TYPE.STORY_PLAY_PAGE.type)
                        }
                    } else {

                        // Every code other than 6000 only shows a long toast with the code
                        // formatted into the player_error string.
                        Toast.makeText(
                            BaseApplication.getApplication(),
                            BaseApplication.getApplication().getString(R.string.player_error, code),
                            Toast.LENGTH_LONG
                        ).show()
                    }

                }

            })
        }
    }
    /**
     * Non-null only between showing the open-member dialog and its destroy event.
     */
    private var showOpenMemberDialog: DialogFragment? = null

    val mPlayerShow = MutableLiveData<Boolean>()

    /**
     * 只有缓存改变才会回调
     */
    val mBufferData = MutableLiveData<Long>()
    val mPlayState = MutableLiveData<Int>()

    /**
     * Seek完成前拖动会有此状态
     */
    val mPlaySeekState = MutableLiveData<Boolean>()
    val mProgress = MutableLiveData<Pair<Long, Long>>()
    val playListData = MutableLiveData<List<StoryVo>?>()
    val historyData = MutableLiveData<AudioHistoryBean.Play?>()
    /**
     * Default "-1". Setting any value, even a blank one, first posts a null playlist; a blank
     * value keeps the old id, and the resulting id is then stored in MMKV.
     */
    var albumId: String = "-1"
        set(value) {
            unMountOldAlbum()
            if (value.isNotBlank()) {
                field = value
            }
            MMKvUtils.put("AUDIO_ALBUN_RECORD_KEY_DHJGAHUQHEUIQHR", field)
        }
    var contentId: String = "-1"
    private val repository = AudioRepository()
    val audioDetailData = MutableLiveData<Pair<AudioDetail?, Long>?>()
    private var albumVo: AudioDetail.AlbumVo? = null


    fun isPlaying(): Boolean {
        return audioPlayerProvider.isPlaying()
    }

    fun getPlayMode(): PlayMode {
        return audioPlayerProvider.getPlayMode()
    }

    /**
     * The mode chosen in this app; onPlayStart applies it to the player again at every start.
     */
    var mPlayMode: PlayMode = PlayMode.PLAY_MODEL_LIST_LOOP
    fun isSingleLoop(): Boolean {
        return audioPlayerProvider.getPlayMode().name == PlayMode.PLAY_MODEL_SINGLE_LOOP.name
    }

    fun setSingleLoopMode() {
        dotAddon("ksPlayerManager setSingleLoopMode ")
        mPlayMode = PlayMode.PLAY_MODEL_SINGLE_LOOP
        audioPlayerProvider.setPlayMode(PlayMode.PLAY_MODEL_SINGLE_LOOP)
    }

    fun setListLoopMode() {
        dotAddon("ksPlayerManager setListLoopMode ")
        mPlayMode = PlayMode.PLAY_MODEL_LIST_LOOP
        audioPlayerProvider.setPlayMode(PlayMode.PLAY_MODEL_LIST_LOOP)
    }

    /**
     * Uses the last posted state, not the player: any value other than 0, including null before
     * the first callback, leads to play().
     */
    fun playOrPause() {
        dotAddon("ksPlayerManager playOrPause ")
        updateProgress()
        if (mPlayState.value != 0) {
            audioPlayerProvider.play()
        } else {
            audioPlayerProvider.pause()
        }
    }

    fun next() {
        dotAddon("ksPlayerManager next ")
        updateProgress()
        // Only in single loop does this wrap by hand: with 5 tracks at index 4, play(0, 0)
        // restarts the list. Otherwise the player's own playNext decides.
        if (isSingleLoop()) {
            val max = audioPlayerProvider.getPlayList()?.lastIndex ?: 0
            if (audioPlayerProvider.currentIndex == max) {
                play(0, 0)
            } else {
                audioPlayerProvider.playNext()
            }
        } else {
            audioPlayerProvider.playNext()
        }
    }

    fun pre() {
        dotAddon("ksPlayerManager pre ")
        updateProgress()
        // Same wrap in the other direction: at index 0 in single loop, play(lastIndex, 0) jumps to
        // the last track; with a null playlist lastIndex falls back to 0.
        if (isSingleLoop()) {
            if (audioPlayerProvider.currentIndex == 0) {
                val max = audioPlayerProvider.getPlayList()?.lastIndex ?: 0
                play(max, 0)
            } else {
                audioPlayerProvider.playPre()
            }
        } else {
            audioPlayerProvider.playPre()
        }
    }

    fun getCurrentIndex(): Int {
        return audioPlayerProvider.currentIndex
    }

    fun getCurrSound(): Track? {
        return audioPlayerProvider.currSound
    }

    fun getPlayCurrPositon(): Long {
        return audioPlayerProvider.playCurrPositon
    }

    fun getDuration(): Long {
        return audioPlayerProvider.duration
    }

    /**
     * Needs a non-blank albumId. A failed history request shows a retry dialog on the main thread,
     * and retrying runs the whole chain again.
     */
    fun getHistoryAndStartPlay() {
        if ("" == albumId || albumId.isBlank()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.getHistory(albumId, contentId)
            if (result is KsResult.Success) {
                val playTime = result.data?.play?.playTime ?: 0
                // playTime is in seconds and a missing history gives an empty id, which makes
                // getList start at track 0.
                getList(result.data?.play?.contentId ?: "", playTime)
            } else if (result is KsResult.Error) {
                viewModelScope.launch(Dispatchers.Main) {
                    RequestErrorDialog.showWarnDialogAndRetry(result) {
                        getHistoryAndStartPlay()
                    }
                }
            }
        }
    }

    /**
     * startPos is in seconds and is converted to milliseconds for resetAlbum. Every branch ends in
     * a single resetAlbum call, or none when the list is empty and no history id was given.
     */
    public fun getList(historyId: String, startPos: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.getStorylist(albumId)
            if (result is KsResult.Success) {
                // Setting albumId through its setter posts a null playlist first; the full list is
                // posted later by resetAlbum.
                result.data?.albumVo?.let {
                    albumId = it.id.toString()
                }
                // mapBean2Vo must run before resetAlbum because it stores albumVo, which
                // mapVo2Track reads for each Track's Album.
                var bean = mapBean2Vo(result.data)
                bean?.let { it ->
                    if (historyId.isBlank()) {
                        it.pageList?.let { list ->
                            if (list.firstOrNull() != null) {
                                resetAlbum(
                                    it,
                                    0,
                                    0L
                                )
                            }
                        }
                        return@launch
                    }
                    // The first track whose contentId matches the history id resumes at its saved
                    // time; return@launch stops the search and skips the fallback below.
                    it.pageList?.forEachIndexed { i, audio ->
                        if (audio.contentId == historyId) {
                            resetAlbum(it, i, startPos * 1000L)
                            return@launch
                        }
                    }
                    // No track matched the history id, so play starts from the first track at time
                    // 0.
                    resetAlbum(it, 0, 0L)
                }
            } else if (result is KsResult.Error) {
                viewModelScope.launch(Dispatchers.Main) {
                    RequestErrorDialog.showWarnDialogAndRetry(result) {
                        getList(historyId, startPos)
                    }
                }
            }
        }
    }

    /**
     * pos is in seconds, so play(2, 30) starts track 2 at 30000 ms. The call is moved to the main
     * thread so IO coroutines can call it.
     */
    fun play(index: Int, pos: Int) {
        dotAddon("ksPlayerManager play $index -> $pos ")
        viewModelScope.launch(Dispatchers.Main) {
            audioPlayerProvider.play(index, pos * 1000L)
        }
    }

    fun play() {
        dotAddon("ksPlayerManager play ")
        audioPlayerProvider.play()
    }

    /**
     * Clears the word cards and posts a null detail before the request, so observers see a loading
     * gap. A failed request leaves the detail null.
     */
    private fun getAudioInfo(contentId: String) {
        lettersController.clear()
        audioDetailData.postValue(null)
        this.contentId = contentId
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.getAudioDetail(contentId, albumId)
            if (result is KsResult.Success) {
                // Converts the resume offset to a fraction of the story: 30000 ms over a
                // 120-second duration gives 0.25. The default -1 gives a negative value, which
                // marks no card as already passed.
                var startPercent =
                    lastGoOnTime.toFloat() / (1000 * (result.data?.contentVo?.duration ?: 0))
                getWordCardList(contentId, startPercent)
                audioDetailData.postValue(Pair(result.data, lastGoOnTime))
                // Reset after posting so later track switches inside the same album start with no
                // resume offset.
                lastGoOnTime = -1L
            }
        }
    }

    private fun unMountOldAlbum() {
        playListData.postValue(null)
    }

    /**
     * Every caller here uses the default autoPlay true, which makes the player start at once.
     * False would only load the list.
     */
    private fun resetAlbum(
        newVo: StoryVo,
        index: Int,
        startTime: Long,
        autoPlay: Boolean = true,
    ) {
        // A start time of 0 is stored as -1, so getAudioInfo treats it as no resume offset.
        if (startTime != 0L) {
            lastGoOnTime = startTime
        } else {
            lastGoOnTime = -1
        }
        playListData.postValue(arrayListOf(newVo))
        viewModelScope.launch(Dispatchers.Main) {
            // A null pageList gives no tracks, and then neither the player nor the listener
            // registration is touched.
            mapVo2Track(newVo)?.let {
                AnalysisListener.resetTime()
                if (autoPlay) {
                    KsLog.e(" ====== ${it.size} $index")
                    audioPlayerProvider.playList(
                        it,
                        index, startTime
                    )
                } else {
                    audioPlayerProvider.setPlayList(
                        it,
                        index,
                        startTime
                    )
                }
                audioPlayerProvider.addPlayerStatusListener(this@GlobalAudioViewModel)
            }
        }
    }

    private fun mapVo2Track(vo: StoryVo): List<Track>? {
        return vo.pageList?.map {
            Track().apply {
                //自定义参数
                extraMap = hashMapOf<String, String>()
                // The player copies this id back in onSoundSwitch, which is how contentId follows
                // the playing track.
                extraMap.put("audioId", it.contentId)
                trackTitle = it.contentName
                trackIntro = it.desc
                coverUrlSmall = it.coverUrl
                coverUrlLarge = it.coverUrl
                coverUrlMiddle = it.coverUrl
                duration = it.duration ?: 0
                // A track is marked free when the user is VIP, when the album is free, or when the
                // story's isAudit is true, checked in that order.
                setFree(
                    if (loginProvider?.isVip == true) {
                        true
                    } else if (vo.albumVo?.isFree == true) {
                        true
                    } else {
                        it.isAudit == true
                    }
                )
                // contentId must be numeric; a non-numeric string makes toLong throw
                // NumberFormatException.
                setDataId((it.contentId ?: "-1").toLong())
                album = Album().apply {
                    albumId = this@GlobalAudioViewModel.albumVo?.id?.toLong() ?: 0L
                    albumTitle = this@GlobalAudioViewModel.albumVo?.albumName
                    coverUrlLarge = this@GlobalAudioViewModel.albumVo?.coverUrl
                    coverUrlMiddle = this@GlobalAudioViewModel.albumVo?.coverUrl
                    coverUrlSmall = this@GlobalAudioViewModel.albumVo?.coverUrl
                }
            }
        }
    }

    /**
     * Returns null only for a null bean. Otherwise it copies the paging fields and turns each list
     * entry into a StoryVo.Audio, keeping null entries as audios with null fields.
     */
    private fun mapBean2Vo(bean: AudioPlayListBean?): StoryVo? {
        if (bean == null) {
            return null
        }
        // This side effect updates the album shown in later mapVo2Track calls.
        albumVo = bean.albumVo
        val vo = StoryVo()
        vo.hasNext = bean.hasNext
        vo.hasPrev = bean.hasPrev
        vo.pageNo = bean.pageNo
        vo.pageSize = bean.pageSize
        vo.totalCount = bean.totalCount
        vo.totalPage = bean.totalPage
        vo.albumVo = bean.albumVo
        vo.pageList = bean.pageList?.map {
            StoryVo.Audio().apply {
                albumVo = bean.albumVo
                aliasId = it?.aliasId
                contentId = it?.id
                duration = it?.duration
                contentName = it?.contentName
                coverUrl = it?.coverUrl
                desc = it?.contentDesc
                isAudit = it?.isAudit
                isFree = it?.isFree
            }
        }
        return vo
    }

    /**
     * The seek state stays true until onSeekComplete, onPlayStart or onError posts false.
     */
    fun seekTo(position: Int) {
        dotAddon("ksPlayerManager seekTo ")
        AnalysisListener.onDrag()
        updateProgress()
        mPlaySeekState.postValue(true)
        audioPlayerProvider.seekTo(position.toLong())
    }

    override fun onPlayStart() {
        dotAddon("ksPlayerManager onPlayStart ")
        updateProgress()
        mPlaySeekState.postValue(false)
        mPlayState.postValue(0)
        KsRouterHelper.mineProvider()?.dismissOpenMemberDialog()
        KsRouterHelper.mineProvider()?.destroyOpenMemberTipVoice()
        // Puts the app's chosen mode back on the player at each start.
        audioPlayerProvider.setPlayMode(mPlayMode)
    }

    override fun onPlayPause() {
        dotAddon("ksPlayerManager onPlayPause ")
        updateProgress()
        mPlayState.postValue(1)
    }

    override fun onPlayStop() {
        dotAddon("ksPlayerManager onPlayStop ")
        updateProgress()
        mPlayState.postValue(2)
    }

    /**
     * A one-shot flag set by markStop. The next completion stops the player and clears it.
     */
    var targetToStop = false
    override fun onSoundPlayComplete() {
        dotAddon("ksPlayerManager onSoundPlayComplete ")
        if (targetToStop) {
            targetToStop = false
            stop()
        }
        updateProgress()
        mPlayState.postValue(3)

        // Runs on every completion, including one that markStop turned into a stop.
        TimerCloseManager.notifyPlayComplete();
    }

    override fun onSoundPrepared() {
        dotAddon("ksPlayerManager onSoundPrepared ")
    }

    override fun onSoundSwitch(
        lastModelNew: Track?,
        playableModel: Track?,
    ) {
        dotAddon("ksPlayerManager onSoundSwitch ")
        // Tracks with no audioId extra leave contentId unchanged and load no detail.
        playableModel?.extraMap?.get("audioId")?.let {
            contentId = it
            getAudioInfo(contentId)
        }
    }

    override fun onBufferingStart() {
        dotAddon("ksPlayerManager onBufferingStart ")
        mBufferData.postValue(0)
    }

    override fun onBufferingStop() {
        dotAddon("ksPlayerManager onBufferingStop ")
    }

    /**
     * Does nothing until a detail has loaded. It uploads the player position in whole seconds, so
     * 65432 ms becomes 65, together with the story's duration.
     */
    fun updateProgress() {
        audioDetailData.value?.first?.contentVo?.let {
            updateListenHistory(
                albumId,
                contentId,
                (getPlayCurrPositon() / 1000).toInt(),
                it.duration ?: 0
            )
        }
    }

    override fun onError(exception: KsPlayerException?): Boolean {
        dotAddon("ksPlayerManager onError ")
        mPlaySeekState.postValue(false)
        Toast.makeText(
            BaseApplication.getApplication(),
            BaseApplication.getApplication()
                .getString(R.string.player_error, exception?.mWhat ?: 0),
            Toast.LENGTH_LONG
        ).show()
        updateProgress()
        return false
    }


    override fun onBufferProgress(position: Int) {
        // position is a percentage: 50 percent of a 200000 ms duration posts 100000.
        mBufferData.postValue((position) * getDuration() / 100)
    }


    override fun onPlayProgress(
        currPos: Long,
        duration: Long,
    ) {
        // Shows the position one second ahead, capped at duration: 4500 ms of a 5000 ms track
        // posts 5000.
        var nc = currPos + 1000
        if (nc > duration) {
            nc = duration
        }
        mProgress.postValue(Pair(nc, duration))
    }

    fun stop() {
        dotAddon("ksPlayerManager stop ")
        updateProgress()
        audioPlayerProvider.stop()
    }

    /**
     * Lets the current story finish instead of stopping now; see onSoundPlayComplete.
     */
    fun markStop() {
        targetToStop = true
    }

    fun pause() {
        dotAddon("ksPlayerManager pause ")
        audioPlayerProvider.pause()
        updateProgress()
    }

    /**
     * Pauses the player and clears all posted progress, list and detail values. The player's own
     * playlist is not cleared.
     */
    fun resetCurrData() {
        dotAddon("ksPlayerManager resetCurrData ")
        pause()
        mBufferData.postValue(0)
        mProgress.postValue(Pair(0L, 0L))
        playListData.postValue(null)
        audioDetailData.postValue(null)
    }

    /**
     * Returns true when a detail is loaded, the player has a current sound, or an album id is
     * stored. In the stored-id case it returns before the history request finishes, and
     * historyData is posted later.
     */
    fun hasListen(): Boolean {
        if (audioDetailData.value != null) {
            return true
        }
        if (audioPlayerProvider.currSound != null) {
            return true
        }
        var value = MMKvUtils.get("AUDIO_ALBUN_RECORD_KEY_DHJGAHUQHEUIQHR", "-1")
        if ("-1" != value && "" != value) {
            viewModelScope.launch(Dispatchers.IO) {
                val result = repository.getHistory(value.toString(), contentId)
                if (result is KsResult.Success) {
                    if (result.data?.play != null) {
                        historyData.postValue(result.data?.play)
                    } else {
                        historyData.postValue(null)
                    }
                }
            }
            return true
        }
        return false
    }

    override fun onSeekComplete(precent: Long) {
        mPlaySeekState.postValue(false)
        dotAddon("ksPlayerManager onSeekComplete ")
    }

    /**
     * startPercent is passed through to LettersController, which uses it to mark cards that fall
     * before the resume point.
     */
    fun getWordCardList(contentId: String, startPercent: Float) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.wordList(contentId)
            if (result is KsResult.Success) {
                lettersController.setLetters(result.data, startPercent)
            }
        }
    }

    /**
     * Does nothing unless the user is logged in.
     */
    fun collectWord(word: String, type: Int) {
        if (KsRouterHelper.loginProvider()?.isLogined == true) {
            viewModelScope.launch(Dispatchers.IO) {
                val result = repository.collectWord(word, type)
            }
        }
    }

    /**
     * Logged-out users get no request, and storyEnergy keeps its last value.
     */
    fun getWordEnergy() {
        if (KsRouterHelper.loginProvider()?.isLogined != true) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.getWordEnergy()
            if (result is KsResult.Success) {

                storyEnergy.postValue(result.data?.total)
            }
        }

    }

    /**
     * Runs in the background and does not wait; each call starts its own upload.
     */
    private fun updateListenHistory(
        albumId: String,
        contentId: String,
        playTime: Int,
        contentDuration: Int,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.uploadHistory(
                albumId,
                contentId,
                playTime,
                contentDuration,
            )
        }
    }

    /**
     * Does nothing when the recorder has no point provider.
     */
    fun dotAddon(s: String) {
        AnalysisBehaviorPointRecorder.getInstance().pointProvider?.trackAudioPlayActionAddOn(s)
    }

}
