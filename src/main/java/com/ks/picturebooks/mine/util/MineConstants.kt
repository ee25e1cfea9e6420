package com.ks.picturebooks.mine.util

/**
 * VIP state values are strings, so compare with string equality.
 */
class MineConstants {
    companion object {
        //VIP 状态
        const val VIP_OPEN_STATE = "1";//开通
        const val VIP_EXPIRE_STATE = "2";//过期

        const val BLUE_LIGHT_TOGGLE = "BLUE_LIGHT_TOGGLE";//蓝光开关
    }
}
