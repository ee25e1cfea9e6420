/*
 * Shows an album's videos as a horizontal paged strip and coordinates which one plays through a
 * view model shared with the host activity. onCreate reads the arguments from newInstance, and the
 * view model is then built lazily from the album id. onViewCreated wires the adapter, paging data
 * and LiveData observers. When items load while nothing is set to play, a load-state listener
 * posts the history video, or the first item, as pending. Current and request-next values drive
 * the scrolling and auto-advance.
 */
package com.ks.picturebook.module_video.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ks.frame.log.KsLog
import com.ks.picturebook.module_video.R
import com.ks.picturebook.module_video.model.VideoVo
import com.ks.picturebook.module_video.ui.viewmodel.VideoPlayerViewModel

class VideoPlayListFragment : Fragment() {

    private var adapter: PlayListAdapter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * True until the first scrollCenter call, which jumps straight to the position with no
     * centring offset.
     */
    private var fistScroll = true
    private var hisTime: Long = 0
    /**
     * The view-model factory reads this, so it must already hold the argument value when vm is
     * first used; onCreate sets it.
     */
    internal var albumId = "0"
    /**
     * After onCreate, "-1" means there is no history entry to resume.
     */
    private var historyId = "0"
    private var mFirstFloorRenderBlock: (() -> Unit)? = null

