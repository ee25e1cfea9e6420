/*
 * Keeps the app's remote configuration in one lazily created singleton and exposes parts of it
 * through read-only getters. setConfig stores the config on INSTANCE. It also turns the
 * imageQuality list into a map from NetState network codes to quality values and hands that map to
 * ImageQualityConfig. The getters read the volatile config field on every access, so they always
 * reflect the most recent setConfig call.
 */
package com.ks.picturebooks.base.config

import com.ks.frame.net.NetState
import com.ks.picturebooks.base.app.ImageQualityConfig
import com.ks.picturebooks.base.bean.AppConfig
import com.ks.picturebooks.base.bean.AppConfigData
import com.ks.picturebooks.base.bean.PictureConfig
import com.ks.picturebooks.base.bean.Shuzilm
import com.ks.picturebooks.base.bean.SystemConfig

import kotlin.LazyThreadSafetyMode

class ConfigHolder private constructor() {

    companion object {
        val INSTANCE: ConfigHolder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ConfigHolder() }

        fun setConfig(config: AppConfigData?) {
            INSTANCE.config = config?.config
            config?.config?.imageQuality?.let { list ->
                // network type code -> image quality
                val map = LinkedHashMap<Int, Int>()
                // map is used only for its side effects. Entries with a null network, or a network
                // other than 5G, 4G, wifi or 3G, are skipped, and a missing quality becomes 100. A
                // later entry for the same network overwrites an earlier one. Example: [{wifi,
                // 80}, {2G, 50}, {4G, null}] gives {NET_WIFI=80, NET_4G=100}.
                list.map {
                    it.network ?: return@map Unit
                    when (it.network) {
                        "5G" -> map.put(NetState.NET_5G, it?.quality?.toInt() ?: 100)
                        "4G" -> map.put(NetState.NET_4G, it?.quality?.toInt() ?: 100)
                        "wifi" -> map.put(NetState.NET_WIFI, it?.quality?.toInt() ?: 100)
                        "3G" -> map.put(NetState.NET_3G, it?.quality?.toInt() ?: 100)
                        else -> Unit
                    }
                }
                // If nothing matched, or the config or its imageQuality is null, the previous
                // quality map stays in place.
                if (map.isNotEmpty()) {
                    ImageQualityConfig.qulisty = map
                }
            }
        }
    }

    /**
     * Volatile so that a config written by setConfig on one thread is seen by readers on other
     * threads.
     */
    @Volatile
    var config: AppConfig? = null
    val pems: List<String>? get() = config?.pems
    val shuzilm: Shuzilm? get() = config?.shuzilm
    val imageQuality: List<PictureConfig>? get() = config?.imageQuality
    val systemConfig:SystemConfig? get() = config?.system
    /**
     * Returns false when the config, its system section or the flag is missing.
     */
    fun isUserX5():Boolean{
        return config?.system?.isUserX5?:false
    }
}
