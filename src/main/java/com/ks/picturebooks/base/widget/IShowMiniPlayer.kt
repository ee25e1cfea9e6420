package com.ks.picturebooks.base.widget

/**
 * 标记接口：实现它的页面显示迷你播放器
 */
interface IShowMiniPlayer
