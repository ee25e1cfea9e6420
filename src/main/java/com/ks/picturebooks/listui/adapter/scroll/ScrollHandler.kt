/*
 * Watches the horizontal scrolling of a fragment's RecyclerView and, once the summed scroll passes
 * the screen width, slides a back-to-start arrow in from the right edge of the activity window,
 * sliding it back out otherwise. The arrow ImageView is created on the first show and added to the
 * window's decor view, and show and hide run paired translation and alpha animators that replace
 * each other. State lives in isArrowShow plus the view's tag, Show or Hide. A click scrolls the
 * list to the start, zeroes the sum and then calls freshBlock. A mini player visibility observer
 * snaps a shown arrow to the 150 dp offset.
 */
package com.ks.picturebooks.listui.adapter.scroll

import android.animation.ObjectAnimator
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.ks.ktx.ext.dp2px
import com.ks.ktx.ext.screenWidth
import com.ks.picturebooks.base.widget.MiniPlayerState
import com.ks.picturebooks.listui.R

class ScrollHandler {

    /**
     * TranslationX is the property name handed to ObjectAnimator, and Show and Hide are the tag
     * values the arrow view carries.
     */
    companion object {
        const val TranslationX = "translationX"
        const val DurationTime = 300L

        const val Show = "show"
        const val Hide = "hide"
    }

    /**
     * Running sum of every dx seen since the listener was added, reset only by the arrow click;
     * scrolls of 600 and 500 px give 1100, which shows the arrow on a 1080 px wide screen.
     */
    var mScrollSumX = 0

    var mImageViewArrow: ImageView? = null
    var translationXObjectAnimator: ObjectAnimator? = null
    var alphaObjectAnimator: ObjectAnimator? = null

    private var isArrowShow: Boolean = false

