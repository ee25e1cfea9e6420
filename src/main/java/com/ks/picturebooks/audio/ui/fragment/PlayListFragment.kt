/*
 * Shows the current album's story list in a drawer and lets the user pick a story or switch the
 * loop mode. It reads all playback state from the shared GlobalAudioViewModel singleton. Its
 * playListData observer flattens the album pages into PlayListAdapter, and its audioDetailData
 * observer updates the story count and scrolls to the playing row. Row clicks close the host
 * dialog and start playback at the chosen index, and the mode button flips between list loop and
 * single loop through the same singleton.
 */
package com.ks.picturebooks.audio.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ks.component.audioplayer.control.mode.PlayMode
import com.ks.picturebooks.audio.R
import com.ks.picturebooks.audio.model.StoryVo
import com.ks.picturebooks.audio.ui.adapter.PlayListAdapter
import com.ks.picturebooks.audio.ui.dialog.AudioListDrawerDialog
import com.ks.picturebooks.audio.ui.viemodel.GlobalAudioViewModel
import com.ks.picturebooks.audio.ui.viemodel.StoryPlayViewModel

/**
 * Holds no playback state of its own; every list, index and mode value is read from
 * GlobalAudioViewModel each time it is needed.
 */
class PlayListFragment : Fragment() {
    /**
     * Set by the host through setDialog; a row click dismisses it only when it has been set, so a
     * null dialog just leaves the list open.
     */
    private var dialog: AudioListDrawerDialog? = null
    /**
     * Any value passed to setStoryPlayViewModel before onCreate is replaced there by the
     * activity-scoped instance.
     */
    private var storyPlayViewModel: StoryPlayViewModel? = null
    private var imPlayMode: ImageView? = null
    private var tvPlayMode: TextView? = null
    fun getStoryPlayViewModel(): StoryPlayViewModel? {
        return storyPlayViewModel
    }

    fun setStoryPlayViewModel(storyPlayViewModel: StoryPlayViewModel?) {
        this.storyPlayViewModel = storyPlayViewModel
    }

    fun getDialog(): AudioListDrawerDialog? {
        return dialog
    }

    fun setDialog(dialog: AudioListDrawerDialog?) {
        this.dialog = dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this fragment shares one StoryPlayViewModel instance with the
        // activity and its other fragments.
        storyPlayViewModel = ViewModelProvider(requireActivity())[StoryPlayViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.audio_fragment_play_list, container, false)
    }

