/*
 * Opens, switches and closes the login dialog for the ILoginActionProvider interface, which
 * callers reach through an ARouter route. Each entry point first gets a FragmentManager from
 * getFragmentManager, using the given activity or else ActivityTaskManager. It then looks the
 * dialog up by the tag LoginDialogFragment's simple name, the same tag used when showing it, so a
 * dialog found under that tag is never replaced by a new one. login and activateAndLogin stop once
 * LoginHolder reports a login, and activate stops once the stored agreement flag is set.
 * switchType either opens the dialog at a step or moves the open one, and currentType reads that
 * step back.
 */
package com.ks.picturebooks.login.provider

import com.alibaba.android.arouter.facade.annotation.Route
import com.ks.picturebooks.router.RouterPath
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.ks.frame.base.ActivityTaskManager
import com.ks.frame.log.KsLog
import com.ks.kvlight.MMKvUtils
import com.ks.picturebooks.login.ui.LOGIN_TYPE
import com.ks.picturebooks.login.ui.LOGIN_WAY
import com.ks.picturebooks.login.ui.LoginDialogFragment
import com.ks.picturebooks.provider.ILoginActionProvider
import com.ks.picturebooks.provider.LoginResultCallBack
import com.ks.picturebooks.provider.SWITCH_TYPE

@Route(path = RouterPath.Login.PROVIDER_LOGIN)
class LoginActionProvider : ILoginActionProvider {

    override fun init(context: Context?) {
    }

    override fun login(
        activity: FragmentActivity?,
        isTouchCancel: Boolean,
        loginResultCallBack: LoginResultCallBack?
    ) {
        // The log line records the login state before the check, so it is written even when the
        // method returns early.
        KsLog.i("显示登录弹窗 ${LoginHolder.isLogined()}")
        if (LoginHolder.isLogined()) {
            return
        }
        val fragmentManager = getFragmentManager(activity)
        // A null manager means nothing is shown and the callback is never used.
        fragmentManager?.let {
            val loginDialogFragment =
                it.findFragmentByTag(LoginDialogFragment::class.simpleName) as LoginDialogFragment?
            if (loginDialogFragment != null) {
                // An open dialog is left as it is and keeps its own callback; the
                // loginResultCallBack passed here is not attached to it.
                return
            }
            // loginWay may return null, in which case show is skipped.
            LoginDialogFragment.loginWay(LOGIN_WAY.LOGIN, isTouchCancel, loginResultCallBack)
                ?.show(it, LoginDialogFragment::class.simpleName)
        }
    }

    override fun activate(
        activity: FragmentActivity?,
        isTouchCancel: Boolean,
        loginResultCallBack: LoginResultCallBack?
    ) {
        val fragmentManager = getFragmentManager(activity)
        // Activation is shown only while the persisted isAgreement flag is false or missing; the
        // default false covers a key that was never stored.
        if (MMKvUtils.get("isAgreement", false) as Boolean) {
            return
        }
        fragmentManager?.let {
            val loginDialogFragment =
                it.findFragmentByTag(LoginDialogFragment::class.simpleName) as LoginDialogFragment?
            if (loginDialogFragment != null) {
                return
            }
            LoginDialogFragment.loginWay(LOGIN_WAY.ACTIVATE, isTouchCancel, loginResultCallBack)
                ?.show(it, LoginDialogFragment::class.simpleName)
        }
    }

    override fun activateAndLogin(
        activity: FragmentActivity?,
        isTouchCancel: Boolean,
        loginResultCallBack: LoginResultCallBack?
    ) {
        val fragmentManager = getFragmentManager(activity)
        // Same guard as login: an existing login ends the call before any dialog is looked up.
        if (LoginHolder.isLogined()) {
            return
        }
        fragmentManager?.let {
            val loginDialogFragment =
                it.findFragmentByTag(LoginDialogFragment::class.simpleName) as LoginDialogFragment?
            if (loginDialogFragment != null) {
                return
            }
            // Opens with LOGIN_WAY.LOGIN, the same way login does.
            LoginDialogFragment.loginWay(LOGIN_WAY.LOGIN, isTouchCancel, loginResultCallBack)
                ?.show(it, LoginDialogFragment::class.simpleName)
        }
    }

    override fun dismiss(activity: FragmentActivity?) {
        val fragmentManager = getFragmentManager(activity)
        // dismissAllowingStateLoss lets the dialog close even after the activity has saved its
        // state, where a plain dismiss would throw; if no dialog is found, nothing happens.
        fragmentManager?.let {
            val loginDialogFragment =
                it.findFragmentByTag(LoginDialogFragment::class.simpleName) as LoginDialogFragment?
            loginDialogFragment?.dismissAllowingStateLoss()
        }
    }

