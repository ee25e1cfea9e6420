package com.ks.picturebooks.channel.event

import com.ks.picturebooks.channel.bean.CategoryBean

/**
 * 刷新分类数据
 */
class RefreshCategoryDataEvent(var categoryBean: CategoryBean)
