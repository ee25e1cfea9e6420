/*
 * Shows a full-screen, transparent dialog with one image, loaded with rounded corners from a file
 * path passed in its arguments. Tapping the root view dismisses it. The companion factory only
 * builds the instance and stores the path, and onCreateView reads it back, so callers still have
 * to call show. System bars are hidden on resume and on detach. They are hidden again whenever a
 * visibility change clears the fullscreen flag. When the dialog appears, a spring scale animation
 * plays on the image.
 */
package com.ks.picturebooks.sticker.ui.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.ks.frame.imageload.KsLoader
import com.ks.picturebooks.login.utils.LoginUtils
import com.ks.picturebooks.login.utils.SpringAnimatorUtils
import com.ks.picturebooks.sticker.R
import com.ks.picturebooks.sticker.utils.CameraStickerUtils

class CameraScreenshotDialog : DialogFragment() {
    companion object {
        private const val FILE_PATH_KEY = "FILE_PATH_KEY"
        fun showCameraScreenshotDialog(filePath:String): CameraScreenshotDialog {
            return CameraScreenshotDialog().also {
                it.arguments = Bundle().also { bundle ->
                    bundle.putString(FILE_PATH_KEY,filePath)
                }
            }
        }
    }
    private var ivScreenshot : AppCompatImageView? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A cleared SYSTEM_UI_FLAG_FULLSCREEN bit means the bars came back, for example after a
        // swipe, so they are hidden again straight away.
        dialog?.window?.decorView?.setOnSystemUiVisibilityChangeListener { i ->
            if ((i and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                LoginUtils.hideSystemUI(dialog, activity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here, before the dialog is created, so that the theme applies to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.LoginDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title feature has to be requested before any content is attached to the dialog.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view: View? =
            inflater.inflate(R.layout.camera_screenshot_fragment, container, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The layout stays stable and extends behind the system bars. The sticky immersive
            // flag lets bars reappear only briefly.
            view?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        // The window fills the screen with no dimming behind it. These attributes are applied only
        // while an activity is attached.
        dialog?.window?.let { win ->
            activity?.let {
                val lp = win.attributes
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.MATCH_PARENT
                lp.gravity = Gravity.CENTER
                lp.dimAmount = 0f
                win.attributes = lp
            }
        }

        view?.setOnClickListener {
            // Dismissing with state loss allowed avoids an exception if the host has already saved
            // its state.
            dismissAllowingStateLoss()
        }
        ivScreenshot = view?.findViewById(R.id.iv_screenshot)
        // The animation waits for the show event so that it runs on a view that is already
        // attached and visible.
        dialog?.setOnShowListener {
            SpringAnimatorUtils.springScaleAnim(ivScreenshot)
        }
        setScreenshotPicView(arguments?.getString(FILE_PATH_KEY))
        return view
    }

    /**
     * A null path, when the argument is missing, is passed to the loader unchanged.
     */
    private fun setScreenshotPicView(filePath: String?){
        KsLoader.loadImageCorner(
            activity,
            ivScreenshot,
            filePath,
            10
        )
    }

    private fun mergeBitmap(cameraBackgroundBitmap: Bitmap?,stickerBitmap: Bitmap,dx: Float=0f,dy: Float=0f): Bitmap? {
        if (cameraBackgroundBitmap == null) {
            return null
        }
        val cameraBackgroundBitmapWidth = cameraBackgroundBitmap.width
        val cameraBackgroundBitmapHeight = cameraBackgroundBitmap.height
        val stickerWidth = stickerBitmap.width
        val stickerHeight = stickerBitmap.height
        //创建一个bitmap
        val newBitmap = Bitmap.createBitmap(
            cameraBackgroundBitmapWidth, cameraBackgroundBitmapHeight, Bitmap.Config.ARGB_8888
        )
        val stickerScaleBitmap =
            Bitmap.createScaledBitmap(stickerBitmap, stickerWidth, stickerHeight, true)

        //将bitmap放置到绘制区域并调整位置
        val canvas = Canvas(newBitmap)
        //0，0坐标开始作画
        canvas.drawBitmap(cameraBackgroundBitmap, 0f, 0f, null)
        val rectStickerW = context?.let { CameraStickerUtils.dp2px(it, 326f) }
        val rectStickerH = context?.let { CameraStickerUtils.dp2px(it, 230f) }
        val left = 1f * dx*rectStickerW!!/ CameraStickerUtils.getScreenWidth(context)
        val top = 1f * dy*rectStickerH!!/ CameraStickerUtils.getScreenHeight(context)
        canvas.drawBitmap(stickerScaleBitmap,left, top,null)
        canvas.save()
        canvas.restore()
        return newBitmap
    }

    override fun onResume() {
        // System bars are hidden before super.onResume, on each return to the foreground.
        LoginUtils.hideSystemUI(dialog, activity)
        super.onResume()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // 通过反射将新建的DialogFragment实例的mDismissed和mShownByMe字段置为false
            val dialogFragmentClass = Class.forName(DialogFragment::class.java.name)
            val dialogFragment = dialogFragmentClass.getConstructor().newInstance()
            val mDismissed = dialogFragmentClass.getDeclaredField("mDismissed")
            mDismissed.isAccessible = true
            mDismissed[dialogFragment] = false
            val mShownByMe = dialogFragmentClass.getDeclaredField("mShownByMe")
            mShownByMe.isAccessible = true
            mShownByMe[dialogFragment] = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The dialog is added through a plain transaction committed with state loss allowed, so
        // showing it after the host saved its state does not throw. Reflection errors above are
        // only printed and never stop the dialog from being added.
        val ft: FragmentTransaction = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    override fun onDetach() {
        // System UI is hidden once more for the host activity as the dialog leaves it.
        LoginUtils.hideSystemUI(dialog, activity)
        super.onDetach()
    }
}
