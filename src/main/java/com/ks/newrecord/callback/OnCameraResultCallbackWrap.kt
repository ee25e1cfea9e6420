/*
 * Implements every OnCameraResultCallback method as an empty body, so a subclass overrides only
 * the events it needs.
 */
package com.ks.newrecord.callback

import android.net.Uri

open class OnCameraResultCallbackWrap: OnCameraResultCallback {
    override fun onGlobalError(codeError: Int) {

    }

    override fun onPhotoTakenResult(bytes: ByteArray?, filePath: Uri?) {

    }

    override fun onVideoRecordBegin() {

    }

    override fun onVideoProgress(progress: Long, max: Long) {

    }

    override fun onVideoRecordResult(filePath: String?, tooShort: Long) {

    }

    override fun onVideoRecordError() {

    }
}
