/*
 * Wraps a login-related event code that defaults to LOGIN_TYPE. Its codes 1000 to 1003 stay apart
 * from the 2000, 3000 and 4000 codes of the show-state event types.
 */
package com.ks.picturebooks.provider

class LoginEventType(
    var type: Int = LOGIN_TYPE
) {
    companion object {
        const val AGREEMENT_TYPE = 1000 // 同意协议事件
        const val LOGIN_TYPE = 1001 // 登录账号事件
        const val UPDATE_ACCOUNT_INFO_TYPE = 1002 // 更新账号信息事件
        const val UPDATE_USER_VIP_TYPE = 1003 // 更新VIP状态
    }
}
