/*
 * Runs the photo-sticker screen in landscape. On creation it fixes the orientation, prepares a
 * default camera config, asks for the camera permission and records a show event, in that order.
 * When permission is granted, it puts a RecordFragment in the camera container and a
 * StickerControllerFragment in the sticker container. startCamera then hands the current preview
 * frame to a callback. The frame is turned 180 degrees when the display now sits in the landscape
 * opposite to the one read at startup.
 */
package com.ks.picturebooks.sticker.ui.activity

import android.content.Context
import android.content.pm.ActivityInfo
import android.view.Surface
import android.view.WindowManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.ks.frame.camera.utils.CameraUtils2
import com.ks.newrecord.config.CameraCustomConfig
import com.ks.newrecord.ui.RecordFragment
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.base.ext.getPageCode
import com.ks.picturebooks.base.ext.getSourceCode
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsActivity
import com.ks.picturebooks.router.RouterPath
import com.ks.picturebooks.sticker.R
import com.ks.picturebooks.sticker.ui.fragment.CameraCallBack
import com.ks.picturebooks.sticker.ui.fragment.StickerControllerFragment
import com.ks.picturebooks.sticker.utils.CameraStickerUtils

@Route(path = RouterPath.Sticker.PHOTO_STICKER_PAGE)
class CameraStickerActivity : AbsActivity<AppGlobeViewModule>() {

    /**
     * Records whether the display was at ROTATION_270 when orientation was set up; startCamera
     * compares the live rotation against it.
     */
    private var isRotation270: Boolean = false

    /**
     * Created in initData before the permission request, so initCamera has a config to build the
     * preview from; cleared when finishing.
     */
    private var mConfig: CameraCustomConfig? = null
    private var mRecordUIFragment: RecordFragment? = null

    override fun getLayoutResId(): Int = R.layout.camera_sticker_activity

    /**
     * Orientation and config come first because the grant path of the permission request reads
     * mConfig.
     */
    override fun initData() {
        isCanSensorLandscape()
        initCameraConfig()
        requestCameraPermission()

        showPoint()
    }

    private fun showPoint() {
        val pointProvider = AnalysisBehaviorPointRecorder.instance.pointProvider
        pointProvider?.trackPhotoStickerShowPoint(this.getPageCode(), this.getSourceCode())
    }

    private fun isCanSensorLandscape() {
        // 支持Camera2时使用传感器横屏，可自动切换横屏方向
        if (CameraUtils2.hasCamera2(this)) {
            // The orientation is set only when it differs, since assigning requestedOrientation
            // can cause a configuration change.
            if (this.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                this.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
        }
        // 相机是横屏，进入相机之前，就直接设置为横屏
        else {
            if (this.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                this.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }

        // If the window manager or display cannot be read, the comparison is false and the flag
        // stays false.
        isRotation270 = (getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay?.rotation == Surface.ROTATION_270
    }

    /** 请求相机权限 */
    private fun requestCameraPermission() {
        // Denial and "never ask again" both close the screen.
        requestPermission(*arrayOf("android.permission.CAMERA")) {
            onGranted {
                initPermissionSuccess()
            }
            onDenied {
                finish()
            }
            onNeverAskAgain {
                finish()
            }
            onShowRationale {
                // When a rationale would be shown, the request is retried straight away.
                it.retry()
            }
        }
    }

    /**
     * The camera preview fragment is placed first, then the sticker controls go into their own
     * container.
     */
    fun initPermissionSuccess() {
        initCamera()

        CameraStickerUtils.replaceFragment(
            activity = this,
            id = R.id.fl_sticker_controller,
            tagFragment = StickerControllerFragment.createStickerFragment()
        )
    }

    private fun initCamera() {
        // With no config, no preview fragment is attached, and startCamera then passes a null
        // bitmap to its callback.
        if (mConfig != null) {
            mRecordUIFragment = RecordFragment.newInstance(mConfig!!)
            // 相机
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_camera_controller, mRecordUIFragment!!)
                .commit()
        }
    }

    private fun initCameraConfig() {
        mConfig = CameraCustomConfig.getDefault()
    }

    override fun startObserve() {
    }

    /**
     * Example: the screen started at ROTATION_270 and is now at ROTATION_90, so the device has
     * been turned over and the frame is rotated by 180. The same happens if it started at any
     * other rotation and is now at ROTATION_270. In every other case the frame is passed on
     * unchanged.
     */
    fun startCamera(cameraCallBack: CameraCallBack?) {
        val defaultDisplay = (getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay
        val rotation = defaultDisplay?.rotation
        if (isRotation270) {
            if (rotation != null && rotation == Surface.ROTATION_90) {
                cameraCallBack?.cameraComplete(CameraStickerUtils.rotatePhoto(mRecordUIFragment?.getBitmap(), 180))
                return
            }
        } else {
            if (rotation != null && rotation == Surface.ROTATION_270) {
                cameraCallBack?.cameraComplete(CameraStickerUtils.rotatePhoto(mRecordUIFragment?.getBitmap(), 180))
                return
            }
        }

        cameraCallBack?.cameraComplete(mRecordUIFragment?.getBitmap())
    }

    fun switchCamera() {
        mRecordUIFragment?.switchCamera()
    }

    override fun onPause() {
        super.onPause()
        // References are dropped only when the activity is really closing, not on an ordinary
        // pause.
        if (isFinishing) {
            mConfig = null
            mRecordUIFragment = null
        }
    }
}
