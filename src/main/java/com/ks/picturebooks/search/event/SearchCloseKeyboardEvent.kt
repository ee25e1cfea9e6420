package com.ks.picturebooks.search.event

/**
 * 关闭键盘
 */
class SearchCloseKeyboardEvent{
}
