/*
 * Keeps the player's ordered track queue together with a paging cursor, and works out which index
 * plays next or before under the current play mode. setPlayList seeds the list and the page
 * counters from a string parameter map. After that, setCurrIndex and the next/previous index
 * methods fetch more pages synchronously from the registered IKsCommonDataDispatcher whenever the
 * cursor comes within PRE_LOAD_INDEX tracks of either end. When mPositiveSeq is false, fetched
 * pages are reversed and attached at the opposite end, and permutePlayList flips the list and both
 * order flags in place. Bulk list changes lock on the list itself, while mCurrIndex is volatile
 * and read without a lock.
 */
package com.ks.component.audioplayer.control

import android.text.TextUtils
import com.ks.component.audioplayer.control.mode.PlayMode
import com.ks.component.audioplayer.data.protocol.PlayableModel
import com.ks.component.audioplayer.data.protocol.Track
import com.ks.component.audioplayer.player.dispatcher.IKsCommonDataDispatcher
import java.util.Collections

open class KsPlayerListControl {
    /**
     * Keys read from the map passed to setPlayList; LOCAL_IS_ASC, POSITIVE_SEQ and TOTAL_PAGE are
     * removed from that map when read, while the other keys stay in it.
     */
    var TOTAL_PAGE = "total_page"
    var POSITIVE_SEQ = "positive_seq"
    var COUNT = "count"
    var PAGE = "page"
    var PRE_PAGE = "pre_page"
    var LOCAL_IS_ASC = "local_is_asc"
    var ISASC = "isAsc"
    var ASC = "asc"

    private var mPlayMode: PlayMode = PlayMode.PLAY_MODEL_LIST
    private var mPlayList: MutableList<Track> = mutableListOf()
    @Volatile
    private var mCurrIndex = -1
    private var mLastIndex = -1

    private var mParam: HashMap<String, String>? = null
    private var mPageSize: Int = 0
        /**
         * The next page is fetched while this is below mTotalPage, and the value is incremented
         * after each non-empty fetch; mPrePageId counts down the same way for earlier pages.
         */
        private var mNextPageId: Int = 0
    private var mPrePageId: Int = 0
    private var mTotalPage: Int = 0
    private var mIKsCommonDataDispatcher: IKsCommonDataDispatcher? = null
    private var mLoading = false
    /**
     * Distance from either end of the list at which a page fetch is triggered.
     */
    var PRE_LOAD_INDEX = 10
    private var mCurrModel: PlayableModel? = null
    private var mLastModel: PlayableModel? = null
    /**
     * Reported by getPlayListOrder and toggled in permutePlayList, but only mPositiveSeq decides
     * where fetched pages are placed.
     */
    private var isAsc: Boolean = true
    private var mCurrSize: Int = 0
    private var mPositiveSeq = true // 是否正序 用于分页

    fun registePlayerCommonDataListener(l: IKsCommonDataDispatcher?) {
        mIKsCommonDataDispatcher = l
    }

    fun isLoading(): Boolean {
        return mLoading
    }

    fun setPlayMode(mode: PlayMode): PlayMode {
        mPlayMode = mode
        return mode
    }

    fun getPlayMode(): PlayMode {
        return mPlayMode
    }

    fun getPlayList(): MutableList<Track> {
        return mPlayList
    }

    /**
     * Clears the list, indices and paging state; mPlayMode, isAsc, mParam and the dispatcher are
     * kept.
     */
    fun resetPlayList() {
        synchronized(mPlayList) {
            mPlayList.clear()
            mNextPageId = 0
            mPrePageId = 0
            mPageSize = 0
            mTotalPage = 0
            mCurrIndex = -1
            mCurrSize = 0
            mLastIndex = -1
            mCurrModel = null
            mLastModel = null
            mPositiveSeq = true
        }
    }


