package com.ks.component.videoplayer.player

/**
 * Message code for counter messages; a handler switching on it needs it to stay unique among its
 * codes.
 */
const val MSG_CODE_COUNTER = 1
