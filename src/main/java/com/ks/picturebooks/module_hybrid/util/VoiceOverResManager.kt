/*
 * Looks up voice-over entries by id in a map supplied by the caller, and plays them through
 * KsMediaFunction as online audio, local audio or text-to-speech. The map stays null until
 * loadVoiceOverResource runs, so every lookup before then yields null and playVoiceById falls back
 * to speaking its default text. Only VoiceOverItem values in the map count as entries. The three
 * play paths share one timestamp that drops any request arriving within 200 ms of the last one
 * that played. Pause and stop address the player named "nativePlayer".
 */
package com.ks.picturebooks.module_hybrid.util

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextUtils
import com.ks.frame.log.KsLog
import com.ks.kvlight.MMKvUtils
import com.ks.picturebooks.module_hybrid.bean.VoiceOverItem
import com.ks.picturebooks.module_hybrid.common.CommonDataCallback
import com.ks.picturebooks.module_hybrid.common.KsMediaFunction
import com.ks.picturebooks.provider.VoiceOverProvider
import com.ks.picturebooks.router.KsRouterHelper
import com.ks.picturebooks.router.RouterPath
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Route(path = RouterPath.Hybrid.VOICE_RES_MANAGER)
class VoiceOverResManager : VoiceOverProvider {

    private val tag = "voiceRes"
    private val playerName = "nativePlayer"
    /**
     * Holds the caller's own map instance, not a copy, so addResourceItem writes into the caller's
     * map and the caller's later changes are visible here.
     */
    private var voiceHashMap: ConcurrentHashMap<String, Any>? = null
    /**
     * Time in ms of the last request that actually played; it starts at 0, so the first request
     * always clears the 200 ms gap.
     */
    private var lastPlayActionVoiceTime = 0L
    override fun init(context: Context) {}


    @Override
    override fun loadVoiceOverResource(hashMap: ConcurrentHashMap<String, Any>) {
        this.voiceHashMap = hashMap
        KsLog.i(
            tag,
            "加载配音资源成功,加载资源数= " + hashMap.size
        )
    }

    /**
     * Entries are keyed by identification. An item with a null identification is dropped, and
     * nothing is stored before the map is loaded.
     */
    fun addResourceItem(item: VoiceOverItem?) {
        item?.identification?.let {
            voiceHashMap?.put(it, item)
        }
    }


    @Override
    override fun getVoiceOverInfo(idtype: String?): JSONObject? {
        // A null id, a missing entry or a value that is not a VoiceOverItem all give null.
        // org.json's put removes a key whose value is null, so an item with a null audioUrl or
        // text yields an object without that key.
        return if (idtype == null) null else voiceHashMap?.get(idtype)
            .let { if (it is VoiceOverItem) it else null }?.let {
                JSONObject().apply {
                    this.put("idtype", it.identification)
                    this.put("audioUrl", it.audioUrl)
                    this.put("text", it.text)
                }
            }
    }


    @Override
    override fun playVoiceById(idtype: String?, defaultText: String?, needCache: Boolean) {
        // The order of choice is: skip while story audio plays, else play online audio if audioUrl
        // is non-empty, else speak the item's text. The elvis branch runs only when no entry is
        // found, because this let block returns Unit.
        getVoiceOverInfo(idtype)?.let {
            val audioUrl = it.getOrNull("audioUrl")?.toString()
            val text = it.getOrNull("text")?.toString()
            //是否正在播放主故事音频
            if (KsRouterHelper.audioPlayerAbility().isPlaying) {
                KsLog.i(
                    tag +
                            ", 故事音频正在播放，不播放旁白语音语音"
                )
            } else if (audioUrl?.isNotEmpty() == true) {
                //允许播放
                val paramsMap = HashMap<String, Any?>().apply {
                    put("audioUrl", audioUrl)
                    put("needCache", needCache)
                    put("name", playerName)
                    put("type", 1) //在线audioUrl
                }
                //加一些点击间隔限制
                if (lastPlayActionVoiceTime >= 0L && System.currentTimeMillis() - lastPlayActionVoiceTime > 200L) {
                    lastPlayActionVoiceTime = System.currentTimeMillis()
                    KsLog.i(
                        "播放旁白语音=== " + lastPlayActionVoiceTime
                    )
                    KsMediaFunction.handleMediaFun(
                        "audioPlay",
                        paramsMap,
                        1,
                        CommonDataCallback.EmptyCallBack()
                    )
                }
            } else if (!TextUtils.isEmpty(text)) {
                playByTextToSound(text)
            }
        } ?: let {
            playByTextToSound(defaultText)
        }
    }

