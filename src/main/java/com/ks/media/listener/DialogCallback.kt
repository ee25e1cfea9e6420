/*
 * Listener told that a dialog was confirmed or cancelled.
 */
package com.ks.media.listener

interface DialogCallback {
    fun onConfirm()
    fun onCancel()
}
