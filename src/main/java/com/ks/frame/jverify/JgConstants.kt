/*
 * Result codes compared with SDK callback codes, plus the SpUtils keys that hold the pre-login
 * number and operator.
 */
package com.ks.frame.jverify

object JgConstants {
    const val JPUSH_INIT_OK = 8000

    const val JPUSH_PRELOGIN_OK = 7000
    const val JPUSH_PRELOGIN_7002 = 7002
    const val JPUSH_PRELOGIN_7001 = 7001

    const val JPUSH_LOGINAUTH_OK = 6000

    const val KEY_JPUSH_PRELOGIN_OPERATOR = "KEY_JPUSH_PRELOGIN_OPERATOR"

    const val KEY_JPUSH_PRELOGIN_NUMBER = "KEY_JPUSH_PRELOGIN_NUMBER"


}
