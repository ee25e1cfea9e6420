/*
 * Extends the login result callback so it can also deliver a QR code bitmap.
 */
package com.ks.component.baselogin.core.callback

import android.graphics.Bitmap

interface QRLoginResult<T> : LoginResult<T> {

    /**
     * 二维码图片
     */
    fun onResult(bitmap: Bitmap?)
}
