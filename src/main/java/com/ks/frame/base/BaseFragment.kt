/*
 * Base class for fragments that wraps a content view in a LoadingLayout to switch among loading,
 * content, error and empty states, and that also offers a loading dialog built on demand and
 * permission requests. Subclasses supply layouts, texts and flags through the abstract hooks. The
 * lifecycle drives the rest: onCreate registers with KsEventBus, onViewCreated runs initView then
 * initData, the first resume schedules lazyInitData and network observation, and onDestroy
 * releases the dialog and the event bus registration.
 */
package com.ks.frame.base

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.ks.frame.event.KsEventBus
import com.ks.frame.net.NetState
import com.ks.frame.net.NetWorkStateManager
import com.ks.ktx.ext.permission.PermissionsCallbackDSL
import com.ks.ktx.ext.permission.request
import com.ks.ui.loadinglayout.LoadingLayout

abstract class BaseFragment : Fragment() {
    protected var mRootView: View? = null
    /**
     * True until the delayed first-resume work has run; network callbacks are ignored while it is
     * true.
     */
    protected var isFirst = true
    /**
     * Created by the first showLoadingDialog and reused after that; cleared in onDestroy.
     */
    var loadingDialog: Dialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must return the same value later, because onDestroy unregisters only under the same
        // check.
        if (isUseEventBus()) {
            KsEventBus.register(this)
        }
    }

    /**
     * Built on first access, so wrapView must already return the view to wrap by then. A value of
     * -1 from any layout or drawable hook keeps the LoadingLayout default, and an empty default
     * error text does the same.
     */
    protected val loadingLayout: LoadingLayout by lazy {
        LoadingLayout.wrap(wrapView()).apply {
            setClipToPadding(clipToWrapPadding())
            setClipChildren(clipToWrapPadding())
            if (loadingLayoutId() != -1)
                setLoading(loadingLayoutId())
            if (emptyLayoutId() != -1)
                setEmpty(emptyLayoutId())
            if (errorLayoutId() != -1)
                setMErrorResId(errorLayoutId())
            // Both retry buttons end in onRetry unless onErrorRetry is overridden.
            setRetryListener(View.OnClickListener {
                onRetry()
            })
            setErrorRetryListener(View.OnClickListener { onErrorRetry() })
            setOnBackListener(View.OnClickListener { onBackBarClick() })
            if (!TextUtils.isEmpty(defaultErrorText()))
                setErrorText(defaultErrorText())
            if (defaultErrorDrawable() != -1) {
                setErrorImage(defaultErrorDrawable())
            }

        }
    }
    private var clipWrapPadding = false


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()

    }

    open fun onRetry() {}

    open fun onBackBarClick() {}

    open fun onNetChange(netState: NetState) {}


    override fun onResume() {
        super.onResume()
        // The body runs only when the lifecycle reports STARTED at this point.
        if (lifecycle.currentState == Lifecycle.State.STARTED) {
            // If the view is null, nothing is scheduled and isFirst stays true, so the next resume
            // tries again.
            if (isFirst) {
                // First resume: run lazy init and start watching network changes after a short delay
                view?.postDelayed({
                    lazyInitData()
                    if (isMonitNetworkChange()) {
                        NetWorkStateManager.getInstance().getMNetworkStateLiveData().observe(this,
                            Observer {
                                // LiveData hands its current value to a new observer right away,
                                // while isFirst is still true, so only later changes reach
                                // onNetChange.
                                if (!isFirst) {
                                    onNetChange(it)
                                }
                            })
                    }
                    isFirst = false
                }, 100)

            }
        }
    }


    fun setErrorDrawable(@DrawableRes errorId: Int) {
        loadingLayout.setErrorImage(errorId)
    }

    fun setEmptyDrawable(@DrawableRes emptyRes: Int) {
        loadingLayout.setEmptyImage(emptyRes)
    }

    /**
     * Prefers mRootView, then the first child of the activity's android.R.id.content frame, and
     * returns null when there is no activity.
     */
    open fun wrapView(): View? {
        if (mRootView != null) {
            return mRootView
        }
        activity?.apply {
            return findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
        }
        return null
    }

    open fun clipToWrapPadding() = false
    abstract fun loadingLayoutId(): Int
    abstract fun errorLayoutId(): Int
    abstract fun emptyLayoutId(): Int
    abstract fun defaultErrorText(): String

    @DrawableRes
    abstract fun defaultErrorDrawable(): Int


    abstract fun isUseEventBus(): Boolean

    abstract fun isMonitNetworkChange(): Boolean

    open fun showLoading() {
        loadingLayout.showLoading()
    }

    open fun showContent() {
        loadingLayout.showContent()
    }

    /**
     * Ending the in-layout loading state means showing the content again.
     */
    open fun dismissLoading() {
        loadingLayout.showContent()
    }

    open fun showError() {
        loadingLayout.showError()
    }

    open fun showError(@DrawableRes errorImageRes: Int) {
        loadingLayout.setErrorImage(errorImageRes)
        loadingLayout.showError()
    }

    open fun showError(errorHint: String) {
        loadingLayout.setErrorText(errorHint)
        loadingLayout.showError()
    }

    open fun showError(errorHint: String, @DrawableRes errorImgRes: Int) {
        loadingLayout.setErrorText(errorHint)
        loadingLayout.setErrorImage(errorImgRes)
        loadingLayout.showError()
    }


    open fun showEmpty() {
        loadingLayout.showEmpty()
    }

    open fun showEmpty(emptyHint: String) {
        loadingLayout.setEmptyText(emptyHint)
        loadingLayout.showEmpty()
    }

    open fun showEmpty(@DrawableRes emptyDrawableRes: Int) {
        loadingLayout.setEmptyImage(emptyDrawableRes)
        loadingLayout.showEmpty()
    }

    open fun showEmpty(emptyHint: String, @DrawableRes emptyDrawableRes: Int) {
        loadingLayout.setEmptyImage(emptyDrawableRes)
        loadingLayout.setEmptyText(emptyHint)
        loadingLayout.showEmpty()

    }

    open fun onErrorRetry() {
        onRetry()
    }

    /**
     * Only sets the empty image and text; the state itself changes on the next showEmpty.
     */
    fun setEmptyView(imgResId: Int, text: String) {
        loadingLayout.setEmptyImage(imgResId)
        loadingLayout.setEmptyText(text)
    }


    abstract fun initView()
    abstract fun initData()
    open fun lazyInitData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        hideLoadingDialog()
        loadingDialog = null
        if (isUseEventBus()) {
            KsEventBus.unregister(this)
        }
    }

    open fun setContentViewBefore() {}

    abstract fun createLoadingDialog(): Dialog

    open fun requestPermission(vararg permissions: String) {
        // Uses request code 255 for the result.
        ActivityCompat.requestPermissions(activity!!, permissions, 255)
    }

    open fun isUseInViewPager(): Boolean = false

    open fun requestPermission(permissions: Array<String>, callbacks: PermissionsCallbackDSL.() -> Unit) {
        activity?.apply {

            // BaseActivity is tested first so that its own requestPermission handles the request;
            // any other FragmentActivity uses the request extension. Nothing happens when there is
            // no host activity.
            when (this) {
                is BaseActivity -> {
                    this.requestPermission(*permissions, callbacks = {
                        callbacks(this)
                    })
                }

                is FragmentActivity -> {
                    request(*permissions, callbacks = {
                        callbacks(this)
                    })
                }
            }
        }
    }

    fun <T : View> findViewByid(id: Int): T? {
        // Looks only inside mRootView and returns null while it is unset.
        mRootView?.apply {
            return findViewById(id)
        }
        return null
    }

    open fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog()
        }
        loadingDialog?.show()
    }

    open fun hideLoadingDialog() {
        // Does nothing when no dialog exists or it is not showing.
        loadingDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }

    }


}
