/*
 * Declares a voice-over resource service fetched through ARouter that loads resources, plays,
 * pauses and stops voice by id, and reports resource info as JSON.
 */
package com.ks.picturebooks.provider

import com.alibaba.android.arouter.facade.template.IProvider

import java.util.concurrent.ConcurrentHashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 配音资源管理类
 */
interface VoiceOverProvider : IProvider {
    //加载语音包
    fun loadVoiceOverResource(hashMap: ConcurrentHashMap<String, Any>)

    fun playLocalVoiceById(idtype: String?, playerName: String?)

    /**
     * To skip defaultText, a caller must pass needCache by name.
     */
    fun playVoiceById(idtype: String?, defaultText: String? = null, needCache: Boolean)

    fun stopVoiceOver()

    fun pauseVoiceOver()

    fun getVoiceOverInfo(idtype: String?): JSONObject?

    @Throws(JSONException::class)
    fun getVoiceJson(): JSONArray

    fun stopIflytekVoice()
}
