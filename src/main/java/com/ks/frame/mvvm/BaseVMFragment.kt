/*
 * Base fragment that inflates its layout once, with or without data binding, and hands back the
 * same cached root on later view creations. Once the view exists, onViewCreated resolves the
 * fragment's view model from the class's generic argument and then calls startObserve. Helpers
 * fetch view models scoped to this fragment, to the host activity, or to BaseApplication.
 */
package com.ks.frame.mvvm

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.forEach
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.ks.frame.base.BaseApplication
import com.ks.frame.base.BaseFragment
import java.lang.reflect.ParameterizedType

abstract class BaseVMFragment<VM : ViewModel> : BaseFragment() {
    /**
     * Null when the direct superclass is not parameterized, since initViewModel then returns null.
     */
    protected var mViewModel: VM? = null

    private val mVmProvider by lazy { ViewModelProvider(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setContentViewBefore()
        if (isUseInViewPager()) {
            // mRootView survives view recreation, so inflation and binding setup happen only the
            // first time.
            if (mRootView == null) {
                if (isUseBinding()) {
                    mBinding = DataBindingUtil.inflate(inflater, getLayoutResId(), container, false)
                    mRootView = mBinding.root
                    mBinding.lifecycleOwner = this
                    getDataBindValue()?.run {
                        forEach { key, value ->
                            mBinding.setVariable(key, value)
                        }
                    }
                } else mRootView = inflater.inflate(getLayoutResId(), container, false)
            } else {
                loadingLayout?.parent?.run {
                    (this as ViewGroup).removeView(mRootView)
                }
            }
            // In this branch the returned view is loadingLayout rather than mRootView.
            return loadingLayout

        } else {
            if (mRootView == null) {
                if (isUseBinding()) {
                    mBinding = DataBindingUtil.inflate(inflater, getLayoutResId(), container, false)
                    mRootView = mBinding.root
                    mBinding.lifecycleOwner = this
                    getDataBindValue()?.run {
                        forEach { key, value ->
                            mBinding.setVariable(key, value)
                        }
                    }
                } else mRootView = inflater.inflate(getLayoutResId(), container, false)
            } else {
                // A reused root may still be attached to its previous container; it is removed
                // first because a view can have only one parent.
                mRootView?.parent?.run {
                    (this as ViewGroup).removeView(mRootView)
                }
            }
            return mRootView
        }
    }

    abstract fun getLayoutResId(): Int

    protected lateinit var mBinding: ViewDataBinding

    protected open fun getDataBindValue(): SparseArray<*>? = null

    abstract fun isUseBinding():Boolean

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before super.onViewCreated and startObserve so observers can use it.
        mViewModel = initViewModel()
        super.onViewCreated(view, savedInstanceState)
        startObserve()
    }

    abstract fun startObserve()

    open fun initViewModel(): VM? {
        val type = javaClass.genericSuperclass
        // Example: class HomeFragment : BaseVMFragment<HomeVM>() yields HomeVM; a subclass of
        // HomeFragment sees a non-parameterized superclass and gets null.
        if (type != null && type is ParameterizedType) {
            val typeArguments = type.actualTypeArguments
            typeArguments?.run {
                isNotEmpty()
            }
            return getViewModel(typeArguments[0] as Class<VM>)
        }
        return null
    }

    open fun <T : ViewModel> getActivityViewModel(modelClass: Class<T>): T? {
        // A null activity, as when detached, fails this check and falls through to the app-wide
        // view model.
        return if (activity is ViewModelStoreOwner) {
            // Goes through the activity's own provider, so the instance matches the one that
            // activity holds for the same class.
            if (activity is BaseVMActivity<*>) {
                (activity as BaseVMActivity<*>).getActivityViewModel(modelClass)
            } else {
                ViewModelProvider(activity as ViewModelStoreOwner).get(modelClass)
            }
        } else getAppViewModel(modelClass)
    }

    open fun <T : ViewModel> getViewModel(modelClass: Class<T>): T {
        return mVmProvider[modelClass]
    }

    open fun <T : ViewModel> getAppViewModel(modelClass: Class<T>): T? {
        return BaseApplication.getInstance()?.getAppViewModule(modelClass)
    }

}
