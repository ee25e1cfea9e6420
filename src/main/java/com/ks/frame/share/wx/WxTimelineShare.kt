/*
 * Supplies scene 1, platform type 19 and a display name to WxShare, and accepts every share type
 * except 21.
 */
package com.ks.frame.share.wx

/**
 * 微信朋友圈分享
 */
 class WxTimelineShare :WxShare() {


    override fun getSence(): Int = 1


    override fun isShareContentSupport(shareType: Int): Boolean {

        return shareType!= 21
    }

    override fun name() = "朋友圈"

    override fun platformType(): Int = 19
}
