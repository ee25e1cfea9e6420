package com.ks.frame.voiceshandler

fun interface KsVoiceHandlerInitListener {

     /**
      * Called from the engine's init callback with the engine's error code and the fixed tag
      * "text2voice" or "voice2text".
      */
     fun onInit(code: Int, msg: String)

}
