package com.ks.picturebooks.provider

/**
 * 提示弹窗按钮类型
 */
enum class TIP_DIALOG_BTN_TYPE {

    /** 双按钮*/
    DOUBLE_BTN,

    /** 单按钮*/
    SINGLE_BTN

}
