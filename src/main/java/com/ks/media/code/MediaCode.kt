/*
 * Source-retained int annotation for media event codes, grouped by high bits: 256 and up for
 * preview, 512 for camera, 1024 for compress loading and 768 for photo selection, each group
 * counting up from its base.
 */
package com.ks.media.code

import androidx.annotation.IntDef

@IntDef(
    value = [MediaCode.PREVIEW_DELETE_ITEM,
        MediaCode.PREVIEW_MAX_SELECT_COUNT,
        MediaCode.PREVIEW_MAX_SELECT_VIDEO_COUNT,
        MediaCode.SHOW_COMPRESS_LOADING,
        MediaCode.HIDE_COMPRESS_LOADING,
        MediaCode.CAMERA_BACKPRESS_DIALOG,
        MediaCode.CAMERA_MAX_CAPTURE_COUNT,
        MediaCode.CAMERA_MAX_CAPTURE_VIDEO_COUNT,
        MediaCode.PHOTO_MAX_SELECT_COUNT,
        MediaCode.PHOTO_MAX_VIDEO_COUNT
    ]
)
@Retention(AnnotationRetention.SOURCE)
annotation class MediaCode {
    companion object {
        const val PREVIEW_DELETE_ITEM = 1 shl 8
        const val PREVIEW_MAX_SELECT_COUNT = (1 shl 8) + 1
        const val PREVIEW_MAX_SELECT_VIDEO_COUNT = (1 shl 8) + 2
        const val SHOW_COMPRESS_LOADING = (1 shl 10)
        const val HIDE_COMPRESS_LOADING = (1 shl 10) + 1
        const val CAMERA_BACKPRESS_DIALOG = (1 shl 9)
        const val CAMERA_MAX_CAPTURE_COUNT = (1 shl 9) + 1
        const val CAMERA_MAX_CAPTURE_VIDEO_COUNT = (1 shl 9) + 2

        /**
         * 3 shl 8 is 768, with bits 8 and 9 set, so the photo codes 768 and 769 stay apart from
         * the preview codes (256–258) and the camera codes (512–514).
         */
        const val PHOTO_MAX_SELECT_COUNT = 3 shl 8
        const val PHOTO_MAX_VIDEO_COUNT = (3 shl 8) + 1
    }
}
