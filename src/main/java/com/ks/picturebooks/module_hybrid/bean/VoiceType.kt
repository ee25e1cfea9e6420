package com.ks.picturebooks.module_hybrid.bean

/**
 * 音频类型
 */
object VoiceType {
    /**
     * Values 1 to 3 select how an audio source is located.
     */
    const val TYPE_URL = 1 //url
    const val TYPE_ASSETS = 2 //assets
    const val TYPE_FILE = 3 //file
}
