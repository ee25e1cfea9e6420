/*
 * Each call resets the global share config to the first WeChat app id, then returns a WeChat share
 * for type 18, a timeline share for 19, and null otherwise.
 */
package com.ks.picturebooks.base.app

import com.ks.frame.share.IShare
import com.ks.frame.share.IShareProvide
import com.ks.frame.share.KsShare
import com.ks.frame.share.ShareConfig
import com.ks.frame.share.wx.WxShare
import com.ks.frame.share.wx.WxTimelineShare
import com.ks.picturebooks.base.net.HttpConfigHelper

class ShareProvider : IShareProvide {
    override fun getShare(type: Int): IShare? {

        // Indexing with [0] throws if wechatAppId is empty.
        val config = ShareConfig().wxAppId(HttpConfigHelper.wechatAppId[0])
        KsShare.setConfig(config)

        return when (type) {
            18 -> WxShare()
            19 -> WxTimelineShare()
            else -> null
        }
    }
}
