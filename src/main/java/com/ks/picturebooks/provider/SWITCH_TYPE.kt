package com.ks.picturebooks.provider

/**
 * Declaration order fixes each constant's ordinal, so reordering changes any ordinal-based
 * comparison or storage.
 */
enum class SWITCH_TYPE {

    /** 协议*/
    AGREEMENT,

    /** 登陆*/
    LOGIN,

    /** 微信联合登陆*/
    MOBILE_BIND_WX,

    /** 华为联合登陆*/
    MOBILE_BIND_HW,

    /** VV联合登陆*/
    MOBILE_BIND_VV,

    /** 一键登陆*/
    ONE_KEY_LOGIN,

    /** 宝宝信息*/
    BABY_INFO,

    /** 应用升级*/
    APP_UPGRADE

}
