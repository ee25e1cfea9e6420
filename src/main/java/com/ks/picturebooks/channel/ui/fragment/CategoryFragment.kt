/*
 * Shows a category-filtered list with a strip of selected category chips above it, plus a full
 * category header panel that opens on ShowAllCategoryEvent. Category data comes from an
 * activity-scoped CategoryViewModel. Non-refresh emissions fill the chip strip, while refresh
 * emissions become an id parameter that reloads the embedded ListFragment. Scrolling the list
 * toggles the chip strip and closes the header panel, and both child fragments are attached in
 * initView.
 */
package com.ks.picturebooks.channel.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ks.frame.log.KsLog
import com.ks.frame.net.NetState
import com.ks.frame.net.NetWorkStateManager
import com.ks.ktx.ext.invisible
import com.ks.ktx.ext.visible
import com.ks.picturebooks.base.analysisbehavior.AnalysisBehaviorPointRecorder
import com.ks.picturebooks.base.ext.getPageCode
import com.ks.picturebooks.base.ext.getSourceCode
import com.ks.picturebooks.base.ext.showToast
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsFragment
import com.ks.picturebooks.channel.R
import com.ks.picturebooks.channel.adapter.CategoryHeaderFirstLevelTagAdapter
import com.ks.picturebooks.channel.bean.CategoryBean
import com.ks.picturebooks.channel.event.RefreshCategoryDataEvent
import com.ks.picturebooks.channel.event.ShowAllCategoryEvent
import com.ks.picturebooks.channel.viewmodel.CategoryViewModel
import com.ks.picturebooks.channel.widget.CategoryHeaderView
import com.ks.picturebooks.listui.uicomponent.ListFragment
import com.ks.picturebooks.listui.viewmodel.RequestType
import org.greenrobot.eventbus.Subscribe

class CategoryFragment : AbsFragment<AppGlobeViewModule>(), View.OnClickListener {
  // Request id format: "<first-level ids>::<second-level ids>", here with no ids selected
  private val ALL_CATEGORY_PARAM = "${arrayListOf<String>()}::${arrayListOf<String>()}"
    .replace("[", "")
    .replace("]", "")

  private val adapter = CategoryHeaderFirstLevelTagAdapter()
  /**
   * On each scroll, the chip strip shows only past ks_dp_300 of offset (1000 px when context is
   * gone) and the header panel is hidden; categoryHeaderFragment is read only when the lambda
   * runs.
   */
  private val listFragment = ListFragment.newInstance(
    ALL_CATEGORY_PARAM,
    com.ks.picturebooks.listui.viewmodel.RequestType.CategorySearchType,
    scrollBlock = { scrollDy ->
      val offset = context?.resources?.getDimension(R.dimen.ks_dp_300) ?: 1000f
      if (scrollDy > offset) {
        requireView().findViewById<RecyclerView>(R.id.rvFirstLevel).visible()
      } else {
        requireView().findViewById<RecyclerView>(R.id.rvFirstLevel).invisible()
      }
      childFragmentManager.beginTransaction()
        .hide(categoryHeaderFragment)
        .commitAllowingStateLoss()
    },
    initHeader = CategoryHeaderView(),
    getIncludePage = ::getInPage
  ) {}
  private val categoryHeaderFragment = CategoryHeaderFragment()


  private fun getInPage():HashMap<String,String>{
    val hashMap = HashMap<String,String>()
    hashMap["INPAGE"] = getPageCode()?:""
    return hashMap
  }


  override fun getLayoutResId(): Int = R.layout.fragment_category

  override fun onNetChange(netState: NetState) {
    super.onNetChange(netState)
    // An empty chip adapter is taken to mean nothing has loaded yet, so regaining the network
    // reloads the list with no filter and refetches the header data.
    if (netState.isSuccess && adapter.data.isEmpty()) {
      listFragment.updateByIdType(
        ALL_CATEGORY_PARAM,
        com.ks.picturebooks.listui.viewmodel.RequestType.CategorySearchType
      )
      categoryHeaderFragment.initData()
      showContent()
    }
  }

  override fun onErrorRetry() {
    super.onErrorRetry()
    KsLog.d("onErrorRetry")
    if (!NetWorkStateManager.isNetworkAvailable()) {
      activity?.showToast(getString(R.string.no_network))
      showError()
    } else {
      showContent()
    }
  }

  override fun initView() {
    super.initView()
    KsLog.d("initView")
    childFragmentManager.beginTransaction()
      .replace(R.id.listFragmentContainer, listFragment)
      .commitAllowingStateLoss()

    // The header panel is added already hidden, so it stays out of view until ShowAllCategoryEvent
    // shows it.
    childFragmentManager.beginTransaction()
      .replace(R.id.allCategoryContainer, categoryHeaderFragment)
      .hide(categoryHeaderFragment)
      .commitAllowingStateLoss()
  }

