/*
 * Holds login values shared app-wide: a string key, a mutable first-dialog flag, and three carrier
 * privacy-policy URLs.
 */
package com.ks.picturebooks.login.utils

class LoginConstants {
    companion object {
        const val isAgreement = "isAgreement"
        /**
         * Unlike the others this is mutable shared state; it starts true in each process and any
         * caller can change it.
         */
        var isFirstLoginDialog = true
        /**
         * 中国联通隐私政策
         */
        const val CU_SERVICE_URL =
            "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"

        /**
         * 中国电信隐私政策
         */
        const val CT_SERVICE_URL =
            "https://ctaccount.21cn.com/agreementList.html?hidetop=true&appkey="


        /**
         * 中国移动隐私政策
         */
        const val CM_SERVICE_URL = "https://wap.cmpassport.com/resources/html/contract.html"

    }
}
