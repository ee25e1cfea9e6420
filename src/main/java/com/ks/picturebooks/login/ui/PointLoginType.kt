package com.ks.picturebooks.login.ui

/**
 * Login way recorded with the "other login" analytics points; the codes are BIND_TYPE's.
 */
enum class PointLoginType(var type: String) {
    MOBILE("2"),
    WECHAT("3"),
    HUAWEI("4"),
    VIVO("8")
}