    fun handler(
        fragment: Fragment,
        view: RecyclerView?,
        scrollBlock: ((Float) -> Unit)? = null,
        freshBlock: (() -> Unit)? = null
    ) {
        // Without a context no listener is added, so the arrow never appears for this list.
        if (fragment.context == null) return

        view?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The sum grows even while the fragment is not resumed, so it keeps matching the
                // list position; only the callback and arrow updates are skipped.
                mScrollSumX += dx

                if (fragment.isResumed) {
                    scrollBlock?.invoke(mScrollSumX.toFloat())
                    // If the context has become null the threshold falls to 0, so any positive sum
                    // counts as past the screen.
                    if (mScrollSumX > (fragment.context?.screenWidth ?: 0)) {
                        showArrow(view, freshBlock)
                    } else {
                        hideArrow()
                    }
                }

            }
        })
    }

    private fun createArrowView(
        activity: AppCompatActivity?,
        view: RecyclerView?,
        freshBlock: (() -> Unit)? = null
    ) {
        if (activity == null || activity.isFinishing) return

        if (mImageViewArrow == null) {
            val contentWindowGroup = activity.window.decorView as? FrameLayout ?: return

            val imageView = ImageView(activity).apply {
                setImageResource(R.drawable.home_icon_back_left)
                elevation = dp2px(100).toFloat()

                val params = FrameLayout.LayoutParams(
                    activity.resources.getDimension(R.dimen.ks_dp_47).toInt(),
                    activity.resources.getDimension(R.dimen.ks_dp_41).toInt()
                ).apply {
                    gravity = Gravity.BOTTOM or Gravity.RIGHT
                    // With right gravity, a margin of minus 80 dp puts the 47 dp wide arrow wholly
                    // past the right edge; a translation of minus 100 dp then leaves its right
                    // side 20 dp inside the screen, and minus 150 dp leaves it 70 dp inside.
                    rightMargin = -(activity.resources?.getDimension(R.dimen.ks_dp_80)?.toInt() ?: 0)
                    bottomMargin = (activity.resources?.getDimension(R.dimen.ks_dp_8)?.toInt() ?: 0)
                }

                layoutParams = params
            }
            mImageViewArrow = imageView
            // Starts tagged Hide, so a hideArrow call before any show animation does not animate
            // it.
            mImageViewArrow?.tag = Hide

            // Registered only when the arrow view is created, which happens once per handler
            // because creation is skipped while mImageViewArrow is set.
            MiniPlayerState.visibleLiveData.observeForever(
                ObserverStroll(
                    activity,
                    this
                )
            )

            imageView.setOnClickListener(ArrowClickLisnter(this, view, freshBlock))

            contentWindowGroup.addView(imageView)
        }
    }

    fun showArrow(view: RecyclerView?, freshBlock: (() -> Unit)? = null) {
        val activity = view?.context as? AppCompatActivity

        // Repeated scroll events land here. It re-animates only when the tag is not yet Show, and
        // then always uses the 150 dp distance.
        if (isArrowShow) {
            if (mImageViewArrow?.tag != Show) {
                mImageViewArrow?.tag = Show
                val distance = activity?.resources?.getDimension(R.dimen.ks_dp_150) ?: 0F
                showAnim(distance)
            }
            return
        }

        isArrowShow = true
        activity?.let {
            createArrowView(it, view, freshBlock)
            // Posted so the new view is attached first. Any view property animation is cancelled
            // before the object animators start.
            mImageViewArrow?.post {
                mImageViewArrow?.animate()?.cancel()
                // The first show goes 150 dp when the mini player is visible and 100 dp otherwise.
                val distance = getShowDistance(it)
                mImageViewArrow?.tag = Show
                showAnim(distance)
            }
        }
    }

    private fun getShowDistance(activity: AppCompatActivity?): Float {
        return if (MiniPlayerState.visibleLiveData.value == true) {
            activity?.resources?.getDimension(R.dimen.ks_dp_150) ?: 0F
        } else {
            activity?.resources?.getDimension(R.dimen.ks_dp_100) ?: 0F
        }
    }

    private fun showAnim(distance: Float) {
        // Cancelling first stops an older show or hide animator from still driving translationX or
        // alpha.
        translationXObjectAnimator?.cancel()
        alphaObjectAnimator?.cancel()

        translationXObjectAnimator =
            ObjectAnimator.ofFloat(mImageViewArrow, TranslationX, -distance).apply {
                this.duration = DurationTime
                start()
            }
        alphaObjectAnimator =
            ObjectAnimator.ofFloat(mImageViewArrow, "alpha", 0.2f, 1.0f).apply {
                this.duration = DurationTime
                start()
            }
    }

    fun hideArrow() {
        // Before any show there is no view, so there is nothing to hide.
        if (mImageViewArrow == null) {
            return
        }

        if (!isArrowShow) {
            if (mImageViewArrow?.tag != Hide) {
                mImageViewArrow?.tag = Hide
                hideAnim()
            }
            return
        }

        isArrowShow = false

        // Posted like the show runnable, so it runs after a show that is still queued and leaves
        // the arrow hidden.
        mImageViewArrow?.post {
            mImageViewArrow?.animate()?.cancel()
            mImageViewArrow?.tag = Hide
            hideAnim()
        }
    }

    private fun hideAnim() {
        translationXObjectAnimator?.cancel()
        alphaObjectAnimator?.cancel()

        if (mImageViewArrow != null) {
            translationXObjectAnimator =
                ObjectAnimator.ofFloat(mImageViewArrow, TranslationX, 0f).apply {
                    this.duration = DurationTime
                    start()
                }
            alphaObjectAnimator =
                ObjectAnimator.ofFloat(mImageViewArrow, "alpha", 1.0f, 0.2f).apply {
                    this.duration = DurationTime
                    start()
                }
        }
    }

    class ObserverStroll(
        activity: AppCompatActivity?,
        scrollHandler: ScrollHandler?
    ) :
        Observer<Boolean> {
        var mActivity: AppCompatActivity? by Weak { activity }
        var mScrollHandler: ScrollHandler? by Weak { scrollHandler }

        /**
         * The new value t is ignored. Any visibility change moves a shown arrow straight to the
         * 150 dp offset at full opacity, without animating.
         */
        override fun onChanged(t: Boolean?) {
            if (mActivity == null || mActivity?.isDestroyed == true || mActivity?.isFinishing == true) {
                return
            }

            mScrollHandler?.let {
                if (it.mImageViewArrow == null) {
                    return
                }

                if (it.mImageViewArrow?.tag == Show) {
                    it.translationXObjectAnimator?.cancel()
                    it.alphaObjectAnimator?.cancel()

                    it.mImageViewArrow?.translationX =
                        -(mActivity?.resources?.getDimension(R.dimen.ks_dp_150) ?: 0F)
                    it.mImageViewArrow?.alpha = 1.0f
                }
            }
        }
    }

    class ArrowClickLisnter(
        scrollHandler: ScrollHandler?,
        recyclerView: RecyclerView?,
        freshBlock: (() -> Unit)? = null
    ) : View.OnClickListener {
        var mScrollHandler: ScrollHandler? by Weak { scrollHandler }
        private var mRecyclerView: RecyclerView? by Weak { recyclerView }
        private var mFreshBlock: (() -> Unit)? by Weak { freshBlock }

        override fun onClick(v: View?) {
            mScrollHandler?.apply {
                // The elvis binds before the comparison, so a missing layout manager counts as
                // zero items and the click does nothing.
                if (mRecyclerView?.layoutManager?.itemCount ?: 0 > 0) {
                    mRecyclerView?.scrollToPosition(0)
                    mScrollSumX = 0
                    // The refresh is posted after the scroll request instead of running inside the
                    // click.
                    mRecyclerView?.postDelayed({
                        mFreshBlock?.invoke()
                    }, 1)
                }
            }
        }

    }
}
