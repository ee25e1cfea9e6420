/*
 * Drives iFlytek text-to-speech. A Builder collects the context, voice, engine, format, file path
 * and listeners, and creates the SpeechSynthesizer in init(); build() wraps it in a manager that
 * can play, pause, resume, stop and destroy. Every synthesis call first reapplies all engine
 * parameters through setParam(), then either speaks aloud or synthesizes to the configured file.
 * The Builder's SynthesizerListener passes each SDK callback on to the KsVoiceListener and
 * collects audio chunks from buffer events. On successful completion it copies those chunks into a
 * MemoryFile that is saved beside the output path. The chunk buffer and the running byte count are
 * shared Builder state, and both are reset after every completion.
 */
package com.ks.frame.voiceshandler.texttovoice

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.os.MemoryFile
import com.iflytek.cloud.ErrorCode
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.SpeechConstant
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechEvent
import com.iflytek.cloud.SpeechSynthesizer
import com.iflytek.cloud.SpeechUtility
import com.iflytek.cloud.SynthesizerListener
import com.iflytek.cloud.msc.util.FileUtil
import com.iflytek.cloud.util.ResourceUtil
import com.ks.frame.log.KsLog
import com.ks.frame.voiceshandler.KsVoiceHandlerInitListener
import java.io.IOException
import java.util.HashMap
import java.util.Vector

/**
 * Description : 语音合成
 */
class Text2VoiceManager(private val mBuilder: Builder) {

    /**
     * The synthesizer is copied once when the manager is constructed, so init() must run on the
     * Builder before build(); otherwise this stays null and every method below does nothing.
     */
    private val mIat = mBuilder.mIat
    private val mTtsListener = mBuilder.mTtsListener


    /**
     * Passing true plays the text through the synthesizer, and passing false writes it to the
     * Builder's file path without playback. Parameters are reapplied on each call, so Builder
     * setters called after build() take effect on the next call.
     */
    fun startChangeToText(texts: String, isSpeking: Boolean) {
        mBuilder.setParam()
        if (isSpeking) { //在线合成
            mIat?.startSpeaking(texts, mTtsListener)
        } else { //保存文件
            mBuilder.startChange2Text(texts)
        }
    }

    /**
     * Reports false when no synthesizer was created.
     */
    fun isSpeaking(): Boolean {
        return if (mIat != null) mIat.isSpeaking else false
    }

    fun stopChange() {
        mIat?.stopSpeaking()
    }

    fun pauseSpecking() {
        mIat?.pauseSpeaking()
    }

    fun resumeSpecking() {
        mIat?.resumeSpeaking()
    }

    /**
     * The Builder keeps its reference to the destroyed instance, and the other methods of this
     * manager still call it.
     */
    fun destory() {
        mIat?.stopSpeaking()
        mIat?.destroy()
    }

    class Builder {

        var mContext: Context? = null
        var mIat: SpeechSynthesizer? = null
        var mListener: KsVoiceListener? = null
        private var mPercentForPlaying = 0 //播放进度
        private var mPercentForBuffering = 0 //缓冲进度
        /**
         * Serves as the byte offset for the next write into memFile and as the length that is
         * later saved; it returns to zero after each completion.
         */
        @Volatile
        var mTotalSize: Long = 0//缓冲区音频数据的总大小
        private var minitListener: KsVoiceHandlerInitListener? = null
        private var mFilePath: String = ""//合成音频保存路径
        private var LANGUAGE_TYPE: String =
            LANGUAGE_TYPE_ZH_CN//合成语言 默认：zh_cn
        private var AUDIO_TYPE: String =
            "wav"//合成音频类型 默认：wav 支持wav、pcm
        private var voicer: String = "xiaoyan" //发音人
        private var mEngineType = SpeechConstant.TYPE_CLOUD//引擎类型 默认：cloud 在线合成，local 本地合成，其它为极速合成
        /**
         * Created on the first chunk that is written and kept across syntheses, so each new
         * synthesis overwrites it starting from offset zero.
         */
        private var memFile: MemoryFile? = null
        /**
         * Read only when the cloud engine is selected.
         */
        private var mVoiceMap: HashMap<String, String>? = null

        /**
         * A Vector holds the chunks added from SDK event callbacks until onCompleted reads them;
         * null entries are stored but skipped when written.
         */
        private val container = Vector<ByteArray?>() //缓存合成的音频数据



        /**
         * Registers the app id with SpeechUtility before creating the synthesizer. The init result
         * arrives later through mInitListener, not through this return value.
         */
        fun init(context: Context,appId: String): Builder {
            mContext = context
            //1.创建SpeechUtility对象，使用科大讯飞的语音服务
            SpeechUtility.createUtility(context, "appid=${appId}")
            //2.创建 SpeechSynthesizer 对象
            mIat =
                SpeechSynthesizer.createSynthesizer(mContext, mInitListener)
            return this
        }

        fun setVoicer(voicer: String): Builder {
            this.voicer = voicer
            return this
        }