    /**
     * Scoped to the activity, so the factory runs only when the activity has no
     * VideoPlayerViewModel yet. Any later fragment gets that same instance whatever its albumId
     * is.
     */
    private val vm: VideoPlayerViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            object : ViewModelProvider.Factory {

                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return modelClass.getConstructor(String::class.java).newInstance(albumId)
                }
            }
        ).get(VideoPlayerViewModel::class.java)
    }

    /**
     * Must be called before onViewCreated, which hands the block to the adapter. The block is not
     * kept in arguments, so a fragment recreated by the system has none.
     */
    fun setFirstFloorRender(block: (() -> Unit)?){
        mFirstFloorRenderBlock = block
    }

    companion object {

        /**
         * Ids and time go into arguments, which survive recreation; the render block is set
         * directly.
         */
        fun newInstance(
            albumId: String,
            historyId: String,
            hisTime: Long,
            firstFloorRenderBlock: (() -> Unit)? = null
        ): VideoPlayListFragment {
            val fragment = VideoPlayListFragment()
            val bundle = Bundle().apply {
                putString("albumId", albumId)
                putString("historyId", historyId)
                putLong("hisTime", hisTime)
            }
            fragment.arguments = bundle
            fragment.setFirstFloorRender(firstFloorRenderBlock)

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to "-1" ids and zero time.
        albumId = arguments?.getString("albumId") ?: "-1"
        historyId = arguments?.getString("historyId") ?: "-1"
        hisTime = arguments?.getLong("hisTime") ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_play_list, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout's root must itself be a RecyclerView, or this cast throws.
        this.recyclerView = view as RecyclerView
        this.recyclerView?.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        this.recyclerView?.layoutManager =
            LinearLayoutManager(recyclerView?.context, RecyclerView.HORIZONTAL, false)
        adapter = PlayListAdapter(vm, mFirstFloorRenderBlock)

        // Runs on every load-state change but only acts while nothing is set to play and some
        // items are loaded. It can post again on later loads while mCurrSetPlayVideo stays null.
        adapter?.addLoadStateListener {

            val currVideo = vm.mCurrSetPlayVideo.getValue()
            val currList = adapter?.snapshot()

            if (currVideo == null && currList != null && currList.items.isNotEmpty()) {
                //当前转台为空 集合不为空
                if (historyId != "-1") {
                    //处理历史记录
                    for (vo: VideoVo in currList.items) {
                        // Matches on content id. For example, historyId "42" against ids "17" and
                        // "42" posts the second item with hisTime. With no match, the first item
                        // is posted from time 0.
                        if (vo.videoInfoBean?.contentVo?.id == historyId) {
                            //有 历史id
                            vm.mPendToPlayVideo.postValue(vo to hisTime)
                            return@addLoadStateListener
                        }
                    }
                    //没有历史记录
                    vm.mPendToPlayVideo.postValue(currList.items[0] to 0L)
                } else {
                    //没有历史记录
                    vm.mPendToPlayVideo.postValue(currList.items[0] to 0L)
                }


            }

        }


        recyclerView?.adapter = adapter
        recyclerView?.setHasFixedSize(true)

        // Any touch resets the screen-toggle timer to 0; returning false lets the list still
        // scroll.
        recyclerView?.setOnTouchListener { v, event ->

            vm.mDataToggleScreenTimer.value = 0

            false
        }




        // 加载数据+
        vm.mPagingDataLiveData(historyId)?.observe(viewLifecycleOwner) { data ->
            adapter?.submitData(viewLifecycleOwner.lifecycle, data)
        }

        // Each newly set current video is scrolled toward the centre.
        vm.mCurrSetPlayVideo.observe(viewLifecycleOwner) {
            scrollToVideo(it)
        }

        // The pending value is not read here; rebinding every row lets each holder redraw against
        // it.
        vm.mPendToPlayVideo.observe(viewLifecycleOwner) { pendInfo ->
            // ui to play
            adapter?.notifyDataSetChanged()
        }

        // Scrolls to the given video, then asks the view model to play the item after it, wrapping
        // around.
        vm.mCurrToRequestNextPlayVideo.observe(viewLifecycleOwner) {
            scrollToVideo(it)

            //设置下一个播放
            val currList = adapter?.snapshot()
            if (currList != null && currList.items.isNotEmpty()) {
                val index = currList.items.indexOf(it)
                // With 5 items, index 2 gives 3 and index 4 gives 0. A video that is not found
                // gives index -1, so item 0 follows.
                val nextIndex = if (currList.items.lastIndex > index) index + 1 else 0
                play(currList.items[nextIndex])
            }
        }
    }

    /**
     * Does nothing when the video is null or no items are loaded.
     */
    private fun scrollToVideo(currVideo: VideoVo?) {
        val currList = adapter?.snapshot()
        if (currVideo != null && currList != null && currList.items.isNotEmpty()) {
            val index = currList.items.indexOf(currVideo)
            // Adds the leading placeholders to the loaded index, e.g. index 3 with 2 before gives 5.
            val realIndex =
                index + currList.placeholdersBefore
            scrollCenter(realIndex, recyclerView!!)
        }
    }

    /**
     * Centres the target using the visible range. Targets at or before the first visible row,
     * inside the range, or past the last visible row each take a different path.
     */
    private fun scrollCenter(positon: Int, recyclerView: RecyclerView) {
        val manager = recyclerView.layoutManager as LinearLayoutManager

        val fir = manager.findFirstVisibleItemPosition()
        val end = manager.findLastVisibleItemPosition()
        if (fistScroll) {
            fistScroll = false
            manager.scrollToPosition(positon)
            return
        }

        // Width of the first visible child, used as an offset term below; 0 when nothing is
        // visible.
        val firChildWidth = if (fir >= 0) recyclerView.getChildAt(0).width else 0
        KsLog.i(
            "自动滚动信息", "fir: $fir", "end: $end",
            "positon: $positon", "childCount:${recyclerView.childCount}"
        )
        if (positon <= fir) {
            // For example, a 1000-pixel list with 200-pixel children places the target's left edge
            // 300 pixels from the start.
            manager.scrollToPositionWithOffset(positon, recyclerView.width / 2 - firChildWidth)
        } else if (positon <= end) {
            // getChildAt takes a child index, so the position is shifted by fir. For example,
            // position 7 with fir 5 reads child 2 and scrolls by its left edge minus 300.
            val dWidth = recyclerView.getChildAt(positon - fir).left -
                    (recyclerView.width / 2 - firChildWidth)
            recyclerView.scrollBy(dWidth, 0)
        } else {
            // The same offset, negated: -300 for the sizes above.
            manager.scrollToPositionWithOffset(positon, -(recyclerView.width / 2 - firChildWidth))
        }
    }

    private fun play(currVideo: VideoVo) {
        vm.play(currVideo)
    }
}
