package com.ks.frame.voiceshandler

interface KsVoiceHandlerInitListener {

     /**
      * Called from the synthesizer's init callback with the engine's error code and the fixed tag
      * "text2voice"; the default body ignores it.
      */
     fun onInit(code: Int, msg: String) {}

}
