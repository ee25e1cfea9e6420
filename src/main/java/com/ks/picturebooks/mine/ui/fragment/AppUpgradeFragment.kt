/*
 * Shows an app upgrade prompt built from an `AppUpgradeBean`, which is parsed from the JSON string
 * in the "params" argument. A forced update shows only the force button, and the fragment posts
 * false to the activity's `KsDialogActViewModel.keyDownEventLiveData`. Any other update shows the
 * confirm/cancel layout and posts true. The cancel button finishes the activity. The confirm and
 * force buttons first check the network, then start `UpdateService` with the bean's `downloadUrl`
 * and `version`. After that, an optional update finishes the activity, while a forced one only
 * shows a toast and keeps the prompt open.
 */
package com.ks.picturebooks.mine.ui.fragment

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.ks.frame.base.ActivityTaskManager
import com.ks.frame.base.BaseApplication
import com.ks.frame.net.NetWorkStateManager
import com.ks.ktx.ext.toast
import com.ks.picturebooks.base.listener.UpdateProgressListener
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsFragment
import com.ks.picturebooks.login.R
import com.ks.picturebooks.mine.bean.AppUpgradeBean
import com.ks.picturebooks.mine.bean.UpdateType
import com.ks.picturebooks.mine.updateapp.UpdateService
import com.ks.picturebooks.mine.viewmodel.KsDialogActViewModel

class AppUpgradeFragment : AbsFragment<AppGlobeViewModule>(), View.OnClickListener {

    override fun getLayoutResId(): Int {
        return R.layout.app_upgrade_fragment
    }

    override fun startObserve() {
    }

    /**
     * Stays null when the "params" argument is missing, because Gson returns null for null input.
     * In that case `initData` leaves the layout untouched and `onClick` stops before starting any
     * download.
     */
    private var upgradeBean: AppUpgradeBean? = null
    private var dialogViewModel: KsDialogActViewModel? = null
    override fun initData() {
        ActivityTaskManager.getStaticName(this)?.apply {
            pageCode = this
        }
        upgradeBean =
            Gson().fromJson(arguments?.getString("params"), AppUpgradeBean::class.java)
        upgradeBean?.let {
            val tvForceUpdate = findViewByid<TextView>(R.id.tv_force_upate)
            val layoutConfirmUpdate = findViewByid<ViewGroup>(R.id.layout_confirm_update)
            val tvTitle = findViewByid<TextView>(R.id.tv_title)
            // Only an exact match with `UPDATE_FORCE.type` counts as forced, so a null `isForce`
            // or any other value takes the optional branch.
            if (it.isForce != null && it.isForce == UpdateType.UPDATE_FORCE.type) {
                tvForceUpdate?.visibility = View.VISIBLE
                layoutConfirmUpdate?.visibility = View.GONE
                // `dialogViewModel` is only assigned in `initView`. These posts reach it only if
                // `initView` has already run; otherwise the safe call skips them.
                dialogViewModel?.keyDownEventLiveData?.postValue(false)
            } else {
                layoutConfirmUpdate?.visibility = View.VISIBLE
                tvForceUpdate?.visibility = View.GONE
                dialogViewModel?.keyDownEventLiveData?.postValue(true)
            }

            // The layout's default content text is replaced only when `prompt` is non-null.
            it.prompt?.apply {
                val contentTv = findViewByid<TextView>(R.id.tv_upgrade_content)
                contentTv?.text = this
            }
        }
    }

    override fun initView() {
        val contentTv = findViewByid<TextView>(R.id.tv_upgrade_content)
        // Lets a long prompt scroll inside the fixed-size TextView instead of being cut off.
        contentTv?.movementMethod = ScrollingMovementMethod.getInstance()
        val negativeView = findViewByid<TextView>(R.id.tv_negative)
        negativeView?.setOnClickListener(this)
        val positiveView = findViewByid<TextView>(R.id.tv_positive)
        positiveView?.setOnClickListener(this)
        val forceUpView = findViewByid<TextView>(R.id.tv_force_upate)
        forceUpView?.setOnClickListener(this)
        if (dialogViewModel == null) {
            dialogViewModel = getActivityViewModel(KsDialogActViewModel::class.java)
        }
    }

    override fun onClick(v: View?) {
        // Maps the clicked view to an action code, where 1 means "start the download" and 0 means
        // stop here. The cancel button finishes the activity before yielding 0.
        val position = when (v?.id) {
            (R.id.tv_negative) -> {
                activity?.finish()
                0
            }
            (R.id.tv_positive) -> {
                1
            }
            (R.id.tv_force_upate) -> {
                1
            }
            else -> {
                0
            }
        }
        if (position != 1) {
            return
        }
        // With no network, a toast is shown and the method returns before the service is built, so
        // the prompt stays on screen.
        if (!NetWorkStateManager.isNetworkAvailable()) {
            activity?.apply {
                this@AppUpgradeFragment.toast(this, "无网络，请检查网络设置")
            }
            return
        }
        upgradeBean?.apply {
            // The service is built only while the fragment is attached, but it uses the
            // application context, so the download does not depend on this fragment living on.
            if (context != null) {
                UpdateService.Builder.create(downloadUrl, version)
                    .build(BaseApplication.context)
            }
            // For a forced update, the activity is deliberately left open so the user cannot
            // dismiss it. For an optional update, it is closed once the download has started.
            if (v?.id == R.id.tv_force_upate) {
                context?.apply {
                    this@AppUpgradeFragment.toast(this, "app 正在下载中...")
                }
                return
            }else{
                activity?.finish()
            }
        }

    }

    private val conn = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            Log.d("update_app", "onServiceDisconnected: ")
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val binder = (service as? UpdateService.LocalBinder)
            if (binder != null) {
                binder.setUpdateProgressListener(object : UpdateProgressListener() {
                    override fun update(_id: String?, voiceUrl: String?, progress: Int) {
                        super.update(_id, voiceUrl, progress)
                        Log.d("update_app", "update: " + progress)
                    }
                })
            }
        }

    }

}
