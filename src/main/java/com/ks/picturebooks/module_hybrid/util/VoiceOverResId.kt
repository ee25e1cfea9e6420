/*
 * Declares seven module-internal string constants for voice-over resources, each holding a
 * camel-case id.
 */
package com.ks.picturebooks.module_hybrid.util

internal object VoiceOverResId {
    const val HOMEIPDISCOVER = "homeIpDiscover"
    const val HOMEIPACTIVE = "homeIpActive"
    const val HOMEIPHIDE = "homeIpHide"
    const val HOMEIPMISS = "homeIpMiss"
    const val VIPENDFREEBOOKS = "vipEndFreeBooks"
    const val VIPENDFREEVIDEO = "vipEndFreeVideo"
    const val VIPENDFREEAUDIO = "vipEndFreeAudio"
}
