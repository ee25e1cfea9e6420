/*
 * Holds one page of an audio list: paging numbers and flags, that page's Audio items, and an album
 * record reused from AudioDetail. Every field is nullable and defaults to null.
 */
package com.ks.picturebooks.audio.data

data class AudioPlayListBean(
    var hasNext: Boolean? = null,
    var hasPrev: Boolean? = null,
    var pageList: List<Audio>? = null,
    var pageNo: Int? = null,
    var pageSize: Int? = null,
    var totalCount: Int? = null,
    var albumVo: AudioDetail.AlbumVo? = null,
    var totalPage: Int? = null
) {
    /**
     * One entry of pageList. Every field is nullable, so an absent isAudit or isFree flag reads as
     * null, not false.
     */
    data class Audio(
        var id: String? = null,
        var aliasId: String? = null,
        var duration: Int? = null,
        var contentName: String? = null,
        var coverUrl: String? = null,
        var contentDesc: String? = null,
        var isAudit:Boolean? = null,
        var isFree:Boolean? = null
    )

}
