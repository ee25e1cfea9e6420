package com.ks.frame.pay.request

/**
 * All fields are optional; each platform reads only its own entries and checks them itself.
 */
open class PayInitConfig {

    //ks相关配置
    var sign //ks 签名
            : String? = null
    var initParams //配置项
            : Map<String, Any>? = null

    //huawei 相关配置
    var hwAppId: String? = null

    //微信相关配置
    var wxAppId: String? = null


    //oppo 相关配置
    var opppAppid: String? = null

    //VIVO 相关配置
    var vivoCpId: String? = null
    var vivoAppKey: String? = null
    var vivoAppId: String? = null

}
