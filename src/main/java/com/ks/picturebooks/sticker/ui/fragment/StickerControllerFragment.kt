/*
 * Drives a sticker overlay for a camera screen: a side list of stickers, a sticker image, and
 * buttons for back, capture, list toggle and camera switch. initData builds the
 * StickerControllerBiz helper, fills the RecyclerView from it, preselects the first sticker,
 * installs the list's show and hide transition and handles the one-time guide animation. Sticker
 * taps come back through onClickSticker, while the four buttons route to onClick. A capture asks
 * CameraStickerActivity for a frame, lays it under the sticker, snapshots the whole group into
 * screenshotBitmap after a short delay and then swaps in StickerScreenshotFragment. The helper and
 * the bitmap are released in onDetach.
 */
package com.ks.picturebooks.sticker.ui.fragment

import android.animation.AnimatorSet
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.Space

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ks.kvlight.MMKvUtils
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsFragment
import com.ks.picturebooks.login.utils.HandlerExecutor
import com.ks.picturebooks.provider.OPEN_MEMBER_TYPE
import com.ks.picturebooks.router.KsRouterHelper
import com.ks.picturebooks.sticker.R
import com.ks.picturebooks.sticker.bean.StickerBean
import com.ks.picturebooks.sticker.ui.activity.CameraStickerActivity
import com.ks.picturebooks.sticker.ui.adapter.OnClickStickerListListener
import com.ks.picturebooks.sticker.ui.adapter.StickerAdapter
import com.ks.picturebooks.sticker.utils.CameraStickerUtils
import com.ks.picturebooks.sticker.weight.DragZoomChildView
import com.ks.picturebooks.sticker.weight.ScaleView
import com.opensource.svgaplayer.SVGAImageView

/**
 * Describe: provide carte sticker and camera.
 */
class StickerControllerFragment : AbsFragment<AppGlobeViewModule>(), OnClickStickerListListener, View.OnClickListener {
    /**
     * Created in initData and cleared in onDetach; most uses go through ?. so they are skipped
     * once it is null.
     */
    private var biz: StickerControllerBiz? = null

    /**
     * fast click flag
     */
    private var mLastClickTime: Long = 0

    /**
     * screenshot bitmap
     */
    var screenshotBitmap: Bitmap? = null
        /**
         * Holds the last captured group snapshot; it can be read from outside, is assigned only in
         * setCoverCameraPhoto and is recycled in onDetach.
         */
        private set

    /**
     * fast click time interval
     */
    private val TIME_INTERVAL: Long = 1000

    override fun getLayoutResId(): Int {
        return R.layout.sticker_controller_fragment
    }

    override fun initData() {

        // Must run before the calls below, since updateAdapter and the preselection read the
        // sticker list from this helper.
        biz = StickerControllerBiz(this)
        //init sticker list
        initRecyclerView()
        //update data and refresh.
        updateAdapter(biz?.stickerData())


        // Preselects the first sticker. With an empty list null is passed, which only makes the
        // sticker image visible without changing its drawable. A VIP first sticker for a non-VIP
        // user opens the member dialog instead.
        onClickSticker(if (biz?.stickerBeans!!.size > 0) biz?.stickerBeans?.get(0) else null)
        setStickerShowAndHideAnimator()
        //init svg dynamics page
        initSvgGuide()
    }

    override fun initView() {
        super.initView()
        // All four buttons share onClick, which tells them apart by view id.
        requireView().findViewById<ScaleView>(R.id.iv_nav_back)?.setOnClickListener(this)
        requireView().findViewById<ScaleView>(R.id.iv_sticker_camera)?.setOnClickListener(this)
        requireView().findViewById<ScaleView>(R.id.iv_sticker_control)?.setOnClickListener(this)
        requireView().findViewById<ScaleView>(R.id.iv_switch_camera)?.setOnClickListener(this)
    }

