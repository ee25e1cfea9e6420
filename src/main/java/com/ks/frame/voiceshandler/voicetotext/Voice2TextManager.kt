/*
 * Wraps a cloud speech recognizer behind a builder. Builder.init registers the app id, creates the
 * recognizer and applies parameters, then build() hands the recognizer, the context and the
 * builder's own RecognizerListener to a Voice2TextManager. Each startListening call reapplies the
 * builder's current settings before a session starts, so setter calls made after build still take
 * effect at the next session. Recognizer callbacks run inside the builder's listener, which keeps
 * the per-session text map, joins the text and forwards events to the optional KsSearchListener.
 */
package com.ks.frame.voiceshandler.voicetotext

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.util.Log
import com.iflytek.cloud.ErrorCode
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechConstant
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechEvent
import com.iflytek.cloud.SpeechRecognizer
import com.iflytek.cloud.SpeechUtility
import com.ks.frame.log.KsLog
import com.ks.frame.voiceshandler.KsVoiceHandlerInitListener
import java.util.LinkedHashMap
import java.util.regex.Pattern
import org.json.JSONException
import org.json.JSONObject

class Voice2TextManager(builder: Builder) {
    private var mContext: Context? = null
    private var mIat: SpeechRecognizer? = null
    /**
     * Holds the last startListening status; a failure is only logged, and no listener callback
     * reports it.
     */
    private var ret = 0
    private var mRecognizerListener: RecognizerListener? = null
    private var mBuilder: Builder? = null

    companion object {
        //各种 语言类型
        var LANGUAGE_TYPE_EN_US = "en_us"
        var LANGUAGE_TYPE_ZH_CN = "zh_cn"

        //音频处理类型
        var AUDUO_TYPE_WAV = "wav"
        var AUDUO_TYPE_PCM = "pcm"
    }

    init {
        mContext = builder.mContext
        // The recognizer is copied once here, so init must run before build; a recognizer created
        // by a later init is never seen by this manager.
        mIat = builder.mIat
        mRecognizerListener = builder.mRecognizerListener
        mBuilder = builder
    }

    /**
     * Returns silently when there is no recognizer. Otherwise setParams rewrites every recognizer
     * parameter first, so the session uses the builder's latest language, timeouts, audio type and
     * extra map.
     */
    fun startListening() {
        if (this.mIat == null) {
            return
        }
        mBuilder?.setParams()
        ret = this.mIat!!.startListening(this.mRecognizerListener)
        if (ret != ErrorCode.SUCCESS) {
            KsLog.e("SpeechRecognizer.startListening 错误  code = " + ret)
        }
    }

    fun stopListening() {
        // A stop is sent only while the recognizer reports it is listening; results still pending
        // arrive afterwards through the builder's listener.
        if (mIat != null&&isRecognizing()) {
            mIat?.stopListening()
        }
    }

    fun isRecognizing(): Boolean {
        return mIat?.isListening ?: false
    }

    fun destory() {
        mIat?.let {
            // The running session is cancelled before the recognizer is destroyed; the context is
            // cleared only when a recognizer exists.
            it.cancel()
            it.destroy()
            mContext = null
        }
    }

    /**
     * setParam reads all of these fields, once inside init and again at every startListening.
     */
    class Builder {
        //////////////配置相关
        private var mVoiceMap: HashMap<String, String>? = null //额外的配置map
        private var mTranslateEnable = false //是否开启翻译
        /**
         * If this is empty, setParam fills in a cache path the first time a context is present;
         * that path is then kept, so a later setAudioType does not change its extension.
         */
        private var mFilePath: String? = "" //自定义音频路径 录音时生成的音频文件路径
        private var LANGUAGE_TYPE = LANGUAGE_TYPE_ZH_CN //语言类型
        private val mEngineType: String = "cloud" //引擎类型
        var mContext: Context? = null //上下文
        var mIat: SpeechRecognizer? = null //语音识别对象
        /**
         * Cleared when a new session begins, so printResult() only joins text from the
         * current session.
         */
        private val mIatResults: HashMap<String, String> = LinkedHashMap() //最终的识别文本
        private var AUDIO_TYPE = AUDUO_TYPE_WAV //音频录制处理类型
        private var stopTimeOutDuration: Long = 10000 //停顿多久了开始处理语音 单位是毫秒

