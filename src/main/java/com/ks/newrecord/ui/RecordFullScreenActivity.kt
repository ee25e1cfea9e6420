/*
 * Hosts the full-screen camera screen: onCreate reads an optional config from the launching
 * intent, registers an accelerometer listener that tracks display rotation, goes full screen,
 * inflates the layout and, once camera and audio permissions are granted, puts a RecordFragment
 * built from that config into fragment_container. Permission answers arrive in
 * onRequestPermissionsResult, which either creates the fragment or closes the screen. The lateinit
 * mRecordUIFragment is shared by the capture button, the rotation listener and the back handler,
 * and each checks it is initialized before use. The listener is kept in mSensorListener so
 * onDestroy can unregister it.
 */
package com.ks.newrecord.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.ks.newrecord.callback.OnCameraResultCallbackWrap
import com.ks.newrecord.config.CameraCustomConfig
import com.ks.recordvideo.R

import java.io.File

class RecordFullScreenActivity : AppCompatActivity() {

    private var mConfig: CameraCustomConfig? = null
    private lateinit var mRecordUIFragment: RecordFragment
    /**
     * Last seen display rotation; -999 marks that no sensor event has arrived yet, so the first
     * reading is only stored and does not reorient the fragment.
     */
    var mCurrentDisplayRotation = -999
    private var mSensorListener: SensorEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        acceptParameters()

        val manager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        manager?.let {
            it.registerListener(object : SensorEventListener {

                override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

                }

                // The event values are ignored; each accelerometer event only triggers a re-read
                // of the display rotation. Example: first event with rotation 0 just stores 0; a
                // later event with rotation 1 stores 1 and calls setCustomOrientation if the
                // fragment exists.
                override fun onSensorChanged(event: SensorEvent?) {
                        val display = windowManager.defaultDisplay
                        val rotation = display.rotation
                        if (mCurrentDisplayRotation != rotation) {
                            val init = mCurrentDisplayRotation == -999
                            mCurrentDisplayRotation = rotation
                            if (!init && ::mRecordUIFragment.isInitialized){
                                mRecordUIFragment.setCustomOrientation()
                            }
                        }

                        Log.e("kkkk", "onSensorChanged: $rotation", )
                }

            }.also { listener -> mSensorListener = listener }, it.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
        }

        // Must run before setContentView, because requestWindowFeature is rejected by Android once
        // content has been added.
        setFullScreen()
        setContentView(R.layout.activity_record_fullscreen)


        // Request camera permissions
        if (allPermissionsGranted()) {
            // When permissions are missing, allPermissionsGranted has already issued the request,
            // and the camera is started later from onRequestPermissionsResult.
            initCamera()
        }




        // The click handler ignores clicks until initCamera has created mRecordUIFragment, which
        // never happens with a null config.
        findViewById<Button>(R.id.button5).setOnClickListener {
            if (!::mRecordUIFragment.isInitialized) return@setOnClickListener
            mRecordUIFragment.takePicture(object : OnCameraResultCallbackWrap(){
                override fun onPhotoTakenResult(bytes: ByteArray?, filePath: Uri?) {
                    filePath ?: return
                    super.onPhotoTakenResult(bytes, filePath)
                    Log.e("ylc", "图片路径$filePath")
                    // The callback yields a Uri that UriTool turns into a file path, which is
                    // wrapped back into a file Uri for the preview ImageView.
                    findViewById<ImageView>(R.id.iv).setImageURI(Uri.fromFile(File(UriTool.getFilePathByUri(this@RecordFullScreenActivity,filePath))));
                }
            })
        }
    }

    private fun acceptParameters() {
        try {
            // A missing or unreadable extra leaves mConfig null, and then initCamera uses the
            // default config.
            mConfig = this.intent?.getParcelableExtra("config")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hide the status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    override fun onBackPressed() {
        // Back is refused with a toast while recording is in progress; otherwise the default
        // handling closes the screen.
        if (::mRecordUIFragment.isInitialized && mRecordUIFragment.isRecording()) {
            toast("视频录制中...")
        } else {
            super.onBackPressed()
        }
    }


    /**
     * check the camera / audio permission
     */
    private fun allPermissionsGranted() : Boolean {
        // The request is issued once after the loop when any permission is missing; it asks for
        // the whole list.
        var hasGranted = true
        // Every permission is checked without stopping early, so hasGranted is false if any single
        // one is denied.
        REQUIRED_PERMISSIONS.forEach {
            if (ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED) {
                hasGranted = false
            }
        }
        if (!hasGranted) {
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, REQUEST_CAMERA_PERMISSION)
        }
        Log.e("ylc", "allPermissionsGranted: $hasGranted" )
        return hasGranted
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Re-checks the live permission state instead of reading grantResults; if something is
            // still denied, that check issues a new request before the toast and finish run.
            if (allPermissionsGranted()) {
                initCamera()
            } else {
                toast("Permissions not granted by user.")
                finish()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun toast(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        // Unregistering releases the SensorManager's reference to the listener, which also
        // captures this activity.
        mSensorListener?.let { (getSystemService(Context.SENSOR_SERVICE) as SensorManager).unregisterListener(it) }
        mSensorListener = null
        super.onDestroy()
    }

    /**
     * Uses the intent's config or, without one, the default; each call builds a new fragment and
     * replaces whatever is in fragment_container.
     */
    private fun initCamera() {
        (mConfig ?: CameraCustomConfig.getDefault()).let {
            mRecordUIFragment =
                    RecordFragment.newInstance(it)
            // replace recordFragment from nothing to camera fragment
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, mRecordUIFragment)
                    .commit()
        }
    }

    companion object {
        /**
         * Matched in onRequestPermissionsResult to tell this screen's permission request from
         * others.
         */
        private const val REQUEST_CAMERA_PERMISSION = 10

        /**
         * requires permissions for camera and audio
         */
        private val REQUIRED_PERMISSIONS = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
        )


        @JvmStatic
        fun start(context: Context) {
            // Puts no "config" extra on the intent, so a screen opened this way always runs with
            // CameraCustomConfig.getDefault().
            context.startActivity(Intent(context, RecordFullScreenActivity::class.java))
        }
    }

}
