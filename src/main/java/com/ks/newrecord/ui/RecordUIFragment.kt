/*
 * Runs a camera screen that records photos and videos into one list and returns that list to
 * whoever opened the screen. onCreate reads a CameraCustomConfig from the arguments. onViewCreated
 * embeds a child RecordFragment and wires the CaptureUIView clicks to it. Each capture result goes
 * through appendFile into mFiles, capped by a total count and a video count. When a limit is hit,
 * MediaHodle.mediaCodeIntercept is asked first, and the default toast shows only if it returns
 * false. The thumbnail opens a preview through MediaHodle.preview, and confirm may compress the
 * list before compelte hands it back and finishes the activity.
 */
package com.ks.newrecord.ui

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.camera.view.CameraView.CaptureMode
import androidx.fragment.app.Fragment

import com.ks.kaishustory.repeatutils.FastClickChecker
import com.ks.kaishustory.view.CameraFocusView
import com.ks.media.CompressCallback
import com.ks.media.MediaCallback
import com.ks.media.MediaHodle
import com.ks.media.bean.MediaData
import com.ks.media.code.CodeData
import com.ks.media.dialog.LoadingDialog
import com.ks.media.load.PicLoader
import com.ks.newrecord.callback.CapureModeCallback
import com.ks.newrecord.callback.OnCameraResultCallbackWrap
import com.ks.newrecord.config.CameraCustomConfig
import com.ks.newrecord.view.CaptureUIView
import com.ks.recordvideo.R

import java.io.File
import java.lang.ref.WeakReference

/**
 * Open so that a subclass can supply another layout through getLayoutId. That layout must still
 * contain iv_images, mCaptureUIView, bottomvideo, focusView and the clicked ids handled in
 * onClick.
 */
open class RecordUIFragment : Fragment(), View.OnClickListener {

    private lateinit var mCaptureUIView: CaptureUIView
    /**
     * A new instance is created on every onViewCreated and placed in R.id.bottomvideo. Capture,
     * recording, flash, facing and focus calls are all delegated to it.
     */
    private lateinit var mRecordFragment: RecordFragment
    /**
     * Set only in acceptParameters. Without arguments it stays uninitialised, and onViewCreated
     * then throws on first access.
     */
    private lateinit var mCameraConfig: CameraCustomConfig
    /**
     * Shows the last file in mFiles and opens the preview when clicked.
     */
    private lateinit var iv_images : ImageView
    /**
     * Shared list of captured media in capture order. getFiles returns this same instance, and
     * goPreviewPage and every CodeData receive it directly rather than a copy.
     */
    private val mFiles = mutableListOf<MediaData>()
    //最多能拍摄的数量
    private var mMaxFileCount: Int = 9
    //最多能拍摄的视频数量(默认都是一个吧)
    private var mMaxVideoFileCount: Int = 1
    /**
     * Compression dialog, created in onStart and cleared in onFinish/onFail unless the interceptor
     * takes over.
     */
    var progressDialog: LoadingDialog? = null
    //打开此Fragment的时候需要传递的参数
    companion object{
        const val KEY_ARGUMENT = "KEY_ARGUMENT"
    }

