/*
 * Re-exports three JgConstants values as compile-time constants, so they are equal to the source
 * values in every build.
 */
package com.ks.component.baselogin.utils

import com.ks.frame.jverify.JgConstants

/**
 * 登录组件常量：一键登录的预取号缓存键和授权成功码，与 JGVerification 写入时所用的相同
 */
object LoginConstants {
    const val KEY_JPUSH_PRELOGIN_NUMBER = JgConstants.KEY_JPUSH_PRELOGIN_NUMBER
    const val KEY_JPUSH_PRELOGIN_OPERATOR = JgConstants.KEY_JPUSH_PRELOGIN_OPERATOR
    const val JPUSH_LOGINAUTH_OK = JgConstants.JPUSH_LOGINAUTH_OK
}