        fun setOnKsInitListener(listener: KsVoiceHandlerInitListener): Builder {
            minitListener = listener
            return this
        }

        fun setOnKsVoiceListener(listener: KsVoiceListener): Builder {
            mListener = listener
            return this
        }

        fun setLanguageType(type: String): Builder {
            LANGUAGE_TYPE = type
            return this
        }

        fun setEnginType(enginType: String): Builder {
            this.mEngineType = enginType
            return this
        }

        fun setVoiceFilePath(path: String): Builder {
            mFilePath = path
            return this
        }

        fun setAudioType(type: String): Builder {
            AUDIO_TYPE = type
            return this
        }

        fun setVoiceParamMap(voiceMap: HashMap<String, String>): Builder {
            this.mVoiceMap = voiceMap
            return this
        }

        fun build(): Text2VoiceManager {
            return Text2VoiceManager(this)
        }


        /**
         * 参数设置
         */
        fun setParam() {
            mIat?.let {
                //清空参数
                it.setParameter(SpeechConstant.PARAMS, null)
                val isCloud = mEngineType == SpeechConstant.TYPE_CLOUD
                //根据合成引擎设置相应参数
                if (isCloud) { //在线引擎
                    it.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD)
                    it.setParameter("tts_data_notify", "1")
                    //设置发音人
                    it.setParameter(SpeechConstant.VOICE_NAME, voicer)
                    it.setParameter(SpeechConstant.SPEED, "50")
                    it.setParameter(SpeechConstant.PITCH, "50")
                    it.setParameter(SpeechConstant.VOLUME, "50")
                    // Entries with an empty key are skipped. These are applied after the speed,
                    // pitch and volume defaults of 50, so a matching key overrides the default.
                    mVoiceMap?.entries?.forEach { (key, value) ->
                        if (key.isNotEmpty()) {
                            it.setParameter(key, value)
                        }
                    }
                } else if (mEngineType == SpeechConstant.TYPE_LOCAL) { //设置本地引擎
                    it.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL)
                    //设置资源路径
                    it.setParameter(ResourceUtil.TTS_RES_PATH, getResourcePath())
                    it.setParameter(SpeechConstant.VOICE_NAME, voicer)
                } else { //设置极速合成引擎
                    it.setParameter(SpeechConstant.ENGINE_TYPE, "purextts")
                    it.setParameter(ResourceUtil.TTS_RES_PATH, getResourcePath())
                    it.setParameter(SpeechConstant.VOICE_NAME, voicer)
                }

