/*
 * Display callbacks for loading, error and empty states; BaseMvpActivity gives showEmpty an empty
 * default.
 */
package com.ks.frame.mvp

interface IView {

    fun showLoading()

    fun showError(info: String)

    fun showEmpty(info: String)
}
