/*
 * Pairs the album a track belongs to with the track's own details. Every field is mutable and
 * nullable with a null default, so any part may be absent.
 */
package com.ks.picturebooks.audio.data

/**
 * 单个音频详情
 */
data class AudioDetail(
    var albumVo: AlbumVo? = null,
    var contentVo: ContentVo? = null
) {
    /**
     * Flags such as isFree and isAudit are nullable Booleans, so a null value needs its own
     * handling.
     */
    data class ContentVo(
        var id: String? = null,
        var aliasId: String? = null,
        var duration: Int? = null,
        var contentName: String? = null,
        var coverUrl: String? = null,
        var desc: String? = null,
        var isAudit: Boolean? = null,
        var isFree: Boolean? = null
    )

    data class AlbumVo(
        var id: String? = null,
        var albumName: String? = null,
        var albumType: String? = null,
        var aliasId: String? = null,
        var auditCount: String? = null,
        var totalCount: String? = null,
        var coverUrl: String? = null,
        var albumDesc: String? = null,
        var isFree: Boolean? = null
    )
}
