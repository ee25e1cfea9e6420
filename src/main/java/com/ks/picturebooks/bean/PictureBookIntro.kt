package com.ks.picturebooks.bean

/**
 * 绘本简介
 *
 */
data class PictureBookIntro(var intro:String,var title:String)
