/*
 * Builds one header view from an AdapterRenderHeaderInter and adds it to the adapter. attach
 * inflates the layout that the interface names, lets the interface fill it through render, and
 * then passes the result to addHeaderView with orientation 0.
 */
package com.ks.picturebooks.listui.adapter.headers

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ks.picturebooks.listui.adapter.ListMultipleAdapter
import com.ks.picturebooks.listui.interfac.AdapterRenderHeaderInter

/**
 * 给Adapter添加头部View
 */
class HeaderAttacher {
    companion object {

        @JvmStatic
        fun attach(
            activity: Activity,
            recyclerView: RecyclerView,
            adapter: ListMultipleAdapter,
            headerInter: AdapterRenderHeaderInter
        ) {
            val headerView = getHeaderView(activity, recyclerView, headerInter, null)
            if (null != headerView) {
                adapter.addHeaderView(headerView, orientation = 0)
            }

        }

        @JvmStatic
        private fun getHeaderView(
            activity: Activity,
            recyclerView: RecyclerView,
            headerInter: AdapterRenderHeaderInter,
            listener: View.OnClickListener?
        ): View {
            // The view is inflated with the RecyclerView as parent but not attached to it, so it
            // takes layout params from the RecyclerView while the adapter decides where it goes.
            val item = activity.layoutInflater
                .inflate(headerInter.relatedLayout(), recyclerView as ViewGroup, false)
            headerInter.render(item)
            return item
        }
    }
}
