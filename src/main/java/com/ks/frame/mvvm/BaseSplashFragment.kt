/*
 * Empty abstract base that inherits all behaviour from BaseVMFragment unchanged.
 */
package com.ks.frame.mvvm

import androidx.lifecycle.ViewModel

abstract class BaseSplashFragment<VM : ViewModel> : BaseVMFragment<VM>() {






}
