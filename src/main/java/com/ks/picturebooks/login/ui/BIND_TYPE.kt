/*
 * Bind channels, each mapped to the string code held in type.
 */
package com.ks.picturebooks.login.ui

enum class BIND_TYPE(var type: String) {
    MOBILE("2"),
    WECHAT("3"),
    HUAWEI("4"),
    XIAOMI("5"),
    VIVO("8")
}