                // 设置播放器音频流类型
                it.setParameter(SpeechConstant.STREAM_TYPE, "3")
                // 设置播放合成音频时不打断音乐播放
                it.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "false")
                // Any audio type other than "pcm" is treated as wav.
                if (AUDIO_TYPE == AUDUO_TYPE_PCM) {//设置合成音频格式
                    it.setParameter(SpeechConstant.AUDIO_FORMAT, "pcm")
                } else {
                    it.setParameter(SpeechConstant.AUDIO_FORMAT, "wav")
                }
                //设置合成音频保存路径
                if (mFilePath.isEmpty()) {
                    mContext?.let { ctx ->
                        mFilePath = (if ((Environment.MEDIA_MOUNTED == Environment.getExternalStorageState())) {
                            ctx.applicationContext.externalCacheDir ?: ""
                        } else ctx.applicationContext.cacheDir ?: "")?.toString() + "/msc/text2voice.${if (AUDIO_TYPE == AUDUO_TYPE_PCM) AUDUO_TYPE_PCM else AUDUO_TYPE_WAV}"

                    }
                }
                it.setParameter(SpeechConstant.TTS_AUDIO_PATH, mFilePath)
                it.setParameter(
                    SpeechConstant.ASR_AUDIO_PATH,
                    mFilePath + "/msc/asr.${if (AUDIO_TYPE == AUDUO_TYPE_PCM) AUDUO_TYPE_PCM else AUDUO_TYPE_WAV}"
                )
            }
        }

        /**
         * 获取离线合成的资源路径
         *
         * @return 资源路径
         */
        private fun getResourcePath(): String {
            // Builds two asset paths joined by ";": common.jet first, then <voicer>.jet. Both sit
            // under xtts/ only when the engine type is exactly "purextts", and under tts/
            // otherwise. For example, the local engine with voicer xiaoyan gives
            // tts/common.jet;tts/xiaoyan.jet.
            val tempBuffer = StringBuffer()
            //合成通用资源
            val targetUrl = if (mEngineType == "purextts") {
                "xtts"
            } else {
                "tts"
            }
            tempBuffer.append(
                ResourceUtil.generateResourcePath(
                    mContext, ResourceUtil.RESOURCE_TYPE.assets,
                    "$targetUrl/common.jet"
                )
            )
            tempBuffer.append(";")
            //发音人资源
            if (mEngineType == "purextts") {
                tempBuffer.append(
                    ResourceUtil.generateResourcePath(
                        mContext, ResourceUtil.RESOURCE_TYPE.assets,
                        "$targetUrl/$voicer.jet"
                    )
                )
            } else {
                tempBuffer.append(
                    ResourceUtil.generateResourcePath(
                        mContext, ResourceUtil.RESOURCE_TYPE.assets,
                        "$targetUrl/$voicer.jet"
                    )
                )
            }
            return tempBuffer.toString()
        }

        /**
         * 合成音频并保存到本地文件，不播放
         * @param texts
         */
        fun startChange2Text(texts: String) {
            // Uses whatever mFilePath holds, so setParam() must run first to fill in the default
            // path; startChangeToText does this.
            mIat?.synthesizeToUri(texts, mFilePath, mTtsListener)
        }


        /**
         * 初始化监听器
         */
        private val mInitListener = InitListener { code ->
            if (code != ErrorCode.SUCCESS) {
                KsLog.e("初始化失败，错误码：$code")
            }
            // Forwarded on success as well, so the caller sees every init result.
            minitListener?.onInit(code, "text2voice")
        }
        val mTtsListener = object : SynthesizerListener {
            override fun onSpeakBegin() {
                mListener?.onSpeckBegin()
            }

            override fun onSpeakPaused() {
                mListener?.onSpeckPaused()
            }

            override fun onSpeakResumed() {
                mListener?.onSpeckResumed()
            }

            override fun onBufferProgress(
                percent: Int, beginPos: Int,
                endPos: Int, info: String
            ) {
                // 合成进度
                mPercentForBuffering = percent
                mListener?.onBufferProgress(percent, beginPos, endPos, info)
            }

            override fun onSpeakProgress(percent: Int, beginPos: Int, endPos: Int) {
                // 播放进度
                mPercentForPlaying = percent
                mListener?.onSpeakProgress(percent, beginPos, endPos)
            }

            // On success the listener is told first; then all buffered chunks are written to
            // memFile in arrival order and saved to getPcmFilePath(). An IOException silently ends
            // the copy, but the save still runs. On error only onError is called. In both cases
            // the buffer and the byte count are reset.
            override fun onCompleted(error: SpeechError?) {
                if (error == null) {
                    mListener?.onCompleted()
                    try {
                        for (i in container.indices) {
                            writeToFile(container[i])
                        }
                    } catch (e: IOException) {
                    }
                    FileUtil.saveFile(memFile, mTotalSize, getPcmFilePath())
                } else {
                    mListener?.onError(error.getPlainDescription(true))
                }
                container.clear()
                mTotalSize = 0
            }

            override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {
                // 获取与云端的会话id
                if (SpeechEvent.EVENT_SESSION_ID == eventType && obj != null) {
                    obj.getString(SpeechEvent.KEY_EVENT_SESSION_ID)
                }
                // Each audio chunk is appended to the container, which is cleared when a
                // synthesis completes, so a later synthesis starts from an empty container.
                if (SpeechEvent.EVENT_TTS_BUFFER == eventType) {
                    val obtain = obj?.getByteArray(SpeechEvent.KEY_EVENT_TTS_BUFFER)
                    // 获取合成的音频。
                    container.add(obtain)
                }
                // Every event, including buffer events, is passed on after any chunk has been
                // stored.
                mListener?.onEvent(eventType, obj)
            }
        }


        /**
         * Appends one chunk at offset mTotalSize into a 1,920,000-byte MemoryFile, with purging
         * disabled so the data stays until it is saved. For example, chunks of 4000 and 3000 bytes
         * land at offsets 0 and 4000, leaving mTotalSize at 7000.
         */
        private fun writeToFile(data: ByteArray?) {

            if (data == null || data.isEmpty()) return
            if (memFile == null) {
                memFile = MemoryFile(getPcmFilePath(), 1920000).apply {
                    allowPurging(false)
                }
            }
            memFile?.writeBytes(data, 0, mTotalSize.toInt(), data.size)
            mTotalSize += data.size
        }

        /**
         * When no path is set, this also stores the cache dir into mFilePath, so the file lands in
         * the cache dir's parent: a cache dir of /data/app/cache yields /data/app/1.wav.
         */
        private fun getPcmFilePath(): String {
            if (mFilePath.isEmpty()) {
                mContext?.let {
                    mFilePath = it.applicationContext.cacheDir.toString()
                }
            }
            // With the default path from setParam(), this gives
            // "<cache>/msc/1.wav".
            return mFilePath.substringBeforeLast("/") + "/1.${if (AUDIO_TYPE == AUDUO_TYPE_PCM) AUDUO_TYPE_PCM else AUDUO_TYPE_WAV}"
        }

    }

    /**
     * These are mutable vars. setParam and the file-name helpers compare against AUDUO_TYPE_PCM,
     * so changing it changes which format counts as pcm.
     */
    companion object {

        var LANGUAGE_TYPE_EN_US = "en_us"
        var LANGUAGE_TYPE_ZH_CN = "zh_cn"

        var AUDUO_TYPE_WAV = "wav"
        var AUDUO_TYPE_PCM = "pcm"
    }
}
