package com.ks.picturebooks.audio.ui.activity

const val sKvGuideLetterCard = "audio_kv_getLetterCardsGuideStatus"

const val sAudioNotificationId = 323
/**
 * Kept as a string so it can stand in a content-id field that otherwise holds numeric ids.
 */
const val NONE_CONTENT_FOR_GO_ON = "-100"
