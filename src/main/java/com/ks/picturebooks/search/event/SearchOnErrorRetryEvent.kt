package com.ks.picturebooks.search.event

/**
 * 数据请求错误
 */
class SearchOnErrorRetryEvent {
}
