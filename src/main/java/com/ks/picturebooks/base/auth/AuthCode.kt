package com.ks.picturebooks.base.auth

/**
 * 播放器无VIP
 */
const val PLAYER_INVALID_VIP = 6000