  override fun initData() {
    KsLog.d("initData")
    requireView().findViewById<RecyclerView>(R.id.rvFirstLevel).adapter = adapter
  }


  override fun startObserve() {
    KsLog.d("startObserve")
    getActivityViewModel(CategoryViewModel::class.java).getCategoryListInfo().observe(viewLifecycleOwner) { it ->
      it.showSuccess?.let { data ->
        if (it.isRefresh) {
          updateListData(data.categoryList)
        } else {
          showHeaderFirstLevelList(data.categoryList)
        }
      }
      it.showError?.let {}
    }
  }

  private fun updateListData(categoryList: List<CategoryBean>) {
    KsLog.d("updateListData list=${categoryList}")
    if (categoryList.isNotEmpty()) {
      val selectedCategoryList = mutableListOf<CategoryBean>()
      val firstLevelIds = arrayListOf<String>()
      val secondLevelIds = arrayListOf<String>()
      categoryList.forEach {
        // A selected first-level category contributes its own id, and its children are not
        // checked.
        if (it.selected) {
          selectedCategoryList.add(it)
          firstLevelIds.add(it.categoryId)
        } else {
          it.childCategoryList.forEach {
            if (it.selected) {
              selectedCategoryList.add(it)
              secondLevelIds.add(it.categoryId)
            }
          }
        }
      }
      var paramValue :String
      // Any selected child wins, and first-level ids are dropped. Example: A selected and child b2
      // of unselected B selected gives "::b2".
      if (secondLevelIds.isNotEmpty()) {
        firstLevelIds.clear()
        paramValue = "${firstLevelIds}::${secondLevelIds}"
      } else {
        // All first-level categories selected counts as no filter, giving "::"; a partial pick
        // such as ids 1 and 2 of three gives "1, 2::", since list toString joins with ", ".
        if (firstLevelIds.size == categoryList.size) {
          firstLevelIds.clear()
          secondLevelIds.clear()
          paramValue = "${firstLevelIds}::${secondLevelIds}"

        } else {
          paramValue = "${firstLevelIds}::${secondLevelIds}"
        }

      }
      paramValue = paramValue.replace("[", "").replace("]","")
      listFragment.updateByIdType(
        paramValue,
        com.ks.picturebooks.listui.viewmodel.RequestType.CategorySearchType
      )

      // Only second-level ids are tracked, so a first-level-only pick records an empty string.
      AnalysisBehaviorPointRecorder.getInstance().pointProvider?.trackCategoryClickPoint(secondLevelIds.toString().replace("[", "").replace("]",""),getPageCode(),getSourceCode())
      // The chip strip then lists exactly the selected categories, first- and second-level alike.
      adapter.setNewInstance(selectedCategoryList)
    }
  }

  private fun showHeaderFirstLevelList(categoryList: MutableList<CategoryBean>) {
    KsLog.d("showHeaderFirstLevelList list=${categoryList}")
    // An empty list leaves the previous chips in place.
    if (categoryList.isNotEmpty()) {
      adapter.setNewInstance(categoryList)
    }
  }

  override fun isMonitNetworkChange(): Boolean {
    return true
  }

  override fun onResume() {
    super.onResume()
    if (!NetWorkStateManager.isNetworkAvailable()) {
      showError()
    } else {
      showContent()
    }
  }

  override fun onClick(v: View?) {

  }


  @Subscribe
  fun onShowAllCategoryEvent(event: ShowAllCategoryEvent) {
    KsLog.i("onShowAllCategoryEvent")
    // Opens the full header panel over the list and hides the chip strip.
    childFragmentManager
      .beginTransaction()
      .show(categoryHeaderFragment)
      .commitAllowingStateLoss()
    requireView().findViewById<RecyclerView>(R.id.rvFirstLevel).invisible()
  }

  @Subscribe
  fun onRefreshCategoryDataEvent(event: RefreshCategoryDataEvent) {
    KsLog.i("onRefreshCategoryDataEvent")
    // The updated selection goes to the shared view model; the panel then closes, and the chip
    // strip stays hidden until the list scrolls past the threshold again.
    getActivityViewModel(CategoryViewModel::class.java).updateCategoryListInfo(event.categoryBean)
    childFragmentManager.beginTransaction()
      .hide(categoryHeaderFragment)
      .commitAllowingStateLoss()
    requireView().findViewById<RecyclerView>(R.id.rvFirstLevel).invisible()
  }

  override fun isUseEventBus(): Boolean {
    return true
  }


}
