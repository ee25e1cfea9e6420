package com.ks.picturebooks.audio.ui.viemodel

/**
 * Playback state codes. Their values are not in the order of the names.
 */
const val COMPLETE = 3
const val PAUSED = 1
const val PLAYING = 0
const val STOPED = 2

const val AUDIO_LOOP_KEY = "AUDIO_LOOP_KEY_ASDFJDSAGJAIEJFAP"
const val AUDIO_ALBUN_RECORD_KEY = "AUDIO_ALBUN_RECORD_KEY_DHJGAHUQHEUIQHR"
