/*
 * Models one page of a paged list of Audio items, with paging counters and an album; every field
 * is nullable and mutable, so any of them may be absent.
 */
package com.ks.picturebooks.audio.model

import com.ks.picturebooks.audio.data.AudioDetail

class StoryVo(
    var hasNext: Boolean? = null,
    var hasPrev: Boolean? = null,
    var pageList: List<Audio>? = null,
    var pageNo: Int? = null,
    var pageSize: Int? = null,
    var totalCount: Int? = null,
    var totalPage: Int? = null,
    var albumVo: AudioDetail.AlbumVo? = null
) {
    /**
     * One entry of pageList, carrying its own optional album; isPlaying is the only field with a
     * non-null default, false.
     */
    class Audio(
        var albumVo: AudioDetail.AlbumVo? = null,
        var contentId: String? = null,
        var aliasId: String? = null,
        var duration: Int? = null,
        var contentName: String? = null,
        var coverUrl: String? = null,
        var desc: String? = null,
        var isAudit: Boolean? = null,
        var isFree: Boolean? = null,
        /**
         * 是否正在播放
         */
        var isPlaying: Boolean = false
    )


}
