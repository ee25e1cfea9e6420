/*
 * Screen shown inside PhoneLoginFragment for an account already bound to a third party. Its back
 * button asks the parent to switch view and its login button asks the parent to request login.
 * Both do nothing when the fragment sits in any other parent.
 */
package com.ks.picturebooks.login.ui

import android.view.View
import com.ks.base.ui.KSTextView
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsFragment
import com.ks.picturebooks.login.R

class AlreadyBoundThirdFragment : AbsFragment<AppGlobeViewModule>(), View.OnClickListener {

    companion object {
        fun boundThird(): AlreadyBoundThirdFragment {
            return AlreadyBoundThirdFragment()
        }
    }

    override fun getLayoutResId() = R.layout.login_already_bound_third_fragment

    override fun initView() {
        requireView().findViewById<KSTextView>(R.id.tv_bound_third_back).setOnClickListener(this)
        requireView().findViewById<KSTextView>(R.id.tv_bound_third_login).setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun startObserve() {}

    private fun dismiss() {
        // Index 1 is understood by PhoneLoginFragment.switchView, not by this class.
        parentFragment()?.switchView(1)
    }

    /**
     * Returns null for any other host, so the click handlers below become no-ops.
     */
    private fun parentFragment(): PhoneLoginFragment? {
        if (parentFragment is PhoneLoginFragment) {
            return (this.parentFragment as PhoneLoginFragment)
        }
        return null
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_bound_third_back -> {
                dismiss()
            }
            R.id.tv_bound_third_login -> {
                parentFragment()?.requestLogin()
            }
        }
    }
}
