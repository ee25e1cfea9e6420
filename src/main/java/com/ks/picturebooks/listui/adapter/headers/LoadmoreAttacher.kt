/*
 * Sets up an adapter's load-more module. It installs CustomLoadMoreView, routes each load-more
 * trigger to an optional callback, turns on automatic loading and blocks loading more while the
 * list is shorter than a page.
 */
package com.ks.picturebooks.listui.adapter.headers

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.ks.picturebooks.listui.adapter.ListMultipleAdapter
import com.ks.picturebooks.listui.customui.CustomLoadMoreView

class LoadmoreAttacher {

    fun initLoadMore(adapter: ListMultipleAdapter, callback: (() -> Unit)? = null) {
        // 设置加载更多的View
        adapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
        //加载更多的回调方法
        adapter.loadMoreModule.setOnLoadMoreListener {
            // With a null callback the trigger does nothing.
            callback?.invoke()
        }
        // 是否自动加载更多。自动加载更多模式中，自动调用onLoadMore
        adapter.loadMoreModule.isAutoLoadMore = true
        //当数据不满一页时，是否可以加载更多
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }
}
