/*
 * Gives an activity a main-thread coroutine scope that ends with the activity, and fills its
 * content from the layout id a subclass returns.
 */
package com.ks.lightlearn.base

import com.ks.frame.base.BaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Activity协程作用域自动取消（主线程）
 */
abstract class BaseActivityWithCoroutineScope : BaseActivity(), CoroutineScope by MainScope() {

    override fun setLayoutView() {
        setContentView(getLayoutResId())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the scope after the parent teardown, so coroutines started here stop with the
        // activity.
        cancel()
    }

    abstract fun getLayoutResId(): Int
}