        ////////////监听相关
        private var mListener: KsSearchListener? = null //额外数据回调 可能为null
        private var minitListener: KsVoiceHandlerInitListener? = null //初始化监听器

        private var ret = 0// 函数调用返回值
        /**
         * This value and stopTimeOutDuration are sent as vad_bos and vad_eos in decimal text; for
         * example, the default 10000 becomes "10000".
         */
        private var timeOutDuraion: Long = 10000 // 多长时间没有录音就 直接
        var isRecognizing = false //是否正在听写

        /**
         * The utility is created with the app id before the recognizer is created. The
         * recognizer's init code is reported through mInitListener. Setters chained after this
         * call take effect only when startListening reapplies parameters.
         */
        fun init(context: Context, appId: String): Builder {
            this.mContext = context
            //将sdk的id注入
            val params = StringBuffer()
            // 应用程序ID
            params.append("appid=$appId")
            // 请勿在“=”与appid之间添加任务空字符或者转义符
            //初始化语音对象
            SpeechUtility.createUtility(context, params.toString())
            mIat =
                SpeechRecognizer.createRecognizer(mContext, mInitListener)
            setParam()
            return this
        }

        fun setVoiceParamMap(voiceMap: HashMap<String, String>): Builder {
            this.mVoiceMap = voiceMap
            return this
        }

        fun setTranslate(isTranslate: Boolean): Builder {
            this.mTranslateEnable = isTranslate
            return this
        }

        fun setLanguageType(type: String): Builder {
            this.LANGUAGE_TYPE = type
            return this
        }

        //可能为空 为空后会选取默认缓存路径
        fun setSearchFilePath(path: String): Builder {
            this.mFilePath = path
            return this
        }

        fun setTimeOutDuration(duration: Long): Builder {
            this.timeOutDuraion = duration
            return this
        }

        fun setStopTimeOutDuration(duration: Long): Builder {
            stopTimeOutDuration = duration
            return this
        }

        /**
         * 设置音频采集类型 默认是wav
         */
        fun setAudioType(type: String): Builder {
            this.AUDIO_TYPE = type
            return this
        }

        fun build(): Voice2TextManager {
            return Voice2TextManager(this)
        }

        fun setOnKsSearchListener(listener: KsSearchListener): Builder {
            this.mListener = listener
            return this
        }

        fun setOnKsInitListener(listener: KsVoiceHandlerInitListener): Builder {
            this.minitListener = listener
            return this
        }

        /**
         * 初始化监听器
         */
        private val mInitListener = InitListener { code ->
            if (code != ErrorCode.SUCCESS) {
                // A failure is logged, but minitListener is called with the code in every case,
                // tagged "voice2text".
                KsLog.e("初始化失败，错误码：$code")
            }
            minitListener?.onInit(code, "voice2text")
        }

