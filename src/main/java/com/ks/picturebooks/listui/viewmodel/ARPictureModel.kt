/*
 * An empty view model whose only behaviour is whatever it inherits from BaseViewModel.
 */
package com.ks.picturebooks.listui.viewmodel

import com.ks.frame.mvvm.BaseViewModel

class ARPictureModel : BaseViewModel() {

}
