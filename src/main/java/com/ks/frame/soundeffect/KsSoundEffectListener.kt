/*
 * Callback pair through which a sound-effect run reports its output path or a failure message.
 */
package com.ks.frame.soundeffect

interface KsSoundEffectListener {

    fun onSuccess(path: String)

    fun onFail(msg: String?)
}
