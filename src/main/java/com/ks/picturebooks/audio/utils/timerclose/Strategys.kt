/*
 * Sentinel value -1 for a custom count or custom minutes before the user picks a number.
 */
package com.ks.picturebooks.audio.utils.timerclose

const val CUSTOM_COUNT = -1 // 自定义个数
const val CUSTOM_TIME = -1 // 自定义时间
