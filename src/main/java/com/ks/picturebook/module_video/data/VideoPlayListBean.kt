/*
 * Holds one page of a paged video play list, with paging flags and counts, the owning album, and
 * that page's video entries.
 */
package com.ks.picturebook.module_video.data

data class VideoPlayListBean(
	var hasNext: Boolean? = null,
	var hasPrev: Boolean? = null,
	var pageList: List<Page>? =null,
	var pageNo: Int?=null,
	var pageSize: Int?=null,
	var totalCount: Int?=null,
	var albumVo: VideoInfoBean.AlbumVo? = null,
	var totalPage: Int?=null,
){
	/**
	 * One video entry; every field defaults to null, so each must be null-checked before use.
	 */
	data class Page(
		var id: String? = null,
		var aliasId: String? = null,
		var contentDuration: Int? = null,
		var contentName: String? = null,
		var coverUrl: String? = null,
		var desc: String? = null,
		var isAudit: Boolean? = null,
		var isFree: Boolean? = null,
	)
}
