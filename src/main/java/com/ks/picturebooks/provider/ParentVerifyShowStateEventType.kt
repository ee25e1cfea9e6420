/*
 * Carries the parent-verification dialog's show or hide state as code 4000 or 4001, defaulting to
 * SHOW.
 */
package com.ks.picturebooks.provider

class ParentVerifyShowStateEventType  (
    var type: Int =SHOW
){
    companion object {
        const val SHOW = 4000 // 显示事件
        const val HIDE = 4001 // 隐藏事件
    }
}
