/*
 * Shows a loading, error or no-data view in the adapter's empty slot according to an AdapterState,
 * or removes that view once data is present. stateRun makes the switch inside a runnable posted 10
 * ms later on the RecyclerView. The two private builders inflate the error and empty layouts, each
 * with a click handler that forwards to the caller's listener.
 */
package com.ks.picturebooks.listui.adapter.headers

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ks.picturebooks.listui.R
import com.ks.picturebooks.listui.adapter.ListMultipleAdapter

/**
 * 根据加载状态给Adapter设置空布局
 */
class EmptyAttacher {
    companion object {

        @JvmStatic
        fun stateRun(
            activity: Activity,
            recyclerView: RecyclerView,
            adapter: ListMultipleAdapter,
            state: AdapterState,
            clickCallback: View.OnClickListener?
        ) {
            // The change is applied 10 ms later through the view's message queue, so calls made in
            // quick succession apply in order and the last one wins.
            recyclerView.postDelayed({
                when (state) {
                    AdapterState.Loading -> adapter.setEmptyView(R.layout.loading_view) // 加载中

                    AdapterState.Error -> getErrorView(activity, recyclerView, clickCallback)?.let {
                        adapter.setEmptyView(it)
                    }

                    AdapterState.NoData ->

                        getEmptyDataView(activity, recyclerView, clickCallback)?.let {
                            adapter.setEmptyView(it)

                        }

                    else -> {
                        // HaveData reaches this branch and drops the empty view.
                        adapter.removeEmptyView()
                    }
                }
            }, 10)
        }

        private fun getErrorView(
            activity: Activity,
            recyclerView: RecyclerView,
            click: View.OnClickListener? = null
        ): View {
            val emptyData = activity.layoutInflater.inflate(R.layout.error_view, recyclerView as ViewGroup, false)
            emptyData.setOnClickListener { click?.onClick(it) }
            return emptyData
        }

        private fun getEmptyDataView(
            activity: Activity,
            recyclerView: RecyclerView,
            click: View.OnClickListener? = null
        ): View {
            val emptyData = activity.layoutInflater.inflate(R.layout.empty_view, recyclerView as ViewGroup, false)
            emptyData.setOnClickListener { click?.onClick(it) }
            return emptyData
        }
    }
}
