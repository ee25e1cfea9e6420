/*
 * Hosts the login flow in a full-screen dialog whose body is one child fragment, swapped inside
 * fl_controller according to the current LOGIN_TYPE held by a LoginDialogBiz. A factory in the
 * companion builds the dialog from a type or a way plus a touch-cancel flag and an optional result
 * callback. That callback is handed to every child page it creates. onCreateView creates the biz
 * and shows the first page, and switchStep later moves between pages. Show and hide are announced
 * on the default EventBus: once when the dialog is shown and once, with HIDE, on detach.
 */
package com.ks.picturebooks.login.ui

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ks.picturebooks.login.R
import com.ks.picturebooks.login.utils.LoginUtils
import com.ks.picturebooks.provider.LoginResultCallBack
import com.ks.picturebooks.provider.LoginShowStateEventType
import org.greenrobot.eventbus.EventBus

class LoginDialogFragment : DialogFragment() {
    /**
     * Created in onCreateView and nulled in onDetach; while it is null, switchStep changes nothing
     * and switchController falls to its empty branch.
     */
    private var biz: LoginDialogBiz? = null
    private var loginResultCallBack: LoginResultCallBack? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate so the theme is in place before the dialog object is built from it.
        setStyle(STYLE_NORMAL, R.style.LoginDialogTheme)
    }

    private fun setLoginResultCallBack(loginResultCallBack: LoginResultCallBack?) {
        if (this.loginResultCallBack == null) {
            this.loginResultCallBack = loginResultCallBack
        }
    }

    /**
     * Lets pages report success through the caller's callback; if no callback was given, this does
     * nothing.
     */
    fun resultCallBack() {
        if (loginResultCallBack != null) {
            loginResultCallBack?.loginSuccess()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window features must be requested before the dialog gets its content view, which happens
        // after onCreateView returns.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        // A colour of 0 is fully transparent, so only the inflated layout is visible over the 0.6
        // dim set below.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        // Fires on every show, and pairs with the HIDE event posted in onDetach.
        dialog?.setOnShowListener(DialogInterface.OnShowListener {
            EventBus.getDefault().post(LoginShowStateEventType())
        })
        val view = inflater.inflate(R.layout.login_dialog_fragment, container, false)
        val window = dialog?.window
        if (window != null && activity != null) {
            val wl = window.attributes
            wl.width = WindowManager.LayoutParams.MATCH_PARENT
            wl.height = WindowManager.LayoutParams.MATCH_PARENT
            wl.gravity = Gravity.CENTER
            wl.dimAmount = 0.6f
            window.attributes = wl
        }
        // With no arguments, neither the back-key block nor the tap-to-dismiss listener is
        // installed.
        if (arguments != null) {
            val isTouchCancel = requireArguments().getBoolean("IS_TOUCH_CANCEL", false)
            if (!isTouchCancel) {
                // Back is always consumed here, so the dialog never closes on back. If the loading
                // overlay is up, one press only hides the overlay.
                dialog?.setOnKeyListener { _, keyCode: Int, _ ->
                    // 屏蔽返回按钮
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // requireView is used because key events reach the dialog only after the
                        // view exists.
                        val flLoginLoading = requireView().findViewById<FrameLayout>(R.id.fl_login_loading)
                        if (flLoginLoading != null && flLoginLoading.visibility == View.VISIBLE) {
                            loadingState(false)
                        }
                        return@setOnKeyListener true
                        // 表示Dialog把这个事件处理完了，外部的Activity无法对这个事件再进行处理
                    }
                    false
                }
            } else {
                if (view != null) {
                    // In touch-cancel mode, a tap on the root view that no child handles closes
                    // the dialog.
                    view.setOnClickListener { dismissAllowingStateLoss() }
                }
            }
        }
        // A new biz is built on every view creation, so the first page is whatever that biz
        // reports as current.
        biz = LoginDialogBiz(this)
        val loginType = biz?.currentType()
        if (loginType != null) {
            switchStep(loginType)
        }
        return view
    }

    /**
     * The requested type is first passed through biz.judgeLoginType, and only a non-null verdict
     * is stored. The page is then rebuilt from the stored type, so a null verdict re-shows the
     * current page.
     */
    fun switchStep(switchType: LOGIN_TYPE) {
        if (biz != null) {
            val judgeType = biz?.judgeLoginType(switchType)
            if (judgeType != null) {
                biz?.setType(judgeType)
            }
        }
        switchController()
    }

    fun currentType(): LOGIN_TYPE? {
        return biz?.currentType()
    }

    private fun switchController() {
        // All three MOBILE_BIND_* types reuse the same phone-login page as LOGIN; any other value,
        // or a null biz, leaves the current page in place.
        when (biz?.currentType()) {
            LOGIN_TYPE.LOGIN, LOGIN_TYPE.MOBILE_BIND_WX, LOGIN_TYPE.MOBILE_BIND_HW, LOGIN_TYPE.MOBILE_BIND_VV -> {
                setLoginController()
            }
            LOGIN_TYPE.ONE_KEY_LOGIN -> {
                setOneKeyLoginController()
            }
            LOGIN_TYPE.AGREEMENT -> {
                setAgreementController()
            }
            LOGIN_TYPE.BABY_INFO -> {
                setBabyInfoController()
            }
            else -> {}
        }
    }

    private fun setLoginController() {
        // Each page replaces the previous one in fl_controller with a fade and is tagged by its
        // class name. commitAllowingStateLoss avoids the exception a plain commit throws once
        // state has been saved.
        childFragmentManager
                .beginTransaction().setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out)
                .replace(R.id.fl_controller, PhoneLoginFragment.phoneLogin(loginResultCallBack),
                        PhoneLoginFragment::class.java.simpleName).commitAllowingStateLoss()
    }

    private fun setOneKeyLoginController() {
        childFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out)
                .replace(R.id.fl_controller, OneKeyLoginFragment.oneKeyLogin(loginResultCallBack),
                        OneKeyLoginFragment::class.java.simpleName).commitAllowingStateLoss()
    }

    private fun setAgreementController() {
        childFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out)
                .replace(R.id.fl_controller, AppAgreementFragment.agreement(loginResultCallBack),
                        AppAgreementFragment::class.java.simpleName).commitAllowingStateLoss()
    }

    private fun setBabyInfoController() {
        childFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out)
                .replace(R.id.fl_controller, BabyInfoFillFragment.babyInfoFill(loginResultCallBack),
                        BabyInfoFillFragment::class.java.simpleName).commitAllowingStateLoss()
    }

    fun biz(): LoginDialogBiz? {
        return biz
    }

    companion object {
        /**
         * loginType and loginWay differ only in the argument key they write; each returns a new
         * instance despite the nullable type.
         */
        fun loginType(type: LOGIN_TYPE, isTouchCancel: Boolean = false, loginResultCallBack: LoginResultCallBack? = null): LoginDialogFragment? {
            val loginDialogFragment = LoginDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable("LOGIN_TYPE_KEY", type)
            bundle.putBoolean("IS_TOUCH_CANCEL", isTouchCancel)
            loginDialogFragment.arguments = bundle
            loginDialogFragment.setLoginResultCallBack(loginResultCallBack)
            return loginDialogFragment
        }

        fun loginWay(way: LOGIN_WAY, isTouchCancel: Boolean = false, loginResultCallBack: LoginResultCallBack? = null): LoginDialogFragment? {
            val loginDialogFragment = LoginDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable("LOGIN_WAY_KEY", way)
            bundle.putBoolean("IS_TOUCH_CANCEL", isTouchCancel)
            loginDialogFragment.arguments = bundle
            loginDialogFragment.setLoginResultCallBack(loginResultCallBack)
            return loginDialogFragment
        }
    }

    /**
     * Forwards the permission result to every non-null child page, so whichever page asked can
     * react.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val fragments = childFragmentManager.fragments
        if (fragments == null) {
            return
        }
        for (fragment in fragments) {
            if (fragment == null) {
                continue
            }
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val c: Class<DialogFragment> = DialogFragment::class.java
            val cl = Class.forName(c.name)
            val obj = cl.getConstructor().newInstance()
            var field = cl.getDeclaredField("mDismissed")
            field.isAccessible = true
            field[obj] = false
            field = cl.getDeclaredField("mShownByMe")
            field.isAccessible = true
            field[obj] = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The dialog is added with commitAllowingStateLoss, so showing it after the host has saved
        // state does not throw.
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * Toggles the fl_login_loading overlay; calling it before the view exists throws from
     * requireView.
     */
    fun loadingState(isShow: Boolean) {
        val flLoginLoading: FrameLayout?
        if (isShow) {
            flLoginLoading = requireView().findViewById(R.id.fl_login_loading)
            flLoginLoading?.visibility = View.VISIBLE
        } else {
            flLoginLoading = requireView().findViewById(R.id.fl_login_loading)
            flLoginLoading?.visibility = View.GONE
        }
    }

    override fun onResume() {
        // Re-hides system bars each time the dialog resumes.
        LoginUtils.hideSystemUI(dialog, activity)
        super.onResume()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.decorView?.setOnSystemUiVisibilityChangeListener { visibility: Int ->
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                LoginUtils.hideSystemUI(dialog, activity)
            }
        }
    }

    override fun onDetach() {
        LoginUtils.hideSystemUI(dialog, activity)
        super.onDetach()
        // Detaching the biz drops its link to this fragment before the field is cleared.
        if (biz != null) {
            biz?.detach()
        }
        biz = null
        EventBus.getDefault().post(LoginShowStateEventType(LoginShowStateEventType.HIDE))
    }
}
