/*
 * Agreement prompt hosted by LoginDialogFragment. It plays a spring scale animation, shows
 * scrollable agreement text with link spans, and waits for the user's choice. Declining finishes
 * the hosting activity. Agreeing stores the "isAgreement" flag in MMKV, posts LoginEventType(1000)
 * on EventBus and calls activateSuccess on the callback given to agreement(). Clicks are ignored
 * while the parent's biz() reports a fast click.
 */
package com.ks.picturebooks.login.ui

import android.text.method.ScrollingMovementMethod
import android.view.View
import androidx.core.content.ContextCompat
import com.ks.base.ui.KSTextView
import com.ks.kvlight.MMKvUtils
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsFragment
import com.ks.picturebooks.login.R
import com.ks.picturebooks.login.utils.LoginConstants
import com.ks.picturebooks.login.utils.LoginUtils
import com.ks.picturebooks.login.utils.SpringAnimatorUtils
import com.ks.picturebooks.provider.LoginEventType
import com.ks.picturebooks.provider.LoginResultCallBack
import org.greenrobot.eventbus.EventBus
import unnamed.ScrollLinkMovementMethod

class AppAgreementFragment : AbsFragment<AppGlobeViewModule>(), View.OnClickListener {
    /**
     * Set only by agreement(); stays null if the fragment is built another way, and then agreeing
     * skips the callback.
     */
    private var loginResultCallBack: LoginResultCallBack? = null

    fun loginResultCallBack(): LoginResultCallBack? = loginResultCallBack

    companion object {
        fun agreement(loginResultCallBack: LoginResultCallBack?): AppAgreementFragment {
            val fragment = AppAgreementFragment()
            fragment.loginResultCallBack = loginResultCallBack
            return fragment
        }
    }

    override fun getLayoutResId() = R.layout.login_agreement_fragment

    override fun initData() {
        // Passes 0L only while the shared isFirstLoginDialog flag is true and clears it, so every
        // later call from any instance passes 1200L.
        SpringAnimatorUtils.springScaleAnim(
            view,
            if (LoginConstants.isFirstLoginDialog) {
                LoginConstants.isFirstLoginDialog = false
                0L
            }  else {
                1200L
            },
            0.8f
        )
    }

    override fun initView() {
        requireView().findViewById<KSTextView>(R.id.tv_agreement_content)
            .movementMethod = ScrollingMovementMethod.getInstance()
        requireView().findViewById<KSTextView>(R.id.tv_no_agree).setOnClickListener(this)
        requireView().findViewById<KSTextView>(R.id.tv_agree).setOnClickListener(this)

        // This movement method replaces the scrolling one set above, so the text keeps scrolling
        // and its spans react to taps. The text is set only when a context is attached. The
        // transparent highlight stops tapped spans from being tinted.
        requireView().findViewById<KSTextView>(R.id.tv_agreement_content)?.let {
            it.movementMethod = ScrollLinkMovementMethod.getInstance()
            context?.let {
                requireView().findViewById<KSTextView>(R.id.tv_agreement_content).highlightColor =
                    ContextCompat.getColor(it, android.R.color.transparent)
                requireView().findViewById<KSTextView>(R.id.tv_agreement_content).text =
                    LoginUtils.getAgreementSpanStr(it, this@AppAgreementFragment.resources)
            }
        }
    }

    override fun startObserve() {
    }

    private fun parentFragment(): LoginDialogFragment? {
        if (parentFragment is LoginDialogFragment) {
            return (parentFragment as LoginDialogFragment)
        }
        return null
    }

    override fun onClick(v: View?) {
        if (parentFragment()?.biz()?.isFastClick() == true) return
        when (v?.id) {
            R.id.tv_no_agree -> {
                activity?.finish()
            }

            R.id.tv_agree -> {
                MMKvUtils.put("isAgreement", true)
                EventBus.getDefault().post(LoginEventType(1000))
                loginResultCallBack?.activateSuccess()
            }
        }
    }
}