    /**
     * Order flags are parsed before the reset. If both asc and isAsc are present, isAsc wins
     * because it is read second. A missing or non-"true" value gives false.
     */
    fun setPlayList(param: HashMap<String, String>?, playList: List<Track>) {
        if (param != null) {
            if (param.containsKey(LOCAL_IS_ASC)) {
                isAsc = param.remove(LOCAL_IS_ASC).toBoolean()
            } else {
                if (param.containsKey(ASC)) {
                    isAsc = param[ASC].toBoolean()
                }
                if (param.containsKey(ISASC)) {
                    isAsc = param[ISASC].toBoolean()
                }
            }

        }
        this.resetPlayList()
        synchronized(mPlayList) {
            mTotalPage = 0
            mParam =param

            if (param != null) {
                val positiveSeq = param.remove(POSITIVE_SEQ)
                if (!TextUtils.isEmpty(positiveSeq)) {
                    this.mPositiveSeq = positiveSeq.toBoolean()
                }
                // Stored as total_page + 1: "3" gives 4, so hasNextPage stays true while
                // mNextPageId is at most 3. A non-numeric value throws NumberFormatException.
                mTotalPage = if (param!!.containsKey(TOTAL_PAGE) && param!![TOTAL_PAGE] != null)
                    param!!.remove(TOTAL_PAGE)!!.toInt()+1
                else
                    0

                mPageSize =
                    if (param!!.containsKey(COUNT) && param!![COUNT] != null) param!![COUNT]!!.toInt() else 0
                // A missing or non-positive count falls back to a page size of 20.
                if (mPageSize <= 0) {
                    mPageSize = 20
                }
                mNextPageId = if (param.containsKey(PAGE) && param[PAGE] != null)
                    param[PAGE]!!.toInt()
                else
                    0
                // Without a positive page, the next page is derived from the list size: 45 tracks
                // with size 20 give 2.
                if (mNextPageId <= 0) {
                    mNextPageId = playList.size / mPageSize
                }
                if (param.containsKey(PRE_PAGE) && param[PRE_PAGE] != null) {
                    mPrePageId = param[PRE_PAGE]!!.toInt()
                    if (mPrePageId < 0) {
                        mPrePageId = 0
                    }
                } else {
                    // Without pre_page, the previous page defaults to one below the next page, so
                    // 2 gives 1.
                    mPrePageId = if (mNextPageId > 0)
                        mNextPageId - 1
                    else
                        0
                }
            } else {
                // mTotalPage stays 0 here, so hasNextPage and hasPrePage are both false and no
                // paging happens.
                mPageSize = 0
                mNextPageId = 0
                mPrePageId = 0
            }

            this.mPlayList.clear()
            this.mPlayList.addAll(playList)
            this.mCurrSize = this.mPlayList.size
            // resetPlayList has just cleared mCurrModel, so for a list of non-null tracks this
            // leaves mCurrIndex at -1.
            this.mCurrIndex =
                if (this.mPlayList.contains(this.mCurrModel)) this.mPlayList.indexOf(this.mCurrModel) else -1
        }
    }

    /**
     * Appends without touching the page counters; mCurrIndex is re-found by the current model and
     * left unchanged if that model is absent.
     */
    fun addPlayList(tracks: List<Track>?) {
        synchronized(mPlayList) {
            if (tracks != null) {
                this.mPlayList.addAll(tracks)
            }
            this.mCurrSize = this.mPlayList.size
            if (this.mPlayList.contains(this.mCurrModel)) {
                this.mCurrIndex = this.mPlayList.indexOf(this.mCurrModel)
            }
        }
    }

    /**
     * Prepending moves the playing track back by the number of tracks inserted, so its index is
     * looked up again.
     */
    fun insertPlayListHead(tracks: List<Track>?) {
        synchronized(mPlayList) {
            if (tracks != null) {
                this.mPlayList.addAll(0, tracks)
            }
            this.mCurrSize = this.mPlayList.size
            if (this.mPlayList.contains(this.mCurrModel)) {
                this.mCurrIndex = this.mPlayList.indexOf(this.mCurrModel)
            }
        }
    }

    fun getCurrListSize(): Int {
        return mCurrSize
    }

    /**
     * The parameter named mCurrIndex shadows the field, which stays unchanged. If the replacement
     * has the current model's dataId, mCurrModel is pointed at it so later indexOf lookups find
     * the new object.
     */
    fun updateTrackInPlayList(mCurrIndex: Int, track: Track?) {
        if (track != null) {
            val mPlayList = getPlayList();
            mPlayList.set(mCurrIndex, track);
            if (mCurrModel != null && mCurrModel!!.dataId == track.dataId) {
                mCurrModel = track
            }
        }
    }

    fun getNextIndex(isNext: Boolean): Int {
        return getTrackNextIndex(isNext)
    }

