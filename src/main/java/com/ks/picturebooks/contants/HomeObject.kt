/*
 * Holds the identifier and display name for the update notification channel.
 */
package com.ks.picturebooks.contants

/**
 *TimeTips ClassType: 首页相关配置
 */
object HomeObject {
    var NOTIFICATION_CHANNEL_ID_UPDATE = "notification_update"
    var NOTIFICATION_CHANNEL_NAME_UPDATE = "版本更新"
}
