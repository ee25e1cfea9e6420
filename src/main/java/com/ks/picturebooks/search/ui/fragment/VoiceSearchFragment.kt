/*
 * Records speech, turns it into a search keyword and reports back through EventBus. initView
 * starts a Voice2TextManager and the listening animation. Each recognition result is written into
 * tv_key_word, and the last one goes to showResult, which plays the success animation once and
 * then posts SearchActionEvent with the keyword. The error paths, an empty result, the close
 * button and a finished search all call close, which destroys the manager and posts
 * SearchCloseVoiceSearchEvent for the hosting dialog to dismiss itself.
 */
package com.ks.picturebooks.search.ui.fragment

import android.content.Context
import android.view.View
import com.ks.base.ui.KSImageView
import com.ks.base.ui.KSTextView
import com.ks.frame.log.KsLog
import com.ks.frame.voiceshandler.KsVoiceHandlerInitListener
import com.ks.frame.voiceshandler.voicetotext.KsSearchListener
import com.ks.frame.voiceshandler.voicetotext.Voice2TextManager
import com.ks.ktx.ext.invisible
import com.ks.ktx.ext.visible
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsFragment
import com.ks.picturebooks.search.R
import com.ks.picturebooks.search.event.SearchActionEvent
import com.ks.picturebooks.search.event.SearchCloseVoiceSearchEvent
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import org.greenrobot.eventbus.EventBus

/**
 * <p>语音录制界面<br></p>
 */
class VoiceSearchFragment : AbsFragment<AppGlobeViewModule>(), View.OnClickListener {
    override fun getLayoutResId(): Int {
        return R.layout.view_voice_search
    }

    override fun initData() {
        initIp()
    }

    private fun initIp() {
        requireView().findViewById<SVGAImageView>(R.id.iv_listen_ip)?.apply {
            startAnimation()
        }
    }

    override fun initView() {
        requireView().findViewById<KSImageView>(R.id.iv_close).setOnClickListener(this)
        // apply returns the context itself, so the elvis branch runs only when context is null. In
        // that case no recognizer is started and the screen closes at once.
        context?.apply {
            initVoice2TextManager(requireContext())
            requireView().findViewById<SVGAImageView>(R.id.iv_search_status_ing)?.apply {
                visible()
                startAnimation()
            }
        } ?: kotlin.run {
            close()
        }

    }

    override fun startObserve() {

    }

    override fun onDestroy() {
        // destory may already have run from close or showResult; it is called again here in case
        // the fragment goes away by some other path, and then the animations are stopped.
        voiceSearchManager?.destory()
        stopAnimation()
        super.onDestroy()
    }


    /**
     * This does not remove the fragment itself; removing it and dismissing the dialog are left to
     * whoever receives SearchCloseVoiceSearchEvent.
     */
    internal fun close() {
        KsLog.d("close")
        voiceSearchManager?.destory()
        EventBus.getDefault().post(SearchCloseVoiceSearchEvent())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                close()
            }
        }
    }


    /*********************************************语音搜索********************************************************************/
    private var voiceSearchManager : Voice2TextManager? = null
    private val APP_ID = "YOUR_APP_ID"
    private fun initVoice2TextManager(context: Context) {
        KsLog.d("initVoice2TextManager")
        // Both durations are in milliseconds: 2 * 1000L is 2000 and 10 * 1000L is 10000.
        // startListening is called right after build, so recording begins as soon as the view is
        // set up.
        voiceSearchManager = Voice2TextManager.Builder()
            .init(context, APP_ID)
            .setStopTimeOutDuration(2 * 1000L)
            .setTimeOutDuration(10 * 1000L)
            .setOnKsInitListener(object : KsVoiceHandlerInitListener {
                override fun onInit(code: Int, msg: String) {
                    KsLog.d("初始化code = $code _____ $APP_ID")
                }
            })
            .setOnKsSearchListener(object : KsSearchListener {
                // Each non-null result overwrites the displayed text. When isLast is true, the
                // keyword passed on is read back from tv_key_word, so it is the last non-null
                // result received.
                override fun onResult(result: String?, isLast: Boolean) {
                    KsLog.d("onResult = $result")
                    result?.let {
                        requireView()?.findViewById<KSTextView>(R.id.tv_key_word)?.apply {
                            text = it
                        }
                    }
                    if (isLast) showResult(requireView()?.findViewById<KSTextView>(R.id.tv_key_word)?.text.toString())
                }

                // No data, no network, a recording failure and any other error code all end the
                // session the same way, through close.
                override fun onErrorNoData() {
                    KsLog.d("onErrorNoData")
                    close()
                }

                override fun onStartOfSpeech() {
                    KsLog.d("onStartOfSpeech")
                }

                override fun onErrorNoNetWork() {
                    KsLog.d("onErrorNoNetWork")
                    close()
                }

                override fun onErrorRecord() {
                    KsLog.d("onErrorRecord")
                    close()
                }

                override fun onEndOfSpeech() {
                    KsLog.d("onEndOfSpeech")
                }

                override fun onOtherError(errorCode: Int) {
                    KsLog.d("onOtherError==$errorCode")
                    close()
                }

                override fun onStop() {
                    KsLog.d("onStop")
                }
            })
            .build()
        voiceSearchManager?.startListening()
    }


    private fun showResult(keyWord: String) {
        KsLog.d("showResult keyWord={$keyWord}")
        // An empty keyword closes the screen without searching. Otherwise the recognizer is
        // destroyed before the success animation starts.
        if (keyWord?.length == 0) {
            close()
        } else {
            requireView().findViewById<SVGAImageView>(R.id.iv_search_status_success)?.apply {
                voiceSearchManager?.destory()
                // With loops set to 1 the animation plays once, so onFinished fires once and the
                // search event is posted once.
                loops = 1
                callback = object : SVGACallback {
                    override fun onFinished() {
                        setBackgroundResource(R.drawable.search_pic_voice_search_tick)
                        // The tick image is set first, then the search is handed on, and only then
                        // does close ask the host dialog to dismiss.
                        EventBus.getDefault().post(SearchActionEvent(keyWord, "5"))
                        close()
                    }

                    override fun onPause() {

                    }

                    override fun onRepeat() {

                    }

                    override fun onStep(frame: Int, percentage: Double) {

                    }
                }
                startAnimation()
            }
        }

    }


    // Called from onDestroy, when the view may already be gone.
    private fun stopAnimation() {
        KsLog.d("stopAnimation")
        // Only the listening animation is also made invisible; on each view, clearAnimation is
        // called only while that view is still animating.
        view?.findViewById<SVGAImageView>(R.id.iv_search_status_ing)?.apply {
            invisible()
            if(isAnimating) clearAnimation()
        }
        view?.findViewById<SVGAImageView>(R.id.iv_search_status_success)?.apply {
            if(isAnimating) clearAnimation()
        }
        view?.findViewById<SVGAImageView>(R.id.iv_listen_ip)?.apply {
            if(isAnimating) clearAnimation()
        }
    }
}
