package com.ks.picturebooks.base.app

import com.ks.frame.imageload.config.QualityConfig
import com.ks.frame.net.NetState

object ImageQualityConfig : QualityConfig {

    var qulisty: Map<Int, Int>? = null

    override fun getQulity(netType: Int): Int {
        var qulity = 100
        val map = qulisty
        // With no configured map, network types NET_2G and NET_3G get quality 40, NET_4G and
        // NET_5G get 70, and anything else gets 100.
        if (map == null) {
            // Fallback quality by network type when no mapping is configured
            when (netType) {
                NetState.NET_2G,
                NetState.NET_3G -> qulity = 40
                NetState.NET_4G,
                NetState.NET_5G -> qulity = 70
            }
            return qulity
        }
        // A configured map replaces the fallback table entirely; types missing from it get 100.
        return map[netType] ?: qulity
    }
}
