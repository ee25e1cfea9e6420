/*
 * A runtime-retained annotation whose companion holds integer codes for content kinds, from 16 to
 * 22, which are checked through isShareContentSupport.
 */
package com.ks.frame.share

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class ShareContentType {

    companion object {
        const val TEXT = 16
        const val IMAGE = 17
        const val AUDIO = 18
        const val H5 = 19
        const val FILE = 20
        const val MINIPROGRAM = 21
        const val VIDEO = 22
    }

}
