/*
 * Tracks the current page of a paged list: nextPage() advances it, reset() returns to the start,
 * and two checks report the position.
 */
package com.ks.picturebooks.listui.uicomponent

class PageInfo {
    companion object {
        const val Page_Init = 0
        /**
         * Page 0 means nothing is loaded yet, so the first nextPage() call moves to page 1.
         */
        const val First_Page = Page_Init + 1
        /**
         * 默认加载时page size
         */
        const val PAGE_SIZE = 14
    }

    var page = Page_Init

    fun nextPage() {
        ++page
    }

    fun reset() {
        page = Page_Init
    }

    fun isFirstPage(): Boolean {
        return page == First_Page
    }

    fun isInitPage(): Boolean {
        return page == Page_Init
    }
}
