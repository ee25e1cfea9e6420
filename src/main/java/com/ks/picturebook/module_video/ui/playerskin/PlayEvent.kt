/*
 * Declares a single top-level Int event code, 1000, for this package.
 */
package com.ks.picturebook.module_video.ui.playerskin

const val EVENT_CODE_ERROR_SHOW = 1000
