/*
 * Declares a view model class that adds nothing to BaseViewModel.
 */
package com.ks.picturebooks.base.app

import com.ks.frame.mvvm.BaseViewModel

class AppGlobeViewModule : BaseViewModel()
