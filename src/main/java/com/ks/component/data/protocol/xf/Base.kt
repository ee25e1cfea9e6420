/*
 * Common request fields; timestamp holds epoch milliseconds from when the instance was built, not
 * when it is sent.
 */
package com.ks.component.data.protocol.xf

class Base {
    var appId: String = ""
    var version: String = "v1"
    var timestamp: String = System.currentTimeMillis().toString()
}
