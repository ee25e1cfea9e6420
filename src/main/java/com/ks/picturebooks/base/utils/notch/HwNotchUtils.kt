package com.ks.picturebooks.base.utils.notch

/** 华为刘海屏判断与尺寸：与 React Native 页面用的同一个 */
typealias HwNotchUtils = com.ks.rn.utils.bangs.HwNotchUtils