    /**
     * Null until initUI runs, while onClick dereferences it with !! for the mode and camera-facing
     * buttons.
     */
    private var mFastClickChecker: FastClickChecker? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        acceptParameters()
    }

    /**
     * Runs from onCreate, so it happens before onViewCreated needs mCameraConfig. The non-null
     * cast throws if the bundle lacks a CameraCustomConfig under KEY_ARGUMENT.
     */
    private fun acceptParameters(){
        arguments?.let {
            mCameraConfig = it.getSerializable(KEY_ARGUMENT) as CameraCustomConfig
            mMaxFileCount = mCameraConfig.maxFileCount
            mMaxVideoFileCount = mCameraConfig.maxVideoFileCount
        }
    }

    fun getFiles() : MutableList<MediaData>{
        return mFiles
    }

    /**
     * Replaces mFiles only when the new last item differs (by equals) from the current last item.
     * For example, if the current list is [a, b] and the new one is [c, b], nothing changes. The
     * method uses iv_images, so it must not be called before onViewCreated.
     */
    fun setFileDatas(datas : List<MediaData>) {
        if (datas.isEmpty()) {
            mFiles.clear()
            iv_images.setImageBitmap(null)
        } else {
            val last = datas[datas.size-1]
            if(last != mFiles.lastOrNull()) {
                mFiles.clear()
                mFiles.addAll(datas)
                context?.let {
                    // The thumbnail always shows the newest file.
                    PicLoader.instance.loadImage(it, iv_images, mFiles[mFiles.size-1].path)
                }
            }
        }
    }

    open fun getLayoutId(): Int {
        return R.layout.fragment_record_with_ui
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getLayoutId(),  container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        iv_images = view.findViewById(R.id.iv_images)
        mCaptureUIView = view.findViewById(R.id.mCaptureUIView)
        // Built from the same config this fragment received, so both fragments share its limits
        // and options.
        mRecordFragment = RecordFragment.newInstance(mCameraConfig)
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.bottomvideo, mRecordFragment)
        fragmentTransaction.commit()

        initUI()
    }

    /**
     * Releases the views registered in initUI so that the checker does not outlive them.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mFastClickChecker?.ksClearCheckView()
    }

    private fun initUI() {

        view?.apply {
            mCaptureUIView.setActivity(WeakReference(requireActivity()).get())
            val focusView = findViewById<CameraFocusView>(R.id.focusView)
            // Only focus taps are forwarded to RecordFragment. Zoom is ignored here and is also
            // disabled on the view below.
            focusView.setOnViewTouchListener(object : CameraFocusView.OnViewTouchListener {
                override fun handleFocus(x: Float, y: Float) {
                    this@RecordUIFragment.handlerFocus(x, y)
                }

                override fun handleZoom(isZoomIn: Boolean) {}
            })
            focusView.setEnabledZoom(false)
            focusView.setEnableFocus(true)

            mCaptureUIView.setAllClickListener(this@RecordUIFragment)
            // Keeps the RecordFragment capture mode in step with the mode chosen in CaptureUIView.
            // controlButtonClick later reads mCaptureUIView.mode to decide between photo and
            // video.
            mCaptureUIView.setModeCallBack(object : CapureModeCallback{
                override fun onMode(mode: CaptureMode) {
                    mRecordFragment.setMode(mode)
                }

            })

            iv_images.setOnClickListener(this@RecordUIFragment)

            // Only the mode button and camera-facing button are registered, matching the two
            // onClick branches that call isFastClick.
            mFastClickChecker = FastClickChecker()
            mFastClickChecker?.setView(mCaptureUIView.ivBtnMode)
            mFastClickChecker?.setView(mCaptureUIView.ivCameraFacing)
        }
    }

    /**
     * Called after each photo or video result. A null path is dropped silently. With mMaxFileCount
     * 9 and 9 stored files, the 10th is rejected with code 513, or with the toast if nothing
     * intercepts.
     */
    fun appendFile(filePath: String?, type: Int, timeRemain: Long) {
        filePath ?: return
        if(mFiles.size >= mMaxFileCount){
            var intercept = false
            MediaHodle.mediaCodeIntercept?.apply {
                intercept = interceptCode(activity, 513, CodeData(mMaxFileCount, mFiles, "超出最大拍摄文件限制"), null)
            }

            if (!intercept) {
                Toast.makeText(context, "最多可拍摄${mMaxFileCount}个文件~", Toast.LENGTH_SHORT).show()
            }
            return
        }

        val item = MediaData().apply {
            path = filePath
            mediaType = type
            // File.length() yields 0 when the file does not exist, so size can be 0 rather than
            // failing.
            size = File(filePath).length()
            videoDuration = timeRemain
        }
        mFiles.add(item)
        mCaptureUIView.setMediaNumIndicator(mFiles.size, mMaxFileCount)
    }

    /**
     * Counts the entries with mediaType 3001, the type toRecord appends. For example, with
     * mMaxVideoFileCount 1, one stored video already makes this true.
     */
    private fun isVideoFileCountReachLimit(): Boolean{
        var count = 0
        mFiles.forEach {
            if(it.mediaType == 3001){
                count ++
            }
        }
        return count >= mMaxVideoFileCount
    }

    /**
     * Does nothing on an empty list. Every item gets the same Rect, which is this fragment's
     * visible area on screen.
     */
    private fun goPreviewPage(){
        if(mFiles.isEmpty()){
            return
        }

        //预览跳转动画
        val rect = Rect()
        view?.getGlobalVisibleRect(rect)
        mFiles.forEach {
            it.rect = rect
        }

        // onResult refreshes the indicator and thumbnail from mFiles and ignores its files
        // argument.
        MediaHodle.preview?.onPreviewClick(activity, 6003, -1, mFiles, null, 0, 258, -1, false, null, object : MediaCallback{
            override fun onResult(files: List<MediaData>?) {
                mCaptureUIView.setMediaNumIndicator(mFiles.size, mMaxFileCount)
                if(mFiles.size > 0){
                    PicLoader.instance.loadImage(context!!, iv_images, mFiles[mFiles.size-1].path)
                }else{
                    iv_images.setImageDrawable(null)
                }
            }

            override fun onFail() {

            }
        })
    }

    /**
     * Compression runs only when both MediaHodle.preview is set and mIsCompress is true. Otherwise
     * mFiles goes straight to compelte.
     */
    private fun confirmAction(){
        MediaHodle.preview?.apply {
            if(mCameraConfig.mIsCompress){
                var cDir = mCameraConfig.compressDir
                // Falls back to the app cache directory when no compressDir is configured.
                if(TextUtils.isEmpty(cDir)){
                    cDir = context?.cacheDir.toString()
                }
                compress(context?.applicationContext, mFiles, cDir, object : CompressCallback{
                    // Code 1025 lets the interceptor hide its own loading UI. When it returns
                    // true, progressDialog is left untouched.
                    override fun onFinish(files: List<MediaData>?) {
                        var intercept = false
                        MediaHodle.mediaCodeIntercept?.apply {
                            intercept = interceptCode(activity, 1025, CodeData(0, mFiles,"隐藏压缩loading"), null)
                        }
                        if(!intercept){
                            progressDialog?.dismiss()
                            progressDialog = null
                        }
                        compelte(files)
                    }

                    // On failure the dialog is closed but compelte is not called, so the screen
                    // stays open with the uncompressed list.
                    override fun onFail() {
                        var intercept = false
                        MediaHodle.mediaCodeIntercept?.apply {
                            intercept = interceptCode(activity, 1025, CodeData(0, mFiles, "隐藏压缩loading"), null)
                        }
                        if(!intercept){
                            progressDialog?.dismiss()
                            progressDialog = null
                        }
                    }

                    // Code 1024 lets the interceptor show its own loading UI instead of
                    // LoadingDialog.
                    override fun onStart() {
                        var intercept = false
                        MediaHodle.mediaCodeIntercept?.apply {
                            intercept = interceptCode(activity, 1024, CodeData(0, mFiles, "展示压缩loading"), null)
                        }
                        if(!intercept){
                            progressDialog = LoadingDialog(activity, "正在压缩")
                            progressDialog?.show()
                        }
                    }

                    // Updates appear only while the built-in dialog is showing, so an intercepted
                    // dialog receives no progress text.
                    override fun onProgress(now: Int, total: Int) {
                        if(progressDialog != null && progressDialog!!.isShowing){
                            progressDialog!!.setMessage("正在压缩：$now /$total")
                        }
                    }
                })
                return
            }
        }
        compelte(mFiles)
    }

    override fun onClick(v: View) {
        val id = v.id
        when(id){
            R.id.iv_flash_switch ->{
                // Only the return value 1 shows the flash-on UI. Any other value shows flash-off.
                val f = mRecordFragment.switchFlashMode()
                if (f == 1) {
                    mCaptureUIView.onFlashOnUI()
                } else {
                    mCaptureUIView.onFlashOffUI()
                }
            }
            R.id.iv_camera_facing ->{
                if (mFastClickChecker!!.isFastClick(v)) {
                    return
                }
                mRecordFragment.switchCamera()
            }
            R.id.tv_cancel ->{
                requireActivity().onBackPressed()
            }
            R.id.iv_mode ->{
                if (mFastClickChecker!!.isFastClick(v)) {
                    return
                }
                controlButtonClick()
            }
            R.id.iv_images ->{
                goPreviewPage()
            }
            R.id.tv_confirm ->{
                confirmAction()
            }
        }
    }

    /**
     * A registered MediaHodle.callback receives the list and is cleared so that it fires only
     * once. Without one, the list goes back as an activity result with code 6002 under
     * "resultData". Either way the activity finishes.
     */
    private fun compelte(files: List<MediaData>?){
        if(MediaHodle.callback != null){
            MediaHodle.callback?.onResult(files)
            MediaHodle.callback = null
            activity?.finish()
        }else{
            val intent = Intent()
            intent.putParcelableArrayListExtra("resultData", files as ArrayList<MediaData>)
            activity?.setResult(6002, intent)
            activity?.finish()
        }
    }

    /**
     * The single shutter button. The total limit is checked first. Then, if not recording, it
     * takes a photo in IMAGE mode or starts a video once the video limit allows. While recording,
     * it stops the recording.
     */
    private fun controlButtonClick() {
        if(mFiles.size >= mMaxFileCount){
            var intercept = false
            MediaHodle.mediaCodeIntercept?.apply {
                intercept = interceptCode(activity, 513, CodeData(mMaxFileCount, mFiles, "超出最大拍摄限制"), null)
            }

            if (!intercept) {
                Toast.makeText(context, "最多可拍摄${mMaxFileCount}个文件~", Toast.LENGTH_SHORT).show()
            }
            return
        }

        if (!mRecordFragment.isRecording()) {
            if (mCaptureUIView.mode == CaptureMode.IMAGE) {
                toCapture()
            } else {
                // Checked before starting so that a recording is not begun when no further video
                // could be stored.
                if (isVideoFileCountReachLimit()){
                    var intercept = false
                    MediaHodle.mediaCodeIntercept?.apply {
                        intercept = interceptCode(activity, 514, CodeData(mMaxVideoFileCount, mFiles, "超出最大拍摄视频限制"), null)
                    }

                    if (!intercept) {
                        Toast.makeText(context, "最多可拍摄${mMaxVideoFileCount}个视频~", Toast.LENGTH_SHORT).show()
                    }
                    return
                }
                toRecord()
            }
        } else {
            mRecordFragment.stopVideoRecord()
        }
    }

    /**
     * Reading this before onViewCreated throws, because mRecordFragment is lateinit.
     */
    val isRecording: Boolean
        get() = mRecordFragment.isRecording()

    private fun toCapture() {
        mRecordFragment.takePicture(object : OnCameraResultCallbackWrap() {
            // Photos are stored with type 3000 and duration 0. A null Uri adds nothing.
            override fun onPhotoTakenResult(bytes: ByteArray?, photoUri: Uri?) {
                photoUri ?: return
                mCaptureUIView.setImageUri(photoUri)
                appendFile(photoUri.path, 3000, 0)
            }
        })
    }

    private fun toRecord() {
        mRecordFragment.startRecording(object : OnCameraResultCallbackWrap() {
            override fun onVideoRecordResult(filePath: String?, timeRemain: Long) {
                // The recording UI is reset first, even when no file path came back.
                mCaptureUIView.onStopVideoRecordUI()
                filePath ?: return
                // Checked again on the result, since mFiles may have changed while recording.
                if(isVideoFileCountReachLimit()){
                    var intercept = false
                    MediaHodle.mediaCodeIntercept?.apply {
                        intercept = interceptCode(activity, 514, CodeData(mMaxVideoFileCount, mFiles, "超出最大视频拍摄限制"), null)
                    }

                    if (!intercept) {
                        Toast.makeText(context, "最多可拍摄${mMaxVideoFileCount}个视频~", Toast.LENGTH_SHORT).show()
                    }
                }else{
                    mCaptureUIView.setImageUri(filePath)
                    appendFile(filePath, 3001, timeRemain)

                    // After the video that fills the quota is stored, the UI switches back to
                    // image mode. With a limit of 1, this happens right after the first video.
                    if(isVideoFileCountReachLimit()){
                        mCaptureUIView.swtichToImageMode()
                    }
                }
            }

            override fun onVideoRecordBegin() {
                mCaptureUIView.onStartVideoRecordUI()
            }

            override fun onVideoRecordError() {
                mCaptureUIView.onStopVideoRecordUI()
            }

            override fun onVideoProgress(progress: Long, max: Long) {
                mCaptureUIView.setProgress(progress, max)
            }
        })
    }

    private fun handlerFocus(x: Float, y: Float) {
        mRecordFragment.handlerFocus(x, y)
    }

}
