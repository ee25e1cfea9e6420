/*
 * Shows a screenshot bitmap owned by the StickerControllerFragment, which is looked up by tag in
 * the activity's fragment manager, together with the user's avatar, nickname and the current date.
 * A tap on download is debounced and then asks for storage-write permission. Once granted, the
 * bitmap is saved to the gallery, and the saved path is passed to the view model for upload. The
 * view model's LiveData drives a toast and the loading overlay. On detach, the shared bitmap is
 * recycled.
 */
package com.ks.picturebooks.sticker.ui.fragment

import android.Manifest
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.ks.base.ui.KSTextView
import com.ks.frame.imageload.KsLoader
import com.ks.picturebooks.base.ext.showToast
import com.ks.picturebooks.base.ui.AbsFragment
import com.ks.picturebooks.login.utils.HandlerExecutor
import com.ks.picturebooks.router.KsRouterHelper
import com.ks.picturebooks.sticker.R
import com.ks.picturebooks.sticker.utils.CameraStickerUtils
import com.ks.picturebooks.sticker.viewmodel.StickerViewModel
import com.ks.picturebooks.sticker.weight.ScaleView

class StickerScreenshotFragment : AbsFragment<StickerViewModel>(), View.OnClickListener {

    /**
     * Time of the last accepted download tap. It starts at 0, so the first tap always passes.
     */
    private var mLastClickTime: Long = 0
    private val TIME_INTERVAL = 1000L // 间隔时间（毫秒）

    companion object {
        fun createScreenshotFragment() = StickerScreenshotFragment()
    }

    override fun getLayoutResId(): Int = R.layout.sticker_screenshot_fragment

    override fun initData() {
        // This bitmap is shared with the controller fragment. If that fragment is not found, it is
        // null and both image views are cleared.
        val bitmap = findStickerControllerFragment()?.screenshotBitmap
        requireView().findViewById<AppCompatImageView>(R.id.iv_blur_bg)?.setImageBitmap(bitmap)
        requireView().findViewById<AppCompatImageView>(R.id.iv_screenshot_photo)?.setImageBitmap(bitmap)

        val ivHeader = requireView().findViewById<ImageView>(R.id.iv_screenshot_header)
        // With no logged-in user, the URL is null and the default drawable is shown.
        val userCacheInfo = KsRouterHelper.loginProvider()?.getUser()?.user
        KsLoader.loadCircle(
            this,
            ivHeader,
            userCacheInfo?.headImgUrl,
            R.drawable.home_pic_mine_default,
            R.drawable.home_pic_mine_default
        )

        requireView().findViewById<KSTextView>(R.id.tv_screenshot_nickname)?.let {
            it.text = KsRouterHelper.loginProvider()?.getUser()?.user?.nickname
        }
        requireView().findViewById<KSTextView>(R.id.tv_screenshot_date)?.let {
            it.text = CameraStickerUtils.getCurrentDateStr()
        }
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<AppCompatImageView>(R.id.iv_screenshot_close)?.setOnClickListener(this)
        requireView().findViewById<ScaleView>(R.id.iv_screenshot_download)?.setOnClickListener(this)
    }

    override fun startObserve() {
        mViewModel?.let { viewModel ->
            viewModel.stickerScreenshotUploadLiveData.observe(this) {
                if (it.success) {
                    // A save counts as done only for a successful response with status 1; that
                    // case closes the screen. An unsuccessful response shows nothing at all.
                    if (it.dataInfo?.status == 1) {
                        activity?.let { activity ->
                            viewModel.showToast(activity, "保存成功")
                            closeScreenshotFragment()
                        }
                    } else {
                        activity?.let { activity -> viewModel.showToast(activity, "保存失败") }
                    }
                }
            }

            // Toggles the loading overlay from the upload state, including hiding the overlay that
            // savePicAndUpload turned on.
            viewModel.stickerScreenshotUploadStateLiveData.observe(this) {
                if (it.isEndUpload) {
                    loadingState(false)
                } else {
                    loadingState(true)
                }
            }
        }

    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        if (viewId == R.id.iv_screenshot_close) {
            closeScreenshotFragment()
        } else if (viewId == R.id.iv_screenshot_download) {
            // Debounces repeat taps so that one save and upload runs per burst.
            if (isFastClick()) return
            applyPermission()
        }
    }

    private fun applyPermission() {
        requestPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            onGranted {
                savePicAndUpload()
            }
            onDenied {
                // 授权拒绝的方法
            }
            onNeverAskAgain {
                // 某权限被永久拒绝授权的回调方法
            }
            // The request is retried at once, with no explanation shown to the user.
            onShowRationale {
                // 再次请求权限
                it.retry()
            }
        }
    }

    internal fun savePicAndUpload() {
        // Without the controller's bitmap, nothing is saved and no loading overlay appears.
        findStickerControllerFragment()?.screenshotBitmap?.let { bitmap ->
            loadingState(true)
            val screenshotFilePath = CameraStickerUtils.savePhotoToGallery(context, bitmap)
            // The upload is posted to the main looper after 600 ms, using the gallery path
            // returned by savePicAndUpload.
            HandlerExecutor.HandlerExecutorHolder.mainLooper()?.execute(Runnable {
                mViewModel?.updateStickerScreenshotData(screenshotFilePath)
            }, 600)
        }
    }

    private fun closeScreenshotFragment() {
        // Allows state loss, so closing does not throw when called after the activity has saved
        // its state.
        activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }

    override fun onDetach() {
        // Recycles the controller's bitmap, so that fragment can no longer draw or save it after
        // this screen goes away.
        findStickerControllerFragment()?.screenshotBitmap?.let {
            it.recycle()
        }
        super.onDetach()
    }

    private fun loadingState(isShow: Boolean) {
        if (isShow) {
            requireView().findViewById<FrameLayout>(R.id.fl_screenshot_loading)?.let {
                it.visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<FrameLayout>(R.id.fl_screenshot_loading)?.let {
                it.visibility = View.GONE
            }
        }
    }

    private fun findStickerControllerFragment(): StickerControllerFragment? {
        // The tag is the controller's simple class name. A missing fragment gives null.
        return activity?.supportFragmentManager?.findFragmentByTag(StickerControllerFragment::class.java.simpleName) as StickerControllerFragment?
    }

    private fun isFastClick(): Boolean {
        var flag = false
        var curClickTime: Long = System.currentTimeMillis()
        // Example: last accepted at 10,000 and a tap at 10,800 gives 800 ≤ 1000, so the tap is
        // ignored and the window is not extended. A tap at 11,001 is accepted.
        if ((curClickTime - mLastClickTime) <= TIME_INTERVAL) {
            flag = true
        } else {
            mLastClickTime = curClickTime
        }
        return flag
    }
}