        /**
         * 听写监听器。
         */
        val mRecognizerListener: RecognizerListener = object : RecognizerListener {
            //已经开始录音了。
            override fun onBeginOfSpeech() {
                // The flag becomes true here, when recording begins, not in startListening, so it
                // stays false if recording never starts.
                isRecognizing = true
                mIatResults.clear()
                mListener?.onStartOfSpeech()
            }

            // 结束录音。已经停止录音了
            override fun onEndOfSpeech() {
                mListener?.onEndOfSpeech()
            }

            //有 关于 语音识别的结果数据
            override fun onResult(
                results: RecognizerResult?,
                isLast: Boolean
            ) {
                // onStop precedes every result, including partial ones where isLast is false. The
                // text passed on is the whole session so far, not only this piece.
                mListener?.onStop()
                var result: String = ""
                if (mTranslateEnable) {
                    result = printTransResult(results)
                } else {
                    result = printResult(results)
                }
                mListener?.onResult(result, isLast)
            }

            override fun onError(error: SpeechError?) {
                //音频识别时出错了
                isRecognizing = false
                mListener?.onStop()
                // A null error falls through to else and sends nothing beyond onStop. Known codes
                // go to their own callback, and every other code goes to onOtherError.
                when (error?.errorCode) {
                    20006 -> {
                        //录音出错
                        mListener?.onErrorRecord()
                    }
                    20001 -> {
                        //无网络
                        mListener?.onErrorNoNetWork()
                    }
                    10118 -> {
                        //您没有说话，请重试
                        mListener?.onErrorNoData()
                    }
                    else -> {
                        if (error != null) {
                            val errorCode = error.errorCode
                            mListener?.onOtherError(errorCode)
                        }
                        //other error
                    }
                }
            }

            //扩展用接口
            override fun onEvent(
                eventType: Int, arg1: Int, arg2: Int,
                obj: Bundle?
            ) {
                // 以下代码用于调试，输出会话id
                if (SpeechEvent.EVENT_SESSION_ID == eventType) {
                    val sid = obj?.getString(SpeechEvent.KEY_EVENT_SESSION_ID) ?: ""
                    KsLog.i("session id =$sid")
                }
            }

            override fun onVolumeChanged(volume: Int, data: ByteArray) {

            }
        }

        fun setParams() {
            setParam()
        }