    /**
     * Brings the row at position to the top of the list, with three cases based on the rows now
     * visible.
     */
    private fun scrollTop(position: Int, recyclerView: RecyclerView) {
        val manager = recyclerView.layoutManager as LinearLayoutManager
        val firstItemPosition = manager.findFirstVisibleItemPosition()
        val lastItemPosition = manager.findLastVisibleItemPosition()
        // Target is at or above the first visible row, so scrollToPosition alone leaves it at the
        // top edge.
        if (position <= firstItemPosition) {
            recyclerView.scrollToPosition(position)
        } else if (position <= lastItemPosition) {
            // Target is already on screen. Its child index is position minus the first visible
            // position, and scrolling by that child's top moves it up to the edge. For example,
            // with rows 3 to 8 visible and target 5, child 2's top offset is used.
            recyclerView.scrollBy(0, recyclerView.getChildAt(position - firstItemPosition).top)
        } else {
            // Target is below the visible rows: scrollToPosition brings it into view, then the
            // code reads the first visible position again and, if that is a valid child index,
            // scrolls by that child's top.
            recyclerView.scrollToPosition(position)
            val firstItemPosition = manager.findFirstVisibleItemPosition()
            if (firstItemPosition >= 0 && firstItemPosition < recyclerView.childCount) {
                if (recyclerView != null) {
                    recyclerView.scrollBy(
                        0,
                        recyclerView.getChildAt(firstItemPosition).top
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every view is looked up here, so both observers and both mode listeners depend on
        // onViewCreated having run.
        val tvPlayCount = view.findViewById<TextView>(R.id.tv_play_count)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        imPlayMode = view.findViewById(R.id.im_play_mode)
        tvPlayMode = view.findViewById(R.id.tv_play_mode)
        val viewModel = GlobalAudioViewModel

        val playListAdapter = PlayListAdapter()
        // The third lambda argument is the adapter position, which is passed straight to the
        // player as a track index starting at 0 seconds. This works because the adapter rows
        // follow the same order as the track list built in resetAlbum.
        playListAdapter.setOnItemClickListener { _, _, p ->
            dialog?.dismiss()
            GlobalAudioViewModel.play(p, 0)
        }
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.adapter = playListAdapter
        // Fires whenever a new story's detail is posted, and also with null while the next detail
        // is loading; a null value still reaches the index check below.
        viewModel.audioDetailData.observe(viewLifecycleOwner) {
            val total: String? = it?.first?.albumVo?.totalCount
            tvPlayCount.setText("共" + total + "个故事")
            val index = viewModel.getCurrentIndex()
            if (index >= 0 && index < playListAdapter.itemCount) {
                // The redraw and scroll wait 1000 ms. The index is checked against the adapter
                // size only when the callback is posted, not when it runs.
                recyclerView.postDelayed({
                    playListAdapter.notifyDataSetChanged()
                    scrollTop(index, recyclerView)
                }, 1000)
            }
        }

        // A null list, posted when an album is unmounted or the data is reset, leaves audios empty
        // and clears the adapter.
        viewModel.playListData.observe(viewLifecycleOwner) {
            val audios = ArrayList<StoryVo.Audio>()
            // Pages are joined in order and pages with a null pageList are skipped, so row i
            // matches track i of the player list.
            it?.forEach { feed ->
                feed.pageList?.let { audioList ->
                    audios.addAll(audioList)
                }
            }
            playListAdapter.setNewInstance(audios)

            // Runs right after the new list is set, so the check uses the updated item count.
            val index = viewModel.getCurrentIndex()
            if (index >= 0 && index < playListAdapter.itemCount) {
                scrollTop(index, recyclerView)
            }

        }
        // Called once at setup; after that only changeMode refreshes the mode views, so a mode
        // change made elsewhere is not shown until the view is created again.
        showPlayMode()
        imPlayMode?.setOnClickListener {

            changeMode()
        }
        tvPlayMode?.setOnClickListener {
            changeMode()
        }

    }

    /**
     * Compares modes by enum name. Any mode other than single loop is shown as list loop.
     */
    private fun showPlayMode() {
        val mode = GlobalAudioViewModel.getPlayMode()
        if (mode.name == PlayMode.PLAY_MODEL_LIST_LOOP.name) {
            tvPlayMode?.setText(resources.getString(R.string.list_loop))
            imPlayMode?.setImageResource(R.drawable.player_icon_list_loop)
        } else if (mode.name == PlayMode.PLAY_MODEL_SINGLE_LOOP.name) {
            tvPlayMode?.setText(resources.getString(R.string.single_loop))
            imPlayMode?.setImageResource(R.drawable.player_icon_list_single_cycle)
        } else {
            tvPlayMode?.setText(resources.getString(R.string.list_loop))
            imPlayMode?.setImageResource(R.drawable.player_icon_list_loop)
        }
    }

    /**
     * Cycles single loop to list loop and list loop to single loop; any other mode goes to list
     * loop. It then redraws the mode views from the player's new mode.
     */
    private fun changeMode() {
        val mode = GlobalAudioViewModel.getPlayMode()
        if (mode.name == PlayMode.PLAY_MODEL_SINGLE_LOOP.name) {
            GlobalAudioViewModel.setListLoopMode()
        } else if (mode.name == PlayMode.PLAY_MODEL_LIST_LOOP.name) {
            GlobalAudioViewModel.setSingleLoopMode()
        } else {
            GlobalAudioViewModel.setListLoopMode()
        }
        showPlayMode()
    }
}
