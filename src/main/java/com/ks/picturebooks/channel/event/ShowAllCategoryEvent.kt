package com.ks.picturebooks.channel.event

/**
 * 显示全部分类
 */
class ShowAllCategoryEvent
