/*
 * Pairs an authorization with video info and gives the pair value equality over both parts, which
 * the playlist's diffing relies on. VideoAuthorization declares no equals, so that part compares
 * by reference.
 */
package com.ks.picturebook.module_video.model

import com.ks.picturebook.module_video.data.VideoInfoBean

class VideoVo(
    var authorizationBean: VideoAuthorization? = null,
    var videoInfoBean: VideoInfoBean? = null
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoVo) return false

        // Unequal hashes imply unequal parts, so this rejects early; the field checks below still
        // run when hashes collide.
        if (hashCode() != other.hashCode()) return false
        if (authorizationBean != other.authorizationBean) return false
        if (videoInfoBean != other.videoInfoBean) return false

        return true
    }

    override fun hashCode(): Int {
        var result = authorizationBean?.hashCode() ?: 0
        result = 31 * result + (videoInfoBean?.hashCode() ?: 0)
        return result
    }
}