        private fun setParam() {
            // Nothing happens without a recognizer. Parameters are cleared first so each call
            // rebuilds the full set. Order matters, because a later setParameter for the same key
            // overrides an earlier one.
            mIat?.let {
                // 清空参数
                it.setParameter(SpeechConstant.PARAMS, null)
                // 设置听写引擎
                it.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType)
                // 设置返回结果格式
                it.setParameter(SpeechConstant.RESULT_TYPE, "json")
                // 设置听写引擎
                it.setParameter(SpeechConstant.DOMAIN, "iat")
                //设置语速
                it.setParameter(SpeechConstant.SPEED, "50")
                // 设置语调
                it.setParameter(SpeechConstant.PITCH, "50")
                //设置音量
                it.setParameter(SpeechConstant.VOLUME, "50")
                //设置其他配置
                mVoiceMap?.let {
                    it.forEach { entry ->
                        val key = entry.key
                        val value: String = entry.value
                        if (null != key && key.isNotEmpty()) {
                            mIat?.setParameter(key, value)
                        }
                    }
                }
                //翻译始终关闭
                mTranslateEnable = false

                if (mTranslateEnable) { //开启了翻译
                    mIat?.let {
                        it.setParameter("asr_sch", "1")
                        it.setParameter("addcap", "translate")
                        it.setParameter("trssrc", "its")
                        if (LANGUAGE_TYPE_EN_US == LANGUAGE_TYPE) {
                            //设置语种
                            it.setParameter(SpeechConstant.LANGUAGE, LANGUAGE_TYPE)
                            //设置方言
                            it.setParameter(SpeechConstant.ACCENT, null)
                            it.setParameter(SpeechConstant.ORI_LANG, "en")
                            it.setParameter(SpeechConstant.TRANS_LANG, "cn")
                        } else {
                            //开启中文听写
                            //中文 语言类型 mandarin
                            it.setParameter(SpeechConstant.LANGUAGE, LANGUAGE_TYPE_ZH_CN)
                            //方言
                            it.setParameter(SpeechConstant.ACCENT, "mandarin")
                            it.setParameter(SpeechConstant.ORI_LANG, "cn")
                            it.setParameter(SpeechConstant.TRANS_LANG, "en")
                        }
                    }
                } else { //未开启翻译
                    // Only an exact en_us match selects English with no accent. Any other value,
                    // for example "fr", is configured as zh_cn mandarin.
                    if (LANGUAGE_TYPE_EN_US == LANGUAGE_TYPE) { //设置英文听写
                        //设置语种
                        it.setParameter(SpeechConstant.LANGUAGE, LANGUAGE_TYPE)
                        //设置方言
                        it.setParameter(SpeechConstant.ACCENT, null)
                    } else {
                        //开启中文听写
                        //中文 语言类型 mandarin
                        it.setParameter(SpeechConstant.LANGUAGE, LANGUAGE_TYPE_ZH_CN)
                        //方言
                        it.setParameter(SpeechConstant.ACCENT, "mandarin")
                    }
                }
                //设置静音超时时长，
                it.setParameter("vad_bos", "$timeOutDuraion")
                // 设置后端点。
                it.setParameter("vad_eos", "${stopTimeOutDuration}")
                // 设置是否返回标点符号。
                it.setParameter("asr_ptt", "0")
                //音频编码格式
                if (AUDUO_TYPE_PCM == AUDIO_TYPE) {
                    // Any AUDIO_TYPE other than pcm, unknown strings included, is recorded as wav.
                    it.setParameter("audio_format", "pcm")
                } else {
                    it.setParameter("audio_format", "wav")
                }
                // External cache is used when storage is mounted, otherwise internal cache. For
                // example, with wav this gives <cache dir>/msc/voice2text.wav. A null directory
                // falls back to "", leaving just "/msc/voice2text.wav".
                if (mFilePath.isNullOrEmpty()) {
                    mContext?.let {
                        val path = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                            it.applicationContext.externalCacheDir ?: ""
                        } else {
                            it.applicationContext.cacheDir ?: ""
                        }
                            .toString() + "/msc/voice2text." +
                                if (AUDIO_TYPE == AUDUO_TYPE_PCM) {
                                    AUDUO_TYPE_PCM
                                } else {
                                    AUDUO_TYPE_WAV
                                }
                        mFilePath = path
                    }
                }
                // With no context and no path set, an empty path is passed to the recognizer.
                it.setParameter(SpeechConstant.ASR_AUDIO_PATH, mFilePath)
            }
        }


        //翻译结果
        private fun printTransResult(results: RecognizerResult?): String {
            // Passes "dst" to JsonParser and returns its text directly. Nothing is stored in
            // mIatResults, so each call returns only this result's piece.
            return JsonParser.parseTransResult(results?.resultString ?: "", "dst")
        }

        /**
         * Each piece is stored under the sn field of its result JSON, so a repeated sn replaces
         * earlier text. If the JSON fails to parse, sn stays null, and a NullPointerException is
         * thrown after the stack trace prints.
         */
        private fun printResult(results: RecognizerResult?): String {
            Log.e("KsLog", "result = $results")
            val text =
                JsonParser.parseIatResult(results?.resultString ?: "")
            var sn: String? = null
            try {
                val resultJson = JSONObject(results?.resultString ?: "")
                sn = resultJson.optString("sn")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            //放入
            sn?.let {
                mIatResults[it] = text
            } ?: throw NullPointerException()
            val resultBuffer = StringBuffer()
            // Non-empty pieces are joined in arrival order, kept by the LinkedHashMap, and a space
            // follows any piece containing a Latin letter. For example, "hello" and "world" give
            // "hello world " with a trailing space, while Chinese pieces join with no separator.
            for (key in mIatResults.keys) {
                val itemResult = mIatResults[key]
                if (itemResult.isNullOrEmpty().not()) {
                    resultBuffer.append(itemResult)
                    if (isEnglish(itemResult ?: "")) {
                        resultBuffer.append(" ")
                    }
                }
            }
            return resultBuffer.toString()
        }

        /**
         * Returns true if any ASCII letter appears anywhere, so mixed text such as "ok好" counts as
         * English. The pattern is compiled on every call.
         */
        fun isEnglish(str: String): Boolean {
            val pattern = Pattern.compile("[a-zA-Z]")
            val matcher = pattern.matcher(str)
            return matcher.find()
        }
    }
}