    override fun switchType(
        switchType: SWITCH_TYPE,
        activity: FragmentActivity?,
        isTouchCancel: Boolean,
        loginResultCallBack: LoginResultCallBack?
    ) {
        val fragmentManager = getFragmentManager(activity)
        fragmentManager?.let {
            val loginDialogFragment =
                it.findFragmentByTag(LoginDialogFragment::class.simpleName) as LoginDialogFragment?
            if (loginDialogFragment == null) {
                // Example: SWITCH_TYPE.BABY_INFO with no dialog open builds a new dialog through
                // loginType that starts at LOGIN_TYPE.BABY_INFO; the else branch sends any value
                // without its own branch to LOGIN_TYPE.LOGIN.
                val type = when (switchType) {
                    SWITCH_TYPE.AGREEMENT -> LOGIN_TYPE.AGREEMENT
                    SWITCH_TYPE.ONE_KEY_LOGIN -> LOGIN_TYPE.ONE_KEY_LOGIN
                    SWITCH_TYPE.LOGIN -> LOGIN_TYPE.LOGIN
                    SWITCH_TYPE.MOBILE_BIND_WX -> LOGIN_TYPE.MOBILE_BIND_WX
                    SWITCH_TYPE.MOBILE_BIND_HW -> LOGIN_TYPE.MOBILE_BIND_HW
                    SWITCH_TYPE.MOBILE_BIND_VV -> LOGIN_TYPE.MOBILE_BIND_VV
                    SWITCH_TYPE.BABY_INFO -> LOGIN_TYPE.BABY_INFO
                    else -> LOGIN_TYPE.LOGIN
                }
                LoginDialogFragment.loginType(
                    type,
                    isTouchCancel,
                    loginResultCallBack
                )?.show(it, LoginDialogFragment::class.simpleName)
            } else {
                // With a dialog already open, the same BABY_INFO request calls switchStep on it
                // instead, so no new fragment is made and the callback passed here is not
                // attached.
                when (switchType) {
                    SWITCH_TYPE.AGREEMENT -> loginDialogFragment.switchStep(LOGIN_TYPE.AGREEMENT)
                    SWITCH_TYPE.ONE_KEY_LOGIN -> loginDialogFragment.switchStep(LOGIN_TYPE.ONE_KEY_LOGIN)
                    SWITCH_TYPE.LOGIN -> loginDialogFragment.switchStep(LOGIN_TYPE.LOGIN)
                    SWITCH_TYPE.MOBILE_BIND_WX -> loginDialogFragment.switchStep(LOGIN_TYPE.MOBILE_BIND_WX)
                    SWITCH_TYPE.MOBILE_BIND_HW -> loginDialogFragment.switchStep(LOGIN_TYPE.MOBILE_BIND_HW)
                    SWITCH_TYPE.MOBILE_BIND_VV -> loginDialogFragment.switchStep(LOGIN_TYPE.MOBILE_BIND_VV)
                    SWITCH_TYPE.BABY_INFO -> loginDialogFragment.switchStep(LOGIN_TYPE.BABY_INFO)
                    else -> LOGIN_TYPE.LOGIN
                }
            }
        }
    }

    // Without an activity, use the resumed top activity, or the top activity if none is resumed
    private fun getFragmentManager(activity: FragmentActivity?): FragmentManager? {
        // A resumed activity that is not a FragmentActivity yields null here rather than falling
        // back to the top activity.
        return if (activity == null) {
            if (ActivityTaskManager.getInstance().getResumedTopActivity() != null) {
                if (ActivityTaskManager.getInstance().getResumedTopActivity() is FragmentActivity) {
                    (ActivityTaskManager.getInstance().getResumedTopActivity() as FragmentActivity).supportFragmentManager
                } else null
            } else {
                if (ActivityTaskManager.getInstance().getTopActivity() is FragmentActivity) {
                    (ActivityTaskManager.getInstance().getTopActivity() as FragmentActivity).supportFragmentManager
                } else null
            }
        } else {
            activity.supportFragmentManager
        }
    }

    /**
     * Uses an is check, so a fragment of another type under the same tag yields null, as does a
     * missing manager or a missing fragment.
     */
    private fun getLoginDialogFragment(activity: FragmentActivity?): LoginDialogFragment? {
        val fragmentManager = getFragmentManager(activity)
        fragmentManager?.let {
            val loginDialogFragment =
                it.findFragmentByTag(LoginDialogFragment::class.simpleName)
            if (loginDialogFragment is LoginDialogFragment) {
                return loginDialogFragment
            }
        }
        return null
    }

    /**
     * Maps the open dialog's LOGIN_TYPE back to SWITCH_TYPE, mirroring switchType; no dialog, or a
     * type with no branch below, returns null.
     */
    override fun currentType(activity: FragmentActivity?): SWITCH_TYPE? {
        val loginDialogFragment = getLoginDialogFragment(activity)
        var switchType: SWITCH_TYPE? = null
        loginDialogFragment?.let {
            val type = loginDialogFragment.currentType()
            when (type) {
                LOGIN_TYPE.AGREEMENT -> {
                    switchType = SWITCH_TYPE.AGREEMENT
                }

                LOGIN_TYPE.ONE_KEY_LOGIN -> {
                    switchType = SWITCH_TYPE.ONE_KEY_LOGIN
                }

                LOGIN_TYPE.LOGIN -> {
                    switchType = SWITCH_TYPE.LOGIN
                }

                LOGIN_TYPE.MOBILE_BIND_WX -> {
                    switchType = SWITCH_TYPE.MOBILE_BIND_WX
                }

                LOGIN_TYPE.MOBILE_BIND_HW -> {
                    switchType = SWITCH_TYPE.MOBILE_BIND_HW
                }

                LOGIN_TYPE.BABY_INFO -> {
                    switchType = SWITCH_TYPE.BABY_INFO
                }

                else -> {
                }
            }
        }
        return switchType
    }
}
