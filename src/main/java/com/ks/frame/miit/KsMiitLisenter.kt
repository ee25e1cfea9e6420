/*
 * Callback for the OAID, AAID and support flag that getOaid forwards; either id may be null.
 */
package com.ks.frame.miit

interface KsMiitLisenter {
    fun onSuccess(oaid: String?, aaid: String?, isSupport: Boolean)

}
