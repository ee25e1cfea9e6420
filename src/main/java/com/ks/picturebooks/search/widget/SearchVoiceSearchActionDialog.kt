/*
 * Bottom popup that captures speech, shows the recognised text and turns a final non-empty result
 * into a search. onCreate looks up the views, builds the Voice2TextManager and starts listening at
 * once, then starts the loading and IP animations. Recognition callbacks write partial text into
 * tv_key_word. Any error callback dismisses the popup. On the last result, showResult either
 * dismisses (when the text is empty) or plays the success animation once, then posts a
 * SearchActionEvent and dismisses. doAfterDismiss stops the animations and destroys the manager,
 * so recognition ends with the popup.
 */
package com.ks.picturebooks.search.widget

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

import com.ks.frame.log.KsLog
import com.ks.frame.voiceshandler.voicetotext.KsSearchListener
import com.ks.frame.voiceshandler.voicetotext.Voice2TextManager
import com.ks.ktx.ext.gone
import com.ks.ktx.ext.visible
import com.ks.picturebooks.search.R
import com.ks.picturebooks.search.event.SearchActionEvent
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView

import org.greenrobot.eventbus.EventBus

class SearchVoiceSearchActionDialog(context: Context) : BottomPopupView(context), View.OnClickListener {
    var searchStatusIng: SVGAImageView? = null
    var searchStatusSuccess: SVGAImageView? = null
    var tv_key_word: TextView? = null
    private var voiceSearchManager: Voice2TextManager? = null

    /**
     * Dismisses the popup ten seconds after start, with an empty tick each second; countDown
     * cancels it first so a restart always runs the full ten seconds.
     */
    private val timer = object : CountDownTimer(10 * 1000, 1000) {
        override fun onFinish() {
            dismiss()
        }

        override fun onTick(millisUntilFinished: Long) {
        }
    }

    /**
     * With no configured maxWidth, the limit is the window width plus the status bar height, for
     * example 1080 + 63 = 1143 px; otherwise popupInfo.maxWidth is used as is.
     */
    override fun getMaxWidth(): Int {
        return if (popupInfo.maxWidth == 0) XPopupUtils.getWindowWidth(
                context
        ) + XPopupUtils.getStatusBarHeight() else popupInfo.maxWidth
    }

    override fun getImplLayoutId(): Int {
        return R.layout.view_search_voice_search_action
    }

    /**
     * The views must be looked up before initVoice2TextManager, because its callbacks write
     * tv_key_word and showResult uses searchStatusSuccess.
     */
    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.iv_close).setOnClickListener(this)
        searchStatusIng = findViewById(R.id.iv_search_status_ing)
        searchStatusSuccess = findViewById(R.id.iv_search_status_success)
        tv_key_word = findViewById(R.id.tv_key_word)
        initVoice2TextManager(context)
        showLoading()
        initIp()
    }

    private fun initIp() {
        val iv_ip = findViewById<SVGAImageView>(R.id.iv_ip)
        iv_ip?.startAnimation()
    }

    private fun countDown() {
        timer.cancel()
        timer.start()
    }

    private val APP_ID = "YOUR_APP_ID"
    /**
     * Every error callback (no data, no network, record failure, other) dismisses the popup, and
     * listening starts as soon as the manager is built.
     */
    private fun initVoice2TextManager(context: Context) {
        voiceSearchManager = Voice2TextManager.Builder()
                .init(context, APP_ID)
                .setOnKsInitListener { code, msg ->
                    KsLog.d("初始化code = $code _____ $APP_ID")
                }
                .setOnKsSearchListener(object : KsSearchListener {
                    override fun onStartOfSpeech() {
                        KsLog.d("onStartOfSpeech")
                    }

                    override fun onErrorNoData() {
                        //讯飞：识别结束，没有识别到语音
                        KsLog.d("onErrorNoData")
                        dismiss()
                    }

                    override fun onErrorNoNetWork() {
                        KsLog.d("onErrorNoNetWork")
                        dismiss()
                    }

                    override fun onErrorRecord() {
                        KsLog.d("onErrorRecord")
                        dismiss()
                    }

                    override fun onOtherError(errorCode: Int) {
                        KsLog.d("onOtherError==$errorCode")
                        dismiss()
                    }

                    //讯飞说话结束回调
                    override fun onEndOfSpeech() {
                        KsLog.d("onEndOfSpeech")
                    }

                    override fun onStop() {
                        KsLog.d("onStop")
                    }

                    override fun onResult(result: String?, isLast: Boolean) {
                        KsLog.d("onResult = $result")
                        // A null partial result keeps the earlier text, so the final result falls
                        // back to the last non-null text.
                        if (null != result) tv_key_word?.text = result
                        // The final result uses the last text written here; if nothing was
                        // recognised the text is empty and showResult dismisses.
                        if (isLast) showResult(tv_key_word?.text.toString())
                    }


                })
                .build()
        voiceSearchManager?.startListening()
    }

    /**
     * Restarts listening on the existing manager; it does nothing once doAfterDismiss has
     * destroyed it and cleared nothing else.
     */
    fun openVoiceSearch() {
        voiceSearchManager?.startListening()
    }

    fun closeVoiceSearch() {
        voiceSearchManager?.stopListening()
    }

    /**
     * Destroying the manager here ends recording even when the popup closes through the close
     * button, the timer or an error callback.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        stopAnimation()
        voiceSearchManager?.destory()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> dismiss()
        }
    }

    /**
     * Recording is destroyed before the tick plays, so no further results arrive during the
     * success animation. The event is posted only after that single loop finishes.
     */
    private fun showResult(keyWord: String) {
        if (keyWord.isEmpty()) {
            dismiss()
        } else {
            searchStatusSuccess?.apply {
                voiceSearchManager?.destory()//停止录音
                loops = 1
                callback = object : SVGACallback {
                    override fun onFinished() {
                        setBackgroundResource(R.drawable.search_pic_voice_search_tick)
                        EventBus.getDefault().post(SearchActionEvent(keyWord, "5"))
                        dismiss()
                    }

                    override fun onPause() {
                    }

                    override fun onRepeat() {
                    }

                    override fun onStep(frame: Int, percentage: Double) {
                    }
                }
                // This hides the loading view and clears any running success animation before the
                // success view is shown and restarted.
                stopAnimation()
                this.visible()
                startAnimation()
            }
        }
    }

    /**
     * Stops any current loading animation first, so each call plays it from the beginning in a
     * visible view.
     */
    private fun showLoading() {
        searchStatusIng?.apply {
            stopAnimation()
            visible()
            startAnimation()
        }

    }

    override fun onShow() {
        super.onShow()
    }

    /**
     * Only the loading view is hidden; the success view keeps its visibility and has only its
     * animation cleared.
     */
    private fun stopAnimation() {
        KsLog.d("stopAnimation")
        searchStatusIng?.apply {
            if (isAnimating) {
                clearAnimation()
            }
            gone()
        }
        searchStatusSuccess?.apply {
            if (isAnimating) {
                clearAnimation()
            }
        }
    }

    /**
     * Unlike stopAnimation, this clears all three SVGA views without checking isAnimating and
     * without changing visibility.
     */
    private fun clearSvgaAnimation() {
        searchStatusIng?.apply {
            clearAnimation()
        }
        searchStatusSuccess?.apply {
            clearAnimation()
        }
        val iv_ip = findViewById<SVGAImageView>(R.id.iv_ip)
        iv_ip?.apply {
            clearAnimation()
        }
    }
}