    /**
     * svg guide page
     */
    private fun initSvgGuide() {
        // Despite the key name, a stored true means the guide has already been shown; the default
        // false marks the first visit.
        val isStickerGuideFirst =
            MMKvUtils.get("isStickerGuideFirst", false) as Boolean
        if (isStickerGuideFirst) {
            requireView().findViewById<SVGAImageView>(R.id.svg_sticker_guide)?.visibility = View.GONE
            initDefaultDragSticker()
        } else {
            // First visit: the sticker view is shifted 15 dp, the guide is shown and the flag is
            // saved so later visits skip it.
            initDefaultDragSticker(true)
            requireView().findViewById<SVGAImageView>(R.id.svg_sticker_guide)?.visibility =
                View.VISIBLE
            MMKvUtils.put("isStickerGuideFirst", true)
        }
    }

    /**
     * drag sticker init position
     */
    private fun initDefaultDragSticker(isFirst: Boolean = false) {
        // With the default false this does nothing; the 15 dp offset falls back to 0 when the
        // fragment has no context.
        if (isFirst) {
            val px = context?.let { CameraStickerUtils.dp2px(it, 15f) } ?: 0
            requireView().findViewById<DragZoomChildView>(R.id.iv_drag_zoom_view)
                ?.setViewTranslationX(px)
        }

    }

    private fun initRecyclerView() {
        val rlvSticker = requireView().findViewById<RecyclerView>(R.id.rlv_sticker)
        // The adapter starts without data; updateAdapter later fills it through updateData.
        rlvSticker?.layoutManager = LinearLayoutManager(rlvSticker.context)
        rlvSticker?.adapter = StickerAdapter(this)
    }

    /**
     * update sticker adapter
     */
    private fun updateAdapter(stickerBeans: MutableList<StickerBean>?) {
        stickerBeans?.run {
            // An empty or null list leaves the current adapter contents untouched.
            if (this.isEmpty()) {
                return@run
            }
            if (requireView().findViewById<RecyclerView>(R.id.rlv_sticker)?.adapter != null) {
                (requireView().findViewById<RecyclerView>(R.id.rlv_sticker)?.adapter as? StickerAdapter)?.updateData(
                    stickerBeans
                )
            } else {
                // Only reached when no adapter is set, in which case a new one is built with the
                // list.
                requireView().findViewById<RecyclerView>(R.id.rlv_sticker)?.adapter =
                    StickerAdapter(this@StickerControllerFragment, stickerBeans)
            }
        }
    }

    override fun onClickSticker(stickerBean: StickerBean?): Boolean {
        // A VIP sticker is blocked only when a login provider exists and reports a non-VIP user;
        // then the member dialog is shown and false is returned without changing the image. If the
        // provider is missing, the sticker is applied.
        if (stickerBean?.isVip == true) {
            val loginProvider = KsRouterHelper.loginProvider()
            if (loginProvider != null && !loginProvider.isVip()) {
                KsRouterHelper.mineProvider()
                    ?.showOpenMemberDialog(OPEN_MEMBER_TYPE.IP_PAGE.type, activity)
                return false
            }
        }
        // The sticker image may start hidden, so any accepted selection reveals it.
        if (requireView().findViewById<AppCompatImageView>(R.id.iv_drag_sticker)?.visibility == View.GONE) {
            requireView().findViewById<AppCompatImageView>(R.id.iv_drag_sticker)?.visibility =
                View.VISIBLE
        }
        stickerBean?.run {
            //update image
            val stickerDrawableId = this.stickerDrawableId
            requireView().findViewById<AppCompatImageView>(R.id.iv_drag_sticker)
                ?.setImageResource(stickerDrawableId)
        }
        return true
    }

    override fun startObserve() {

    }

