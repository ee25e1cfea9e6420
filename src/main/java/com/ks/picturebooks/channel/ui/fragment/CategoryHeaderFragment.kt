/*
 * Shows the full category list from the activity-scoped CategoryViewModel it shares with
 * CategoryFragment, so both react to the same emissions; initData requests the data and
 * startObserve fills the list.
 */
package com.ks.picturebooks.channel.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ks.frame.log.KsLog
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsFragment
import com.ks.picturebooks.channel.R
import com.ks.picturebooks.channel.adapter.CategoryHeaderAdapter
import com.ks.picturebooks.channel.bean.CategoryBean
import com.ks.picturebooks.channel.viewmodel.CategoryViewModel

class CategoryHeaderFragment : AbsFragment<AppGlobeViewModule>(), View.OnClickListener {
  private val adapter = CategoryHeaderAdapter()

  override fun getLayoutResId(): Int = R.layout.fragment_category_header

  override fun initView() {
    super.initView()
    KsLog.d("initView")
    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
  }

  override fun initData() {
    KsLog.d("initData")
    // CategoryFragment also calls this when the network returns with no data loaded.
    getActivityViewModel(CategoryViewModel::class.java).getCategoryListInfo_2()
  }


  override fun startObserve() {
    getActivityViewModel(CategoryViewModel::class.java).getCategoryListInfo().observe(viewLifecycleOwner) {
      it.showSuccess?.let { data ->
        showHeaderList(data.categoryList)
      }
      it.showError?.let {}
      // Refresh emissions also redraw all rows, covering emissions without success data.
      if (it.isRefresh) adapter.notifyDataSetChanged()
    }
  }

  override fun onClick(v: View?) {

  }

  override fun isUseEventBus(): Boolean = false

  private fun showHeaderList(categoryList: List<CategoryBean>) {
    KsLog.d("showHeaderList list=${categoryList}")
    // An empty or missing list keeps the rows already shown.
    if (categoryList.isNullOrEmpty()) {

    } else {
      adapter.setList(categoryList)
    }
  }
}
