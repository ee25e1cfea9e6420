/*
 * Holds the network component's shared constants: a 5-second request timeout in milliseconds,
 * request key and header strings, integer environment codes, and numeric event and source codes
 * for the pem flow.
 */
package com.ks.component.network.constants

/**
 * 通用编码标识类
 */
object NetConstants {
    //默认超时5s
    const val HTTP_REQUEST_TIMEOUT: Long = 5 * 1000
    //配置信息
    const val USE_CACHE: String = "useCache:true"
    const val NETWORK_USER_CACHE_KEY: String = "NETWORK_USER_CACHE_KEY"
    const val TOKEN: String = "token"
    const val APPID: String = "appId"
    const val APPVERSION: String = "appVersion"
    const val CHANNELID: String = "channelId"
    const val DEVICE_ID: String = "deviceId"
    const val APP_DEVICE_ID: String = "appDeviceId"
    const val DEVICE: String = "device"
    const val KsSign: String = "Ks-Sign"
    const val KsTimeStamp: String = "Ks-Timestamp"
    const val KsSignedParameters: String = "Ks-Signed-Parameters"
    /**
     * Written as one "name:value" string, like USE_CACHE, rather than a bare name like the keys
     * above.
     */
    const val HeaderContentTypeLong: String = "Content-Type:application/json; charset=UTF-8"
    //环境标识
    const val ENV_DEBUG: Int = 0
    /**
     * Environment codes run 0 to 3, debug lowest and release highest.
     */
    const val ENV_DAPI: Int = 1
    const val ENV_GAMA: Int = 2
    const val ENV_RELEASE: Int = 3

    //网络事件标识
    //=======================Pem事件==========================================
    //request
    const val EVENT_PEM_UPDATE: Int = 100001

    //api
    const val EVENT_PEM_API_REQUST: Int = 100002
    /**
     * API events follow the request code 100002: 100003 for success, 100004 for failure.
     */
    const val EVENT_PEM_API_OK: Int = 100003
    const val EVENT_PEM_API_FAIL: Int = 100004

    //异常情况
    const val EVENT_PEM_NEED_DOWNLOAD: Int = 100005
    const val EVENT_PEM_NO_NEED: Int = 100006

    //下载情况
    const val EVENT_PEM_DOWNLOAD_OK: Int = 100007
    const val EVENT_PEM_DOWNLOAD_FAIL: Int = 100008

    //单例恢复情况
    const val EVENT_PEM_RELOAD: Int = 100009
    /**
     * Source codes step by 100 (100 to 400), so they never overlap the six-digit event codes.
     */
    const val EVENT_PEM_SRC_ERROR: Int = 100

    //解读标识
    const val EVENT_PEM_SRC_NORMAL: Int = 200
    const val EVENT_PEM_SRC_CONFIG: Int = 300
    /**
     * Socket shares 300 with config, so a received 300 cannot tell them apart.
     */
    const val EVENT_PEM_SRC_SOCKET: Int = EVENT_PEM_SRC_CONFIG
    const val EVENT_PEM_SRC_OTHER: Int = 400
}
