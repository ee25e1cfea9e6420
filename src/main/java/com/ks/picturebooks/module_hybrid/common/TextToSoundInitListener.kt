/*
 * Logs the voice engine's init result code and KsMediaFunction.APPID for text-to-sound use and
 * does nothing else.
 */
package com.ks.picturebooks.module_hybrid.common

import com.ks.frame.log.KsLog
import com.ks.frame.voiceshandler.KsVoiceHandlerInitListener

class TextToSoundInitListener : KsVoiceHandlerInitListener {
    override fun onInit(code: Int, msg: String) {
        KsLog.d("hybrid_media  初始化code = $code _____ ${KsMediaFunction.APPID}")
    }
}
