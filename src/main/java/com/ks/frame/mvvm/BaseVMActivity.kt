/*
 * Base activity that builds its view model by reflection and sets its content either as a
 * data-binding layout or a plain layout. setLayoutView fixes the order: view model first, then
 * layout and binding variables, then startObserve. View models come from a provider scoped to this
 * activity, or app-wide from BaseApplication.
 */
package com.ks.frame.mvvm

import android.util.SparseArray
import androidx.core.util.forEach
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ks.frame.base.BaseActivity
import com.ks.frame.base.BaseApplication
import java.lang.reflect.ParameterizedType

abstract class BaseVMActivity<VM : ViewModel>(useBinding: Boolean = false) :
    BaseActivity() {


    /**
     * Set only by createViewModel; if the direct superclass is not parameterized it stays unset
     * and reading it throws UninitializedPropertyAccessException.
     */
    protected lateinit var vm: VM


    protected val mActivityProvider by lazy { ViewModelProvider(this) }


    override fun setLayoutView() {
        // Runs before the layout so vm exists when binding variables and observers are set up.
        createViewModel()
        if (useBinding()) {
            mBinding = DataBindingUtil.setContentView(this, getLayoutResId())
            mBinding.lifecycleOwner = this
            getDataBindValue()?.run {
                forEach { key, value ->
                    mBinding.setVariable(key, value)
                }
            }
        } else setContentView(getLayoutResId())

        startObserve()
    }

    /**
     * Assigned only when useBinding() returns true; reading it otherwise throws.
     */
    protected lateinit var mBinding: ViewDataBinding

    abstract fun getLayoutResId(): Int

    abstract fun useBinding(): Boolean

    open fun getDataBindValue(): SparseArray<*>? = null

    /**
     * 绑定ViewModel 入口
     */
    open fun createViewModel() {
        // Works only for a subclass declared directly as BaseVMActivity<SomeViewModel>; the first
        // type argument must be a concrete class, or the cast to Class throws ClassCastException.
        val type = javaClass.genericSuperclass
        if (type != null && type is ParameterizedType) {
            val typeArguments = type.actualTypeArguments
            typeArguments?.run {
                isNotEmpty()
            }
            vm = getActivityViewModel(typeArguments[0] as Class<VM>)
        }
    }

    abstract fun startObserve()

    open fun <T : ViewModel> getActivityViewModel(modelClass: Class<T>): T {
        return mActivityProvider[modelClass]
    }

    open fun <T : ViewModel> getAppViewModel(modelClass: Class<T>): T? {
        return BaseApplication.getInstance()?.getAppViewModule(modelClass)
    }

}
