/*
 * An empty view model that adds nothing to BaseViewModel.
 */
package com.ks.picturebooks.mine.viewmodel

import com.ks.frame.mvvm.BaseViewModel

class KsReactNativeActViewModel : BaseViewModel()
