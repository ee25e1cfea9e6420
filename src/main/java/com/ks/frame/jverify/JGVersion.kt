/*
 * Holds one string joining two SDK artifact names with no separator.
 */
package com.ks.frame.jverify

object JGVersion {
    const val Version = "cn.jiguang.sdk:jcore:2.3.8"+"jverification - android - release - 8.0.7.jar"
}
