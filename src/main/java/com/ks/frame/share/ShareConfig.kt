/*
 * Holds the app ids and settings for each platform, each settable through a chained setter that
 * returns the same instance. KsShare passes the stored config to IShare.init when a platform first
 * reports that its app is not installed.
 */
package com.ks.frame.share

class ShareConfig {
    var wxAppId: String? = null
    var wxOpenId: String? = null
    var qqAppId: String? = null
    var dingAppId: String? = null
    var weiboAppId: String? = null
    var weiboRedirectUrl: String? = null
    var weiboScope: String? = null

    /**
     * Setters accept only non-null values; any field that is never set stays null.
     */
    fun wxAppId(appId: String): ShareConfig {
        this.wxAppId = appId
        return this

    }

    fun wxOpenId(wxopenId: String): ShareConfig {
        this.wxOpenId = wxopenId
        return this
    }

    fun dingAppId(appId: String): ShareConfig {
        this.dingAppId = appId
        return this
    }

    fun weiboAppId(appId: String): ShareConfig {
        this.weiboAppId = appId
        return this
    }

    fun qqAppId(appId: String): ShareConfig {
        this.qqAppId = appId
        return this
    }

    fun weiboRedirectUrl(url: String): ShareConfig {
        this.weiboRedirectUrl = url
        return this
    }

    fun weiboScope(weiboScope: String): ShareConfig {
        this.weiboScope = weiboScope
        return this
    }
}
