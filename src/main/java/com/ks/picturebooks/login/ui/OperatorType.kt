package com.ks.picturebooks.login.ui

/**
 * Mobile operator of the one-key login number, as the JVerification SDK codes it.
 */
enum class OperatorType(var type: String) {
    CM("CM"),//中国移动
    CU("CU"),//中国联通
    CT("CT")//中国电信
}
