/*
 * Wraps a list of playback history records in a single object.
 */
package com.ks.picturebooks.bean

data class PBHistoryBeanList(
    val historyList: List<PBHistoryBean>
)
