/*
 * Declares integer codes for share platforms and an IntDef annotation that lets lint check
 * annotated Int values against six of them.
 */
package com.ks.frame.share

import androidx.annotation.IntDef

@IntDef(
    SharePlatType.QZONE,
    SharePlatType.QQ,
    SharePlatType.WX_CHAT,
    SharePlatType.WX_TIMELINE,
    SharePlatType.WEIBO,
    SharePlatType.DingDing,
)
@Retention(AnnotationRetention.RUNTIME)
annotation class SharePlatType {
    companion object {
        const val QQ = 16       //QQ好友
        const val QZONE = 17    //QQ空间
        const val WX_CHAT = 18  //微信好友
        const val WX_TIMELINE = 19  //微信朋友圈
        const val WEIBO = 20        //微博
        /**
         * DEFAULT is not listed in the IntDef above.
         */
        const val DEFAULT = 0
        const val DingDing = 21
    }
}
