/*
 * Every callback has an empty default body, so listeners override only the events they care about.
 */
package com.ks.component.voicechanger

/**
 *   变声结果回调接口
 */
interface KsVoiceChangerListener {

    fun onOpen(opened: Boolean) {}

    fun onChangeStart() {}

    fun onAuthFail(msg: String?) {}

    fun onChangeSuccess(path: String?) {}

    fun onFailure() {}

    fun onError(msg: String?) {}

    fun onReOpen() {}
}
