/*
 * Source-retained annotation whose companion holds integer codes for image scaling modes, numbered
 * from 0x100 to 0x105.
 */
package com.ks.frame.imageload

@Retention(AnnotationRetention.SOURCE)
annotation class ScaleType {
    companion object {
        const val FIT_XY = 0X100
        const val CENTER_CROP = 0X101
        const val FIT_CENTER = 0X102
        const val FIT_START = 0X103
        const val FIT_END = 0X104
        const val FIT_INSIDE = 0X105
    }
}
