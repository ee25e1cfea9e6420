/*
 * Receives the ID that KsCdidHelper.getCdid gets back; it may be null.
 */
package com.ks.frame.cdid

interface KsCdidLisener {
    fun onCdidSuccess(cdid : String?)
}
