/*
 * Token fields, including the expiry, kept as nullable strings that default to empty.
 */
package com.ks.component.data.protocol

class XFTokenBean {
    var retcode: String? = "" //返回码
    var accesstoken: String? = ""//AccessToken
    var expiresin: String? = "" //过期时间
}
