/*
 * Opens a full-screen recording screen that reads an optional config from the launching intent,
 * checks camera and microphone permissions, and then hosts a RecordUIFragmentCustom built from
 * that config in fragment_container. Once permissions are granted, either at once in onCreate or
 * later in onRequestPermissionsResult, initCamera creates the fragment that the back-press and
 * activity-result handlers then rely on. While that fragment reports recording, back presses are
 * refused. Otherwise an optional hook in MediaHodle gets the first chance to handle the exit, and
 * the quit dialog is the fallback. acceptParameters must run before initCamera so the intent's
 * config reaches the fragment.
 */
package com.ks.newrecord.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ks.media.MediaHodle
import com.ks.media.code.CodeData
import com.ks.media.listener.DialogCallback
import com.ks.newrecord.config.CameraCustomConfig
import com.ks.newrecord.view.QuitAlertDialogFragment
import com.ks.recordvideo.R

/**
 * 提供默认的配置，直接启动就ok
 */
class RecordDefaultActivity : AppCompatActivity() {

    private var mConfig: CameraCustomConfig? = null

    /**
     * 主要用于ui显示和交互层面的逻辑
     */
    private lateinit var mRecordUIFragment: RecordUIFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        acceptParameters()
        // requestWindowFeature has to be called before content is added, so the full-screen setup
        // comes before setContentView.
        setFullScreen()
        setContentView(R.layout.activity_record_default)

        // Request camera permissions
        if (allPermissionsGranted()) {
            // If permissions are missing, allPermissionsGranted has already issued the request,
            // and initCamera runs later from onRequestPermissionsResult.
            initCamera()
        }
    }

    /**
     * A missing or unreadable "config" extra leaves mConfig null; initCamera then uses the default
     * config.
     */
    private fun acceptParameters() {
        /**
         * @see CameraCustomConfig
         */
        try {
            mConfig = intent?.getParcelableExtra("config")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 全屏
     */
    private fun setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun onBackPressed() {
        //是否正在录制中，如果录制中toast提示，并不允许拦截
        if (mRecordUIFragment.isRecording) {
            toast("视频录制中...")
            return
        } else {
            //以下方法是及拦截代码，主要用于录制结束后退出时，弹出Dialog或者toast提示
            MediaHodle.mediaCodeIntercept?.apply {
                // The hook gets code 512 and a CodeData with the current files. A true result
                // means the hook handled the exit, and the activity then closes only through
                // onConfirm.
                if (interceptCode(
                        this@RecordDefaultActivity,
                        512,
                        CodeData(
                            0, mRecordUIFragment.getFiles(),
                            "退出拍摄弹dialog还是Toast"
                        ),
                        object : DialogCallback {
                            override fun onConfirm() {
                                finish()
                            }

                            override fun onCancel() {

                            }

                        }
                    )
                ) {
                    return
                }

            }

            // Reached when no hook is set or the hook returns false, and it shows the quit dialog
            // with the same file list.
            QuitAlertDialogFragment.showDialog(this, mRecordUIFragment.getFiles())
        }

    }

    /**
     * If any permission is not yet granted, one request is made for the whole set; the result is
     * false if any one is missing.
     */
    private fun allPermissionsGranted(): Boolean {
        var hasGranted = true
        //请求权限
        REQUIRED_PERMISSIONS.forEach {
            if (ContextCompat.checkSelfPermission(this, it)
                != PackageManager.PERMISSION_GRANTED
            ) {
                hasGranted = false
            }
        }
        if (!hasGranted) {
            ActivityCompat.requestPermissions(
                this, REQUIRED_PERMISSIONS, REQUEST_CAMERA_PERMISSION
            )
        }
        Log.e("rec", "allPermissionsGranted: $hasGranted")
        return hasGranted
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Instead of reading grantResults, this checks the permission state again, so any
            // permission still missing leads to a toast and finish.
            if (allPermissionsGranted()) {
                initCamera() //请求权限成功之后，初始化相机
            } else {
                toast("Permissions not granted by user.")
                finish()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun toast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request 6003 that carry data are forwarded, and that data must contain
        // a "resultData" list because of the !! assertion.
        if (requestCode == 6003 && data != null) {
            mRecordUIFragment.setFileDatas(data.getParcelableArrayListExtra("resultData")!!)
        }
    }

    private fun initCamera() {
        // replace discards any fragment already in the container.
        mRecordUIFragment =
            RecordUIFragmentCustom.newInstance(mConfig ?: CameraCustomConfig.getDefault())
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, mRecordUIFragment)
            .commit()
    }

    companion object {
        /**
         * Permissions required to take a picture.
         */
        private val REQUIRED_PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )

        /**
         * Lets onRequestPermissionsResult tell this permission request apart from others, which
         * are passed to super.
         */
        private const val REQUEST_CAMERA_PERMISSION = 10

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, RecordDefaultActivity::class.java)
            context.startActivity(intent)
        }
    }

}