    override fun onDetach() {
        super.onDetach()
        // Recycling frees the pixel memory; the field is then nulled so the getter returns null
        // rather than a recycled bitmap.
        screenshotBitmap?.recycle()
        screenshotBitmap = null
        biz?.detach()
        biz = null
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            //exit camera.
            R.id.iv_nav_back -> {
                activity?.let {
                    it.finish()
                }
            }
            //open camera.
            R.id.iv_sticker_camera -> {
                // A second capture tap within one second of the last accepted one is ignored.
                if (isFastClick()) return
                if (requireView().findViewById<AppCompatImageView>(R.id.iv_drag_sticker) != null) {
                    val action = activity
                    // Capture only works when hosted by CameraStickerActivity; the frame comes
                    // back through the callback and is passed to setCoverCameraPhoto.
                    if (action != null && action is CameraStickerActivity) {
                        action.startCamera(object : CameraCallBack {
                            override fun cameraComplete(currentFrameBitmap: Bitmap?) {
                                setCoverCameraPhoto(currentFrameBitmap)
                            }
                        })
                    }
                }
            }
            //control panel.
            R.id.iv_sticker_control -> {
                // Any state other than VISIBLE, GONE or INVISIBLE, counts as closed, so this
                // branch opens the list.
                if (requireView().findViewById<RecyclerView>(R.id.rlv_sticker)?.visibility != View.VISIBLE) {
                    requireView().findViewById<RecyclerView>(R.id.rlv_sticker)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.iv_sticker_control_arrow)
                        ?.setImageResource(R.drawable.ip_icon_unfold)
                    // Opening widens the spacer from 128 dp to 220 dp, a 92 dp difference, and the
                    // sticker view's slide target moves by the same 92 dp, to its width minus 92
                    // dp; closing reverses both.
                    requireView().findViewById<Space>(R.id.space_sticker)?.layoutParams?.width =
                        context?.run { CameraStickerUtils.dp2px(this, 220f) } ?: 0
                    context?.let {
                        requireView().findViewById<DragZoomChildView>(R.id.iv_drag_zoom_view)
                            ?.setTranslationSlide(requireView().findViewById<DragZoomChildView>(R.id.iv_drag_zoom_view).width.toFloat() - CameraStickerUtils.dp2px(
                                it,
                                92f
                            ))
                    }
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rlv_sticker)?.visibility =
                        View.GONE
                    requireView().findViewById<AppCompatImageView>(R.id.iv_sticker_control_arrow)
                        ?.setImageResource(R.drawable.ip_icon_pack_up)
                    requireView().findViewById<Space>(R.id.space_sticker)?.layoutParams?.width =
                        context?.run { CameraStickerUtils.dp2px(this, 128f) } ?: 0
                    context?.let {
                        requireView().findViewById<DragZoomChildView>(R.id.iv_drag_zoom_view)
                            ?.setTranslationSlide(requireView().findViewById<DragZoomChildView>(R.id.iv_drag_zoom_view).width.toFloat() + CameraStickerUtils.dp2px(
                                it,
                                92f
                            ))
                    }
                }
                // The spacer width is changed in place on its LayoutParams, so a layout pass is
                // requested to apply it.
                requireView().findViewById<DragZoomChildView>(R.id.iv_drag_zoom_view)?.requestLayout()
            }
            //switch camera.
            R.id.iv_switch_camera -> {
                val action = activity
                if (action != null && action is CameraStickerActivity) {
                    action.switchCamera()
                }
            }

        }
    }

    private fun setCoverCameraPhoto(currentFrameBitmap: Bitmap?) {
        requireView().findViewById<AppCompatImageView>(R.id.iv_camera_cover)
            ?.setImageBitmap(currentFrameBitmap)
        requireView().findViewById<AppCompatImageView>(R.id.iv_camera_cover)?.visibility =
            View.VISIBLE

        // The 300 ms delay gives the cover image time to be drawn before the group is captured, so
        // the screenshot includes the camera frame under the sticker. The view is looked up again
        // inside the runnable, which does nothing if the fragment no longer has a view.
        HandlerExecutor.mainLooper()
            ?.execute(Runnable {
                if (view == null) return@Runnable
                val clGroup: ConstraintLayout =
                    requireView().findViewById<ConstraintLayout>(R.id.cl_group)
                // Draws the group as it now looks, with the camera frame in the cover view beneath
                // the sticker, into a new bitmap stored in screenshotBitmap.
                screenshotBitmap = screenshotView(clGroup)
                requireView().findViewById<AppCompatImageView>(R.id.iv_camera_cover)
                    ?.setImageBitmap(screenshotBitmap)
                // The cover is hidden again once captured, and the host's fl_screenshot_controller
                // container then receives a new StickerScreenshotFragment.
                requireView().findViewById<AppCompatImageView>(R.id.iv_camera_cover).visibility =
                    View.GONE

                CameraStickerUtils.replaceFragment(
                    activity,
                    R.id.fl_screenshot_controller,
                    StickerScreenshotFragment.createScreenshotFragment()
                )

            }, 300)
    }

    /**
     * View to Bitmap.
     */
    private fun screenshotView(view: View): Bitmap {
        // Bitmap.createBitmap rejects zero dimensions, so the view must already be laid out. At
        // four bytes per pixel, a 1080×1920 group takes about 8.3 MB.
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        // draw renders the view and all its children onto the bitmap-backed canvas.
        view.draw(c)
        return bmp
    }

    /**
     * StickerList show and hide animation.
     */
    private fun setStickerShowAndHideAnimator() {
        // Uses the list's width as the slide distance. If the list is missing the fallback is 82
        // dp, and a width of 0, as before layout, is also replaced by 82 dp.
        var width = requireView().findViewById<RecyclerView>(R.id.rlv_sticker)?.width?.toFloat()
            ?: context?.run { CameraStickerUtils.dp2px(this, 82f).toFloat() } ?: 0f
        if (width == 0f) {
            width = context?.run { CameraStickerUtils.dp2px(this, 82f).toFloat() } ?: 0f
        }
        // The target is null because LayoutTransition sets each appearing child as the target; the
        // list slides in from width to 0.
        val animIn = ObjectAnimator.ofFloat(
            null,
            "translationX",
            width,
            0f
        )
        requireView().findViewById<ConstraintLayout>(R.id.cl_sticker_controller)?.layoutTransition?.setAnimator(
            LayoutTransition.APPEARING,
            animIn
        )


        val animOut = ObjectAnimator.ofFloat(
            null,
            "translationX",
            0f, width
        )
        // Hiding slides out by the same distance while fading to transparent.
        val animSetOut = ObjectAnimator.ofFloat(null, "alpha", 1f, 0f)
        val animSet = AnimatorSet()
        animSet.playTogether(animOut, animSetOut)
        requireView().findViewById<ConstraintLayout>(R.id.cl_sticker_controller)?.layoutTransition?.setAnimator(
            LayoutTransition.DISAPPEARING,
            animSet
        )

        // 200 ms is applied to every animator of the transition, including the two set above; all
        // of this is skipped if the container has no LayoutTransition.
        requireView().findViewById<ConstraintLayout>(R.id.cl_sticker_controller)?.layoutTransition?.setDuration(
            200L)
    }

    /**
     * @return true if clicked again within the interval.
     */
    private fun isFastClick(): Boolean {
        val current = System.currentTimeMillis()
        // Only accepted clicks move mLastClickTime. Example with the one-second interval: a click
        // at 5000 ms is accepted, one at 5600 is reported fast and leaves the stamp at 5000, and
        // one at 6100 is accepted; a gap of exactly 1000 ms still counts as fast.
        val result = current - mLastClickTime > TIME_INTERVAL
        if (result) {
            mLastClickTime = current
        }
        return !result
    }

    companion object {
        /**
         * Creates the fragment with no arguments; all setup happens in initData.
         */
        fun createStickerFragment(): StickerControllerFragment {
            return StickerControllerFragment()
        }
    }
}