    @Override
    override fun playLocalVoiceById(idtype: String?, playerName: String?) {
        idtype?.let {
            val paramsMap = HashMap<String, Any?>().apply {
                // The id is used as a file name, so "homeIpActive" becomes "homeIpActive.mp3",
                // sent with type 2 instead of the online type 1.
                put("audioUrl", "$it.mp3")
                put("needCache", false)
                // This playerName is the parameter, which shadows the field, so pause and stop
                // reach this player only when the caller passes "nativePlayer".
                put("name", playerName)
                put("type", 2) //本地音频
            }
            //不在故事播放 & 距上次播放已超过200ms
            val isStoryPlaying = KsRouterHelper.audioPlayerAbility().isPlaying
            if (!isStoryPlaying && System.currentTimeMillis() - lastPlayActionVoiceTime > 200L) {
                lastPlayActionVoiceTime = System.currentTimeMillis()
                KsLog.i(
                    "播放本地语音 === " + lastPlayActionVoiceTime
                )
                KsMediaFunction.handleMediaFun(
                    "audioPlay",
                    paramsMap,
                    1,
                    CommonDataCallback.EmptyCallBack()
                )
            }
        }
    }

    /**
     * Null or empty text is only logged. Any other text goes to the "textToIPSound" action,
     * subject to the shared 200 ms gap.
     */
    private fun playByTextToSound(playText: String?) {
        if (TextUtils.isEmpty(playText)) {
            KsLog.i(
                tag +
                        ", 文字转语音播放 文字内容为空."
            )
            return
        }
        val paramsMap = HashMap<String, Any?>().apply {
            put("text", playText)
            put("isSpeaking", true)
        }
        //加一些点击间隔限制
        if (lastPlayActionVoiceTime >= 0L && System.currentTimeMillis() - lastPlayActionVoiceTime > 200L) {
            lastPlayActionVoiceTime = System.currentTimeMillis()
            KsLog.i(
                "播放文字转语音=== " + lastPlayActionVoiceTime
            )
            KsMediaFunction.handleMediaFun(
                "textToIPSound",
                paramsMap,
                1,
                CommonDataCallback.EmptyCallBack()
            )
        }
    }

    @Override
    override fun pauseVoiceOver() {
        val paramsMap = HashMap<String, Any?>().apply {
            put("name", playerName)
        }
        KsMediaFunction.handleMediaFun(
            "audioPause",
            paramsMap,
            1,
            CommonDataCallback.EmptyCallBack()
        )
    }

    @Override
    override fun stopVoiceOver() {
        val paramsMap = HashMap<String, Any?>().apply {
            put("name", playerName)
        }
        KsMediaFunction.handleMediaFun(
            "audioStop",
            paramsMap,
            1,
            CommonDataCallback.EmptyCallBack()
        )
    }


    @Override
    override fun stopIflytekVoice() {
        KsMediaFunction.handleMediaFun(
            "pauseIPSpeaking",
            hashMapOf(),
            1,
            CommonDataCallback.EmptyCallBack()
        )
    }

    fun getVoiceUrl(idtype: String?): String? {
        return idtype?.let { voiceHashMap?.get(it) }.let {
            if (it is VoiceOverItem) {
                it.audioUrl
            } else null
        }
    }

    fun getVoiceText(idtype: String?): String? {
        return idtype?.let { voiceHashMap?.get(it) }.let {
            if (it is VoiceOverItem) {
                it.text
            } else null
        }
    }

    fun getVoiceFilePath(idtype: String?): String? {
        val url = (idtype?.let { voiceHashMap?.get(it) }.let {
            if (it is VoiceOverItem) {
                it.audioUrl
            } else null
        } ?: "nothing")
        return MMKvUtils.get(url, "")?.toString()
    }

    @Override
    @Throws(JSONException::class)
    override fun getVoiceJson(): JSONArray {
        val arr = JSONArray()
        // ConcurrentHashMap iteration is unordered, so the array order is arbitrary, and values
        // that are not VoiceOverItem are skipped. The keys here are "identification", not the
        // "idtype" used by getVoiceOverInfo.
        voiceHashMap?.forEach {
            val item = it.value
            if (item is VoiceOverItem) {
                val jsonObj = JSONObject().apply {
                    this.put("identification", item.identification)
                    this.put("audioUrl", item.audioUrl)
                    this.put("text", item.text)
                }
                arr.put(jsonObj)
            }
        }
        return arr
    }
}
