/*
 * Immutable snapshot of connectivity, with a display name for the network type.
 */
package com.ks.frame.net

/**
 * 网络状态：是否连通和网络类型（小于 [NET_WIFI] 为不可用）
 */
class NetState(val isSuccess: Boolean, val netType: Int) {

    val netTypeStr: String
        get() = when (netType) {
            NET_WIFI -> "WIFI"
            NET_2G -> "2G"
            NET_3G -> "3G"
            NET_4G -> "4G"
            NET_5G -> "5G"
            NET_NONE -> "NONE"
            else -> "UNKNOWN"
        }

    companion object {
        const val NET_NONE = 0
        const val NET_UNKNOWN = 1
        const val NET_WIFI = 257
        const val NET_2G = 258
        const val NET_3G = 259
        const val NET_4G = 260
        const val NET_5G = 261
    }
}