    /**
     * Peeks at the following slot regardless of play mode and without loading pages; returns null
     * when there is no current track or it is last.
     */
    fun getNextPlayTrack(): Track? {
        try {
            if (mCurrIndex >= 0 && mCurrIndex + 1 < mPlayList.size) {
                return mPlayList[mCurrIndex + 1];
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
        return null;
    }

    fun getPreIndex(): Int {
        return getTrackPreIndex();
    }

    fun getCurrIndex(): Int {
        return mCurrIndex;
    }

    /**
     * History is updated only on a real change, but mCurrModel is always re-read so that a
     * replaced track is picked up. Preloading follows: with 40 tracks and index 29, 30 + 10 >= 40
     * triggers a next-page fetch.
     */
    fun setCurrIndex(index: Int) {
        if (index != mCurrIndex) {
            mLastIndex = mCurrIndex
            mCurrIndex = index
            mLastModel = mCurrModel
        }
        mCurrModel = getPlayableModel(mCurrIndex)
        if (needLoadNextPage(index + 1)) {
            loadNextPageSync()
        }
        if (needLoadPrePage(index - 1)) {
            loadPrePageSync()
        }
    }


    /**
     * True when the index is at most PRE_LOAD_INDEX and an earlier page remains.
     */
    private fun needLoadPrePage(index: Int): Boolean {
        return index - PRE_LOAD_INDEX <= 0 && hasPrePage()
    }


    fun getLastIndex(): Int {
        return mLastIndex;
    }

    fun getCurrentPlayableModel(): PlayableModel? {
        return mCurrModel;
    }


    fun getPlayableModel(index: Int): PlayableModel? {
        return if (mPlayList.size > 0 && (index >= 0 && index < mPlayList.size)) {
            mPlayList.get(index)
        } else null
    }

    fun getPlayListOrder(): Boolean {
        return isAsc;
    }

    /**
     * Reversal keeps the same tracks, so the current and last indices are re-found with indexOf,
     * giving -1 if a model is absent. Flipping mPositiveSeq makes later next requests fetch
     * earlier pages. Locks this rather than the list.
     */
    fun permutePlayList(): Boolean {
        synchronized(this) {
            isAsc = !isAsc;
            mPositiveSeq = !mPositiveSeq
            if (mPlayList.size > 0) {
                mPlayList.reverse()
                if (mCurrModel != null) {
                    mCurrIndex = mPlayList.indexOf(mCurrModel)
                }
                if (mLastModel != null) {
                    mLastIndex = mPlayList.indexOf(mLastModel)
                }
            }
            return true;
        }
    }

    /**
     * In reversed order the end of the list holds earlier pages, so the request is redirected with
     * the ignore flag set, which stops the two methods from bouncing back and forth.
     */
    fun getNextPlayList(shallIngorePositiveSeq: Boolean) {
        if (!mPositiveSeq && !shallIngorePositiveSeq) {
            getPrePlayList(true)
            return
        }
        if (!hasNextPage()) {
            return
        }
        if (!mLoading) {
            loadNextPageSync()
        }
    }

    fun getPrePlayList(shallIngorePositiveSeq: Boolean) {
        if (!mPositiveSeq && !shallIngorePositiveSeq) {
            getNextPlayList(true)
            return
        }
        if (!hasPrePage()) {
            return
        }
        if (!mLoading) {
            loadPrePageSync()
        }
    }

    /**
     * With mTotalPage 6, a previous-page id of 1 to 5 allows a fetch, while 0 does not.
     */
    fun hasPrePage(): Boolean {
        return mTotalPage > 0 && mPrePageId in 1..(mTotalPage - 1)
    }

    fun hasNextPage(): Boolean {
        return mTotalPage > 0 && mNextPageId < mTotalPage
    }

    /**
     * mLoading brackets the synchronous dispatcher call so that a nested call made during the
     * fetch returns at once. A null or empty result leaves the page counter unchanged.
     */
    private fun loadPrePageSync() {
        if (mLoading) {
            return
        }
        mLoading = true
        val prePageTracks = mIKsCommonDataDispatcher?.getPreTrackList()
        mLoading = false

        if (prePageTracks == null || prePageTracks.isEmpty()) {
            return
        }
        mPrePageId--
        synchronized(mPlayList) {
            // In forward order the page goes in front and mCurrIndex moves by its size: current 3
            // plus 20 tracks gives 23. In reversed order the page is reversed in place and
            // appended, leaving the index unchanged.
            if (mPositiveSeq) {
                mPlayList.addAll(0, prePageTracks)
                mCurrIndex += prePageTracks.size
            } else {
                Collections.reverse(prePageTracks)
                mPlayList.addAll(prePageTracks)
            }
        }
        mCurrSize = mPlayList.size;


    }

    /**
     * Mirror of loadPrePageSync. In reversed order the fetched page is reversed and placed in
     * front, which shifts the current index.
     */
    private fun loadNextPageSync() {
        if (mLoading) {
            return
        }
        mLoading = true
        val nexPageTracks = mIKsCommonDataDispatcher?.getNextTrackList()
        mLoading = false

        if (nexPageTracks == null || nexPageTracks.isEmpty()) {
            return
        }
        mNextPageId++
        synchronized(mPlayList) {
            if (mPositiveSeq) {
                mPlayList.addAll(nexPageTracks)
            } else {
                Collections.reverse(nexPageTracks)
                mPlayList.addAll(0, nexPageTracks)
                mCurrIndex += nexPageTracks.size
            }
            mCurrSize = mPlayList.size;
        }

    }

    /**
     * With PRE_LOAD_INDEX 10 and 40 tracks, any index of 30 or more triggers a fetch if a next
     * page remains.
     */
    private fun needLoadNextPage(index: Int): Boolean {
        return index + PRE_LOAD_INDEX >= mCurrSize && hasNextPage()
    }

    /**
     * When isNext is true, single loop is handled as list mode, so an explicit advance moves on;
     * otherwise single loop repeats the current index.
     */
    private fun getTrackNextIndex(isNext: Boolean): Int {
        var playMode: PlayMode = mPlayMode;
        if (isNext && mPlayMode == PlayMode.PLAY_MODEL_SINGLE_LOOP) {
            playMode = PlayMode.PLAY_MODEL_LIST
        }
        when (playMode) {
            PlayMode.PLAY_MODEL_LIST -> {
                if (needLoadNextPage(mCurrIndex + 1)) {
                    loadNextPageSync()
                }
                val wantNextIndex = mCurrIndex + 1
                // With 40 tracks, current 39 and no further page, 40 is not below 40, so -1 ends
                // playback.
                return if (wantNextIndex < mCurrSize) wantNextIndex else -1
            }
            PlayMode.PLAY_MODEL_LIST_LOOP -> {
                if (needLoadNextPage(mCurrIndex + 1)) {
                    loadNextPageSync()
                }
                val wantNextIndex = mCurrIndex + 1
                // Past the end, list loop wraps to the first track.
                return if (wantNextIndex >= mCurrSize) 0 else wantNextIndex
            }
            PlayMode.PLAY_MODEL_SINGLE_LOOP -> return mCurrIndex
            PlayMode.PLAY_MODEL_RANDOM -> {
                // A pick equal to the current index is drawn again while there is another track;
                // with only the current track it falls through and returns -1.
                var wantNextIndex = (Math.random() * mCurrSize).toInt()
                while (wantNextIndex == mCurrIndex && mCurrSize > 1) wantNextIndex = (Math.random() * mCurrSize).toInt()
                if (wantNextIndex != mCurrIndex) return wantNextIndex
            }
            else -> {}
        }
        return -1


    }

    /**
     * Single loop is always mapped to list mode here. In random mode a single pick is drawn, and
     * -1 is returned if it lands on the current index.
     */
    private fun getTrackPreIndex(): Int {
        val playMode = if (mPlayMode == PlayMode.PLAY_MODEL_SINGLE_LOOP) PlayMode.PLAY_MODEL_LIST else mPlayMode
        when (playMode) {
            PlayMode.PLAY_MODEL_LIST -> {
                if (needLoadPrePage(mCurrIndex - 1)) {
                    loadPrePageSync()
                }
                val wantPreIndex = mCurrIndex - 1
                return if (wantPreIndex >= 0) wantPreIndex else -1
            }
            PlayMode.PLAY_MODEL_LIST_LOOP -> {
                if (needLoadPrePage(mCurrIndex - 1)) {
                    loadPrePageSync()
                }
                val wantPreIndex = mCurrIndex - 1
                // Before the start, list loop wraps to the last track.
                return if (wantPreIndex < 0) mCurrSize - 1 else wantPreIndex
            }
            PlayMode.PLAY_MODEL_SINGLE_LOOP -> return mCurrIndex
            PlayMode.PLAY_MODEL_RANDOM -> {
                val wantPreIndex = (Math.random() * mCurrSize).toInt()
                if (wantPreIndex != mCurrIndex) return wantPreIndex
            }
            else -> {}
        }
        return -1;}

    /**
     * Removes only when the index is below the list size; mCurrSize is decremented by one rather
     * than recomputed, and no lock is taken.
     */
    fun removeListByIndex(index: Int) {
        if (mPlayList.size > index) {
            mPlayList.removeAt(index);
            when (mPlayMode) {
                PlayMode.PLAY_MODEL_LIST, PlayMode.PLAY_MODEL_LIST_LOOP -> {
                    // Removing at or before the playing track shifts it down one; random and
                    // single modes shift it only when an earlier track is removed.
                    if (index <= mCurrIndex) --mCurrIndex
                }
                else->{
                    if (index < mCurrIndex) --mCurrIndex
                }
            }
            --mCurrSize;
        }
    }

}
