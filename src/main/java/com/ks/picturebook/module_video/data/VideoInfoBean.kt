/*
 * Holds one video's album and content details as two optional nested records; every field is a
 * nullable var defaulting to null, so any part may be missing or changed after construction.
 */
package com.ks.picturebook.module_video.data

data class VideoInfoBean(
    var albumVo: AlbumVo? = null,
    var contentVo: ContentVo? = null
) {
    /**
     * Counts such as auditCount and contentCount are stored as strings, not numbers.
     */
    data class AlbumVo(
        var id: String? = null,
        var albumName: String? = null,
        var albumType: String? = null,
        var aliasId: String? = null,
        var auditCount: String? = null,
        var contentCount: String? = null,
        var coverUrl: String? = null,
        var albumDesc: String? = null,
        var isFree: Boolean? = null
    )

    data class ContentVo(
        var id: String? = null,
        var aliasId: String? = null,
        var contentDuration: Int? = null,
        var contentName: String? = null,
        var coverUrl: String? = null,
        var desc: String? = null,
        var isAudit: Boolean? = null,
        var isFree: Boolean? = null
    )
}
