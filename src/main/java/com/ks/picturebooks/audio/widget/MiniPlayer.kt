/*
 * Floats a small round audio player over the bottom-end corner of every started activity that
 * implements IShowMiniPlayer. It shows the cover of the current or last-heard audio and a circular
 * progress ring. The companion's init registers activity callbacks that call add once per activity
 * instance. add places a new MiniPlayer in the activity's content view and passes it to the
 * activity if it implements IObtainMiniPlayer. While attached, the view is its own STARTED
 * lifecycle owner so it can observe GlobalAudioViewModel data and player events, and it spins its
 * cover with one animator shared by every instance.
 */
package com.ks.picturebooks.audio.widget

import android.animation.ValueAnimator
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.ks.component.audioplayer.data.exception.KsPlayerException
import com.ks.component.audioplayer.data.protocol.Track
import com.ks.component.audioplayer.player.client.KsPlayerManager
import com.ks.component.audioplayer.player.dispatcher.callback.IKsPlayerStatusListener
import com.ks.frame.base.BaseActivity
import com.ks.frame.base.BaseApplication
import com.ks.frame.imageload.KsLoader
import com.ks.frame.imageload.param.ImageSize
import com.ks.kvlight.MMKvUtils
import com.ks.picturebooks.audio.R
import com.ks.picturebooks.audio.ui.viemodel.GlobalAudioViewModel
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.base.ext.getPageCode
import com.ks.picturebooks.base.widget.IObtainMiniPlayer
import com.ks.picturebooks.base.widget.IShowMiniPlayer
import com.ks.picturebooks.base.widget.MiniPlayerState
import com.ks.picturebooks.router.KsRouterHelper

/**
 * Summary: 音频迷你播放器
 */
class MiniPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes),
    LifecycleOwner, IKsPlayerStatusListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * Starts INITIALIZED; attach moves it to STARTED so observers added there become active, and
     * detach moves it to DESTROYED, which removes them.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val ksPlayerManager = KsPlayerManager.getInstance(BaseApplication.application)
    private val progressBar: CustomCircleProgressBar
    private val imCover: ImageView
    private val consBg: FrameLayout
    /**
     * Assigned by add after the view is built and attached; it stays null for instances created
     * any other way.
     */
    private var obtainMiniPlayer: IObtainMiniPlayer? = null

    init {
        inflate(context, R.layout.audio_mini_player, this)
        progressBar = findViewById(R.id.progress_circular)
        imCover = findViewById(R.id.im_cover)
        consBg = findViewById(R.id.cons_bg)
        // 更新状态
        if (GlobalAudioViewModel.hasListen()) {
            consBg?.visibility = View.VISIBLE
            MiniPlayerState.setVisible(true)
            MiniPlayerState.visibleLiveData.postValue(true)
            obtainMiniPlayer?.onVisibleChange(true)
        }
        // With a playing or current sound, the player screen opens with fixed ids; otherwise it
        // reopens from history using the stored album id (default "-1") and the history content
        // id. With neither, there is no navigation, but the click is still recorded.
        consBg?.setOnClickListener {
            if (ksPlayerManager.isPlaying() || ksPlayerManager.currSound != null) {
                KsRouterHelper.toAudioPlayer("-100", "-100")
            }else {
                if (GlobalAudioViewModel.historyData.value != null) {
                    KsRouterHelper.toAudioPlayer(
                        MMKvUtils.get(
                            "AUDIO_ALBUN_RECORD_KEY_DHJGAHUQHEUIQHR",
                            "-1"
                        )
                            .toString(),
                        GlobalAudioViewModel.historyData.value!!.contentId
                    )
                }
            }
            // Only BaseActivity hosts report the click, and a null page code is sent as an empty
            // string.
            if (context is BaseActivity) {
                val pointProvider = AnalysisBehaviorPointRecorder.getInstance().pointProvider
                pointProvider?.miniPlayerClick(
                    (context as Activity).getPageCode() ?: ""
                )
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The state becomes STARTED before the observe calls, so each observer gets the latest
        // value at once if one is set.
        ksPlayerManager.addPlayerStatusListener(this)
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        // The cover is loaded at 31x31, and the default circle image is used when the detail or
        // its URL is null.
        GlobalAudioViewModel.audioDetailData.observe(this) {
            KsLoader.loadCircle(
                this,
                imCover,
                it?.first?.contentVo?.coverUrl,
                R.drawable.comment_pic_default_circle,
                R.drawable.comment_pic_default_circle,
                ImageSize(31, 31)
            )
        }
        // A non-empty playlist shows the player, while an empty or null one hides it; this and the
        // history observer both set visibility, so whichever fires last wins.
        GlobalAudioViewModel.playListData.observe(this) {
            if ((it?.size ?: 0) > 0) {
                consBg?.visibility = View.VISIBLE
                MiniPlayerState.setVisible(true)
                MiniPlayerState.visibleLiveData.postValue(true)
                obtainMiniPlayer?.onVisibleChange(true)
            } else {
                consBg?.visibility = View.GONE
                MiniPlayerState.setVisible(false)
                MiniPlayerState.visibleLiveData.postValue(false)
                obtainMiniPlayer?.onVisibleChange(false)
            }
        }
        // History drives the view only while no audio detail is loaded, supplying both cover and
        // saved progress.
        GlobalAudioViewModel.historyData.observe(this) {
            if (GlobalAudioViewModel.audioDetailData.value == null) {
                if (it != null) {
                    consBg?.visibility = View.VISIBLE
                    MiniPlayerState.setVisible(true)
                    MiniPlayerState.visibleLiveData.postValue(true)
                    obtainMiniPlayer?.onVisibleChange(true)
                    KsLoader.loadCircle(
                        this,
                        imCover,
                        it.coverUrl,
                        R.drawable.comment_pic_default_circle,
                        R.drawable.comment_pic_default_circle,
                        ImageSize(31, 31)
                    )
                    setProgress(it.playTime, it.duration)
                } else {
                    consBg?.visibility = View.GONE
                    MiniPlayerState.setVisible(false)
                    MiniPlayerState.visibleLiveData.postValue(false)
                    obtainMiniPlayer?.onVisibleChange(false)
                }
            }
        }
        // The (position, duration) pair arrives as numbers converted to Int for the ring.
        GlobalAudioViewModel.mProgress.observe(this) {
            setProgress(it.first.toInt(), it.second.toInt())
        }
        // The listener is added per instance, so every attached player follows the same shared
        // angle.
        animator.addUpdateListener(this)
        // 首次绘制前同步封面的旋转角度
        imCover.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                imCover.viewTreeObserver.removeOnPreDrawListener(this)
                // Pivot at half of ks_dp_32 turns the cover about the centre of a 32dp square.
                imCover.pivotX = resources.getDimension(R.dimen.ks_dp_32) / 2f
                imCover.pivotY = resources.getDimension(R.dimen.ks_dp_32) / 2f
                imCover.rotation = animator.animatedValue as Float
                return false
            }
        })
    }

    /**
     * DESTROYED drops every observer registered on this owner, so a later re-attach registers
     * fresh ones without duplicates.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator.removeUpdateListener(this)
        ksPlayerManager.removePlayerStatusListener(this)
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    /**
     * Whether the cover spins depends on the player's isPlaying, not on the arguments: a started
     * animator is resumed, an unstarted one is started, and otherwise it is paused. The ring's max
     * is set before its progress.
     */
    fun setProgress(progress: Int, maxProgress: Int) {
        if (ksPlayerManager.isPlaying()) {
            if (animator.isStarted) {
                animator.resume()
            } else {
                animator.start()
            }
        } else {
            animator.pause()
        }
        progressBar.setMaxProgress(maxProgress)
        progressBar.setProgress(progress)
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    override fun onBufferProgress(progress: Int) {
    }

    override fun onBufferingStart() {
    }

    override fun onBufferingStop() {
    }

    override fun onError(exception: KsPlayerException?): Boolean {
        return false
    }

    /**
     * Pausing keeps the current angle, so a later resume continues from it.
     */
    override fun onPlayPause() {
        animator.pause()
    }

    override fun onPlayProgress(currPos: Long, duration: Long) {
    }

    /**
     * Same start-or-resume rule as setProgress, so a paused shared animator is resumed rather than
     * restarted from 0.
     */
    override fun onPlayStart() {
        if (animator.isStarted) {
            animator.resume()
        } else {
            animator.start()
        }
    }

    /**
     * Stop pauses instead of ending, keeping the angle.
     */
    override fun onPlayStop() {
        animator.pause()
    }

    /**
     * Completion also only pauses, keeping the angle for the next track.
     */
    override fun onSoundPlayComplete() {
        animator.pause()
    }

    override fun onSoundPrepared() {
    }

    override fun onSoundSwitch(lastModelNew: Track?, playableModel: Track?) {
    }

    /**
     * Called on every frame for each attached instance; the value runs from 0 to 360 degrees.
     */
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        imCover.pivotX = resources.getDimension(R.dimen.ks_dp_32) / 2f
        imCover.pivotY = resources.getDimension(R.dimen.ks_dp_32) / 2f
        imCover.rotation = animation?.animatedValue as Float
    }

    companion object {
        /**
         * One animator per process makes a full linear turn every 10 seconds (36 degrees per
         * second) and restarts without end.
         */
        private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 10000L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()

        }

        /**
         * Each call registers a further callbacks object, so it is meant to be called once with
         * the application.
         */
        fun init(application: Application) {
            application.registerActivityLifecycleCallbacks(object :
                Application.ActivityLifecycleCallbacks {
                // Holds the activities that already got a player, so restarting a stopped activity
                // does not add a second one.
                val list = arrayListOf<Activity>()
                override fun onActivityPaused(activity: Activity) {
                }

                override fun onActivityStarted(activity: Activity) {
                    // Checked on every start; only IShowMiniPlayer activities not yet in the list
                    // get a player.
                    if (!list.contains(activity) && activity is IShowMiniPlayer) {
                        list.add(activity)
                        add(activity)
                    }
                }

                // Removing the entry releases the activity; updateProgress runs for every
                // destroyed activity, with or without a player.
                override fun onActivityDestroyed(activity: Activity) {
                    list.remove(activity)
                    GlobalAudioViewModel.updateProgress()
                }

                override fun onActivityStopped(activity: Activity) {
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                }

                override fun onActivityResumed(activity: Activity) {
                }

                override fun onActivitySaveInstanceState(
                    activity: Activity,
                    outState: Bundle
                ) {
                }

            })
        }

        /**
         * Puts a wrap-content player at the bottom-end of the activity's content view, above its
         * other children since it is added last.
         */
        fun add(activity: Activity) {
            val parent: ViewGroup =
                (activity.window.decorView.findViewById<ViewGroup>(android.R.id.content))
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.gravity = Gravity.BOTTOM or Gravity.END
            val miniPlayer = MiniPlayer(activity)
            parent.addView(miniPlayer, layoutParams)
            // The reference is stored before onCreateMiniPlayer, so the activity receives later
            // visibility changes from the observers.
            activity.let { act ->
                (act as? IObtainMiniPlayer)?.let {
                    miniPlayer.obtainMiniPlayer = it
                    it.onCreateMiniPlayer(miniPlayer)
                }
            }
        }
    }
}
