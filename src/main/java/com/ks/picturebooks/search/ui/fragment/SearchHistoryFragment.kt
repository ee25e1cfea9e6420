/*
 * Shows past search keywords as closable chips in a LineWrapRadioGroup limited to three lines.
 * initData asks the activity-scoped SearchViewModel for history, and the observer renders the list
 * or hides the whole section when it is empty. This fragment is the group's listener: closing a
 * chip passes its name to the view model for removal, and tapping one posts SearchActionEvent with
 * the name and "2".
 */
package com.ks.picturebooks.search.ui.fragment

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsFragment
import com.ks.picturebooks.base.widget.LineWrapRadioGroup
import com.ks.picturebooks.search.R
import com.ks.picturebooks.search.bean.SearchHistoryInfo
import com.ks.picturebooks.search.event.SearchActionEvent
import com.ks.picturebooks.search.viewmodel.SearchViewModel

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class SearchHistoryFragment:AbsFragment<AppGlobeViewModule>(), LineWrapRadioGroup.OnItemClickListener {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_search_history
    }

    /**
     * 初始化view的各种事件操作
     */
    override fun initView() {

        initSearchHistoryView()
    }

    private fun initSearchHistoryView(){

        // Both calls look the group up again through requireView, so they must run after the view
        // exists.
        requireView().findViewById<LineWrapRadioGroup>(R.id.radioGroupHistory).setMaxShowLine(3);
        requireView().findViewById<LineWrapRadioGroup>(R.id.radioGroupHistory).setOnItemClickListener(this);
    }

    override fun initData() {
        (this.getActivityViewModel(SearchViewModel::class.java) as SearchViewModel).getSearchHistoryInfo_2()
    }

    override fun startObserve() {
        ((this.getActivityViewModel(SearchViewModel::class.java) as SearchViewModel).searchHistoryInfo)?.observe(viewLifecycleOwner, Observer {
            (it.showSuccess as SearchHistoryInfo?)?.run { showSearchHistoryUI(this.list) }
            it.showError?.run {  }
        })
    }

    /**
     * A null item or name does nothing. Any redraw after removal has to come from the observer
     * below.
     */
    override fun onCloseClick(data: LineWrapRadioGroup.Data?) {
        data?.name?.run {
            (this@SearchHistoryFragment.getActivityViewModel(SearchViewModel::class.java) as SearchViewModel).removeHistoryData(this)

        }
    }

    override fun onItemClick(data: LineWrapRadioGroup.Data?) {
        data?.name?.run {
            EventBus.getDefault().post(SearchActionEvent(this,"2"))
        }

    }


    private fun showSearchHistoryUI(keyWordList:List<String>?){

       // A null or empty list hides the whole searchHistory section.
       if(keyWordList.isNullOrEmpty()){

           requireView().findViewById<ConstraintLayout>(R.id.searchHistory).setVisibility(View.GONE);
       }else{
           requireView().findViewById<ConstraintLayout>(R.id.searchHistory).setVisibility(View.VISIBLE);

           // The chip list is rebuilt in full on each result, and every chip gets a close icon.
           // Repeated keywords stay as separate chips.
           val list: MutableList<LineWrapRadioGroup.Data> = ArrayList()
           for(key in keyWordList) {
               val data = LineWrapRadioGroup.Data()
               data.isShowClose = true
               data.name = key;
               list.add(data)
           }
           requireView().findViewById<LineWrapRadioGroup>(R.id.radioGroupHistory).setData(list)
       }
    }

}
