package com.ks.picturebooks.audio.data

/**
 * @description 免费
 */
const val FREE =true
/**
 * @description 不免费
 */
const val NO_FREE =false
