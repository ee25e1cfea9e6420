/*
 * Loads the category tree from ChannelRepository on IO, keeps it in categoryListInfoData, and
 * publishes each state as a BaseUiModel on one UnPeekLiveData. On a successful load every
 * top-level category is marked selected. updateCategoryListInfo then edits the selection flags on
 * that cached tree and posts it again. It does nothing until a load has succeeded.
 */
package com.ks.picturebooks.channel.viewmodel

import com.ks.frame.livedata.UnPeekLiveData
import com.ks.frame.log.KsLog
import com.ks.frame.mvvm.BaseViewModel
import com.ks.frame.net.bean.KsResult
import com.ks.picturebooks.channel.bean.CategoryBean
import com.ks.picturebooks.channel.bean.CategoryListInfo
import com.ks.picturebooks.channel.repository.ChannelRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class CategoryViewModel @Inject constructor(repository:ChannelRepository)  : BaseViewModel() {
    private var repository: ChannelRepository
    private var categoryListInfo: UnPeekLiveData<BaseUiModel<CategoryListInfo?>> = UnPeekLiveData<BaseUiModel<CategoryListInfo?>>()
    private var categoryListInfoData: CategoryListInfo? = null

    init {
       this.repository=repository
    }
    fun getCategoryListInfo(): UnPeekLiveData<BaseUiModel<CategoryListInfo?>> {
        return categoryListInfo
    }

    /**
     * Example: a child with categoryId "12" and parentId "3" is clicked. Parent "3" becomes
     * unselected, child "12" becomes selected and its siblings are cleared. A click on a top-level
     * category selects it and clears all of its children.
     */
    fun updateCategoryListInfo(category: CategoryBean) {
        categoryListInfoData?.let {
            it.categoryList?.let {
                 //点击的父类
                  if (category.parentId.isNullOrEmpty() ||"0".equals(category.parentId)){
                    category.selected=true
                      for(child in category.childCategoryList){
                          child.selected=false
                      }
                 }else{//点击的字类
                      for(permData in it){//找父类
                          if (category.parentId.equals(permData.categoryId)) {
                              permData.selected=false
                              for (child in permData.childCategoryList) {//找字类
                                   if (category.categoryId.equals(child.categoryId)) {
                                      child.selected=true
                                  } else{
                                       child.selected=false
                                   }
                              }
                          }
                      }
                 }

                // Posts the same cached object with its flags changed and populateUi set; nothing
                // is posted when categoryList is null.
                getCategoryListInfo().postValue(BaseUiModel(showSuccess = categoryListInfoData,populateUi = true))
            }
        }


    }
     fun getCategoryListInfo_2() {

           launchOnIO {
               // Any exception from the repository becomes KsResult.Error with code 1, so the
               // error branch below handles it.
               val result = try {
                   repository.getCategoryListInfo()
               } catch (e: Exception) {
                   KsResult.Error(1, RuntimeException("异常"))
               }
                //请求返回
                if (result is KsResult.Success<*>) {
                    if (result.isOk()) {//成功
                        categoryListInfoData = result.data as CategoryListInfo?
                        categoryListInfoData?.let {
                            it.categoryList?.apply {
                                // Every top-level category starts out selected after a load.
                                forEach {
                                    it.selected=true
                                }
                            }
                        }
                        getCategoryListInfo().postValue(BaseUiModel(showSuccess = result.data as CategoryListInfo?))
                    } else {//失败
                        // A Success whose isOk() is false is reported with its own message, and
                        // the cache keeps the value it was just given.
                        getCategoryListInfo().postValue(BaseUiModel(showError = result.message))
                    }
                } else if (result is KsResult.Error) {
                    KsLog.d("getCategoryListInfo >>>>> ${result.exception.message}")
                    // Repository failures and caught exceptions both reach the observer as
                    // showError with the exception message.
                    getCategoryListInfo().postValue(BaseUiModel(showError = result.exception.message))
                }

        }


    }


}
