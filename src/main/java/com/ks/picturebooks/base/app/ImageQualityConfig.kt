package com.ks.picturebooks.base.app

import com.ks.frame.imageload.config.QualityConfig

object ImageQualityConfig : QualityConfig {

    var qulisty: Map<Int, Int>? = null

    override fun getQulity(netType: Int): Int {
        var qulity = 100
        val map = qulisty
        // With no configured map, network types 258 and 259 get quality 40, 260 and 261 get 70,
        // and anything else gets 100.
        if (map == null) {
            // Fallback quality by network type when no mapping is configured
            when (netType) {
                258,
                259 -> qulity = 40
                260,
                261 -> qulity = 70
            }
            return qulity
        }
        // A configured map replaces the fallback table entirely; types missing from it get 100.
        return map[netType] ?: qulity
    }
}
