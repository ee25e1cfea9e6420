package com.ks.component.data.protocol.xf

class AudioCodec {
    /**
     * Defaults describe 16-bit mono PCM at 16000 Hz.
     */
    var format: String = "pcm" //音频格式 pcm
    var bit: Int = 16 //音频bit 16
    var rate: Int = 16000 //音频采样率 16000
    var channels: Int = 1
}
