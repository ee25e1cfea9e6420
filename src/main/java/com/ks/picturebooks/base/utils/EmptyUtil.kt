/*
 * Shows and hides an error placeholder that fills a caller's container. showError inflates the
 * placeholder when none is given, sets the click listener and full-size layout params, and appends
 * the view to the container. Callers keep the returned view and later pass it to hideError to
 * detach it.
 */
package com.ks.picturebooks.base.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.ks.picturebooks.base.R

object EmptyUtil {

    /**
     * 显示错误占位图
     */
    fun showError(context: Context, viewGroup: ViewGroup, errorView: View?, onClickListener: View.OnClickListener): View? {
        var errorView = errorView
        // The layout is inflated with no parent, so its params are set below.
        if (errorView == null) {
            errorView = LayoutInflater.from(context).inflate(R.layout.error_view, null)
        }

        errorView?.setOnClickListener(onClickListener)

        // Params must be the container's own LayoutParams type, for example FrameLayout gets
        // FrameLayout.LayoutParams. Any other ViewGroup gets plain MATCH_PARENT params.
        when(viewGroup) {
            is ConstraintLayout -> {
                errorView?.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            is RelativeLayout -> {
                errorView?.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            is LinearLayout -> {
                errorView?.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            is FrameLayout -> {
                errorView?.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            else -> {
                errorView?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }

        // Removing an attached copy first means a repeat call moves the view to the last index,
        // where it is drawn above its siblings.
        errorView?.let { errorView ->
            if (viewGroup.indexOfChild(errorView) != -1) {
                viewGroup.removeView(errorView)
            }
            viewGroup.addView(errorView)
        }
        return errorView
    }

    /**
     * 隐藏错误占位图
     */
    fun hideError(viewGroup: ViewGroup, errorView: View?) {
        // A null view, or a view that is not a direct child of this container, is ignored.
        errorView?.let { errorView ->
            if (viewGroup.indexOfChild(errorView) != -1) {
                viewGroup.removeView(errorView)
            }
        }
    }
}
