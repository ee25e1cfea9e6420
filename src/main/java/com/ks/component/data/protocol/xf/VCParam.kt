package com.ks.component.data.protocol.xf

class VCParam {
    /**
     * Speed, volume and pitch all default to 50.
     */
    var type: Int = 0               //变声类型
    var vcn: String = ""             //发音人名称

    //说话声速，默认50
    var spd: Int = 50

    //音量，默认50
    var vol: Int = 50

    //音调，默认50
    var pit: Int = 50
}
