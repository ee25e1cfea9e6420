package com.ks.picturebooks.mine.bean

//开通会员提示音
data class OpenMemberTipVoiceBean(
    val voiceText: String)
