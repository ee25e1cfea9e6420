package com.ks.picturebooks.search.event

/**
 * 搜索页显示错误页，content 为空时用默认错误文案
 */
class SearchShowErrorEvent(val content: String?)
