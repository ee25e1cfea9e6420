/*
 * Carries whether the login UI is shown or hidden, as code 2000 or 2001, defaulting to SHOW.
 */
package com.ks.picturebooks.provider

class LoginShowStateEventType(
    var type: Int = SHOW
) {
    companion object {
        const val SHOW = 2000 // 显示事件
        const val HIDE = 2001 // 隐藏事件
    }
}
