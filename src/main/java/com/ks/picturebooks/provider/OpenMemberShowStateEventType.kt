/*
 * Carries the open-member dialog's show or hide state as code 3000 or 3001, defaulting to SHOW.
 */
package com.ks.picturebooks.provider

class OpenMemberShowStateEventType (
    var type: Int =SHOW
){
    companion object {
        const val SHOW = 3000 // 显示事件
        const val HIDE = 3001 // 隐藏事件
    }
}
