/*
 * Fragment that is itself a coroutine scope on the main dispatcher, cancelled in onDestroy, so
 * launched jobs outlive view destruction until the fragment is destroyed. The view is inflated
 * with or without data binding, then initView, initData and startObserve run in that order.
 */
package com.ks.frame.mvvm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class BaseVMFragmentWithCoroutineScope<VM : ViewModel>(val useBinding: Boolean = false) :
    Fragment(), CoroutineScope by MainScope() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return if (useBinding) {
            mBinding = DataBindingUtil.inflate(inflater, getLayoutResId(), container, false)
            mBinding.root
        } else inflater.inflate(getLayoutResId(), container, false)
    }

    abstract fun getLayoutResId(): Int

    /**
     * Initialized only when useBinding is true.
     */
    protected lateinit var mBinding: ViewDataBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initData()
        startObserve()
        super.onViewCreated(view, savedInstanceState)
    }

    abstract fun initView()

    abstract fun initData()

    abstract fun startObserve()

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine launched in this scope.
        cancel()
    }

}
