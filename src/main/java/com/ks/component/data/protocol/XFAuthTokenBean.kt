/*
 * Response payload holding a nested XFTokenBean; token stays null until set.
 */
package com.ks.component.data.protocol

class XFAuthTokenBean {
    var token: XFTokenBean? = null
}
