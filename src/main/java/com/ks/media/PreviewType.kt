/*
 * Source-retained int annotation for preview modes; every mode but MODE_NORMAL is 1 shl 8 (256)
 * plus an offset, giving 256, 258, 259 and 260.
 */
package com.ks.media

import androidx.annotation.IntDef

@IntDef(PreviewType.MODE_NORMAL, PreviewType.MODE_EDIT)
@Retention(AnnotationRetention.SOURCE)
annotation class PreviewType {
    companion object {
        const val MODE_NORMAL = 0
        const val MODE_EDIT = 1 shl 8
        const val MODE_CAMERA_EDIT = (1 shl 8) + (1 shl 1)
        const val MODE_SELECT = (1 shl 8) + 3
        const val MODE_ALBUM_SELECT = (1 shl 8) + (1 shl 2)
    }
}
