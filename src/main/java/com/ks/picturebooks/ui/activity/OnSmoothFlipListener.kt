package com.ks.picturebooks.ui.activity

/**
 * 平滑翻页监听器
 */
interface OnSmoothFlipListener {

    /**
     * 平滑过渡到某页
     * @param toPage 页码
     * @return 是否滑动成功
     */
    fun smoothFlipTo(toPage: Int): Boolean

    /**
     * 翻页到第几页
     */
    fun flipToPage(toPage: Int)
}
