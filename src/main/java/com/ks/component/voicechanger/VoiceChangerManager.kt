/*
 * Sets up and runs a voice change request through a websocket manager taken as a singleton. The
 * Builder holds all configuration and state and does the work; VoiceChangerManager only forwards
 * calls to it. Calls go in this order: init, then voiceChangerInit to fetch an access token, then
 * startVoiceChange once the token has arrived. startVoiceChange reads the source file, builds a
 * JSON request and sends the combined bytes, and stopVoiceChange disconnects.
 */
package com.ks.component.voicechanger

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.ks.component.data.protocol.xf.AudioCodec
import com.ks.component.data.protocol.xf.Base
import com.ks.component.data.protocol.xf.VCParam
import com.ks.component.data.protocol.xf.XfRequestBody
import com.ks.component.data.repository.KsVoiceChangerHolder
import com.ks.frame.net.bean.KsResult

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okio.ByteString.Companion.toByteString

class VoiceChangerManager(builder: VoiceChangerManager.Builder) {

    private var mBuilder: VoiceChangerManager.Builder? = builder

    fun voiceChangerInit() {
        mBuilder?.voiceChangerInit()
    }

    fun startVoiceChange() {
        mBuilder?.startVoiceChange()
    }

    fun stopVoiceChange() {
        mBuilder?.stopVoiceChange()
    }

    fun setVoiceFilePath(voiceFilePath: String?) {
        mBuilder?.setSourceVoiceFilePath(voiceFilePath)
    }


    class Builder {

        private var mContext: Context? = null
        private var mListener: KsVoiceChangerListener? = null
        /**
         * Filled asynchronously by authToken; startVoiceChange refuses to run while it is still
         * empty.
         */
        private var accessToken: String? = ""
        private var mSrcVoiceFilePath: String? = ""
        private var mDestVoiceFilePath: String? = ""
        private var mAppId: String? = ""
        private var vcnName: String? = "mengmeng"
        private var mVoiceChangerManager: VoiceChangerWsManager? = null

        fun getVcnName(): String? {
            return vcnName
        }

        fun setVcnName(vcnName: String?) {
            this.vcnName = vcnName
        }

        fun init(context: Context?, appId: String): VoiceChangerManager.Builder {
            this.mContext = context
            this.mAppId = appId
            this.mVoiceChangerManager = VoiceChangerWsManager.getInstance()
            // Default output file in the external cache dir; setDestVoiceFilePath after init
            // overrides it, and voiceChangerInit passes it to the websocket manager.
            this.mDestVoiceFilePath =
                context?.applicationContext?.externalCacheDir.toString() + "/msc/change/" + "voicechanger.pcm"
            return this
        }

        fun setSourceVoiceFilePath(voiceFilePath: String?): VoiceChangerManager.Builder {
            this.mSrcVoiceFilePath = voiceFilePath
            return this
        }

        fun setDestVoiceFilePath(voiceFilePath: String?): VoiceChangerManager.Builder {
            this.mDestVoiceFilePath = voiceFilePath
            return this
        }

        fun setVoiceChangerName(name: String?): VoiceChangerManager.Builder {
            // Null or empty names are ignored and the current voice name is kept; setVcnName has
            // no such check.
            if (!TextUtils.isEmpty(name)) {
                vcnName = name
            }
            return this
        }

        fun setOnVoiceChangerListener(listener: KsVoiceChangerListener): VoiceChangerManager.Builder {
            this.mListener = listener
            // Forwarding only works if init has already created the websocket manager; calling
            // this before init leaves the manager without the listener.
            this.mVoiceChangerManager?.setKsVoiceChangerListener(listener)
            return this
        }

        fun build() = VoiceChangerManager(this)

        private fun authToken(context: Context?) {
            // Runs on an IO thread, so onAuthFail is delivered off the main thread; the websocket
            // manager is only initialised when a non-empty token comes back.
            GlobalScope.launch(Dispatchers.IO) {

                when (val ksResult = KsVoiceChangerHolder.getXFAuthToken()) {

                    is KsResult.Success -> {
                        accessToken = ksResult.data?.token?.accesstoken

                        if (!TextUtils.isEmpty(accessToken)) {
                            mVoiceChangerManager?.init(context)
                        } else {
                            mListener?.onAuthFail("accessToken为空")
                        }
                    }
                    is KsResult.Error -> {
                        mListener?.onAuthFail(ksResult.exception?.message)
                    }
                    else -> {

                    }
                }
            }
        }

        fun voiceChangerInit() {
            mVoiceChangerManager?.setDestVoiceFilePath(mDestVoiceFilePath)
            // Each call launches a fresh token request; the destination path is handed over first,
            // so changes to it must come before this call.
            authToken(mContext)
        }

        fun startVoiceChange() {
            val base = Base()
            base.appId = mAppId ?: ""
            val accessToken = accessToken
            // Checked before the source file, so a missing token reports only this error even when
            // the file is also missing.
            if (accessToken.isNullOrEmpty()) {
                mListener?.onError("accesstoken为空")
                return
            }

            val codec = AudioCodec()
            val vc = VCParam()
            // The fallback applies only if vcnName was set to null through setVcnName; otherwise
            // the default "mengmeng" is used.
            vc.vcn = vcnName ?: "nannan"

            val requestBody = XfRequestBody()
            requestBody.base = base
            requestBody.codec = codec
            requestBody.accesstoken = accessToken
            requestBody.last = true
            requestBody.vc = vc

            val srcVoicePath = mSrcVoiceFilePath

            if (srcVoicePath.isNullOrEmpty()) {
                mListener?.onError("源音频文件不能为空")
            } else {
                val sourceFile = File(srcVoicePath)
                // An empty file is treated the same as a missing one.
                if (!sourceFile.exists() || sourceFile.length() == 0L) {
                    mListener?.onError("源音频文件不存在")
                } else {
                    Log.e("KsLog", "file = ${sourceFile.absolutePath} file zie = ${sourceFile.length()}")
                    val jsonObj = JSONObject.toJSON(requestBody) as JSONObject
                    // onChangeStart fires before the payload is built; if VcDataCreator.create
                    // returns null, nothing is sent and no further callback comes from here.
                    mListener?.onChangeStart()
                    val byteArray = VcDataCreator.create(jsonObj.toJSONString(), srcVoicePath)
                    byteArray?.let {
                        mVoiceChangerManager?.sendDataD(it.toByteString())
                    }
                }
            }
        }

        fun stopVoiceChange() {
            // Only closes the websocket; the token and file paths remain set in the builder.
            mVoiceChangerManager?.disconnect()
        }
    }
}
