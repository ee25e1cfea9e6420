package com.ks.picturebooks.mine.bean

/**
 * 版本更新 bean
 */
data class AppUpgradeBean(val version : String, var versionName : String?, var downloadUrl : String?,
                          var isForce : Int?, var appSize: String?, var prompt : String?,
                          var upgradeDescription : String?, val versionCode : Int,
                          var isHomePop : Int?)
