/*
 * Holds app-wide constants in an interface's companion object: file suffixes, cache keys, channel
 * names and two config strings, plus three vars that any caller can read and reassign at runtime.
 */
package com.ks.picturebooks.base

interface KsAppConstants {

    companion object {
        const val GIF = ".gif"
        const val SVGA = ".svga"
        //key
        const val CACHE_KEY_SEARCH_HISTORY = "search_history_key"
        const val KEY_GIFT_FAKE_USER = "gift_fake_user"
        const val KEY_GIFT_FAKE_USER_EXPIRED_TIME = "gift_fake_user_expired_time"
        const val KEY_IP_PLAY_DATE = "ip_play_date"

        val SM_ID =
            "YOUR_SM_PUBLIC_KEY"
        val TINGYUN_ID = "YOUR_TINGYUN_APP_KEY"

        //华为渠道
        const val HW_CHANNEL = "huawei"

        //vivo渠道
        const val VV_CHANNEL = "vivo"
        /**
         * Starts at -1; being a var, it is shared global state.
         */
        var CODE = -1
        var showAbnormalExitTip = false
        var GLOBAL_WEBVIEW_CONFIG = 0

    }

}
