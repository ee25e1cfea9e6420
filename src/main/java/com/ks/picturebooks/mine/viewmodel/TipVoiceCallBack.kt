/*
 * Declares a single callback method whose bean argument defaults to null.
 */
package com.ks.picturebooks.mine.viewmodel

import com.ks.picturebooks.mine.bean.OpenMemberTipVoiceBean

/**
 * 获取提示音数据的回调
 */
interface TipVoiceCallBack {
    fun callBack(isOk: Boolean, openMemberTipVoiceBean: OpenMemberTipVoiceBean? = null)
}
