/*
 * A ViewModel whose only member, getUserInfo, has an empty body.
 */
package com.ks.picturebooks.listui.viewmodel

import com.ks.frame.mvvm.BaseViewModel

class MainViewModel: BaseViewModel(){

    fun getUserInfo(){
    }


}
