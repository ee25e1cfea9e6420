/*
 * Shows a one-key login panel hosted in a LoginDialogFragment. initData creates an OneKeyLoginBiz,
 * then fills in the formatted phone number, the operator tip and the agreement text from it. It
 * also shows channel-specific login icons and plays a spring animation on the panel. onClick first
 * asks the parent dialog's biz whether the click came too fast, then starts one-key login, hands
 * third-party authorization or the step switch to the parent, or dismisses it, recording a point
 * each time. onDetach clears the biz and the callback, so later calls on them do nothing.
 */
package com.ks.picturebooks.login.ui

import android.text.method.LinkMovementMethod
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.ks.base.ui.KSTextView
import com.ks.picturebooks.base.net.KsNetConfig
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsFragment
import com.ks.picturebooks.login.R
import com.ks.picturebooks.login.utils.LoginConstants
import com.ks.picturebooks.login.utils.LoginUtils
import com.ks.picturebooks.login.utils.SpringAnimatorUtils
import com.ks.picturebooks.login.weight.AgreementCheckView
import com.ks.picturebooks.provider.LoginResultCallBack

class OneKeyLoginFragment: AbsFragment<AppGlobeViewModule>(),View.OnClickListener {

    private var biz: OneKeyLoginBiz? = null
    private var loginResultCallBack: LoginResultCallBack? = null

    /**
     * Forwards success to the callback given to the factory; does nothing if none was given or
     * after onDetach cleared it.
     */
    fun resultCallBack(){
        loginResultCallBack?.loginSuccess()
    }

    companion object {
        fun oneKeyLogin(loginResultCallBack: LoginResultCallBack?) : OneKeyLoginFragment{
            val fragment = OneKeyLoginFragment()
            fragment.loginResultCallBack = loginResultCallBack
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.login_one_key_fragment
    }

    override fun startObserve() {

    }



    override fun initData() {
        // The biz must exist before the views below are filled, because the agreement text, phone
        // number and operator tip all read from it.
        biz = OneKeyLoginBiz(this)
        requireView().findViewById<TextView?>(R.id.tv_agreement_type)?.let { textView ->
            textView.movementMethod = LinkMovementMethod.getInstance()
            context?.let {
                requireView().findViewById<TextView>(R.id.tv_agreement_type).highlightColor = ContextCompat.getColor(it,android.R.color.transparent)

                requireView().findViewById<TextView>(R.id.tv_agreement_type).text = LoginUtils.getAgreementTypeSpanStr(it,resources,biz?.mobileOperatorType)
            }
        }
        // Each third-party icon is shown only for its matching channel; otherwise it keeps the
        // visibility set in the layout.
        if (KsNetConfig.channel == "huawei") {
            requireView().findViewById<AppCompatImageView>(R.id.iv_huaWei)?.let {
                it.visibility = View.VISIBLE
            }
        }

        if (KsNetConfig.channel == "vivo") {
            requireView().findViewById<AppCompatImageView>(R.id.iv_viVo)?.let {
                it.visibility = View.VISIBLE
            }
        }
        setFormatPhone()
        setMobileOperatorUI()
        requireView().findViewById<ConstraintLayout>(R.id.cl_one_key_controller)?.let {
            // The first panel shown in the process passes 0 and clears the flag, and every later
            // one passes 1200, so the second argument is 0 only once; 0.8f is used both times.
            SpringAnimatorUtils.springScaleAnim(it,if(LoginConstants.isFirstLoginDialog) {
                LoginConstants.isFirstLoginDialog = false
                 0
            } else 1200,0.8f)
        }

        parentFragment()?.biz()?.recordPoint(
            "LoginOnekeyViewShow")
    }

    override fun initView() {
        // These lookups are not null-checked, so each id must exist in the layout.
        requireView().findViewById<KSTextView>(R.id.tv_login_local_phone_num).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_weChat).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_huaWei).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_viVo).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_phone).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_one_key_login_close).setOnClickListener(this)
    }

    private fun setMobileOperatorUI() {
        requireView().findViewById<TextView>(R.id.tv_login_mobile_operator_tip)?.let {
            it.text = biz?.mobileOperatorTip
        }
    }

    /**
     * Reads the checkbox state; requireView throws if the fragment has no view yet.
     */
    fun isAgreement(): Boolean {
        return requireView().findViewById<AgreementCheckView>(R.id.agreement_check).isCheck()
    }

    private fun setFormatPhone() {
        // If the biz is already gone, formatPhone receives null.
        requireView().findViewById<KSTextView>(R.id.tv_login_phone_num).text = LoginUtils.formatPhone(biz?.getPhoneNum())
    }

    override fun onDetach() {
        super.onDetach()
        // The biz is detached before the reference is dropped, so it stops working with this
        // fragment.
        biz?.detach()
        biz = null
        loginResultCallBack = null
    }

    fun dismiss() {
        // Does nothing when the host is not a LoginDialogFragment.
        parentFragment()?.let {
            it.dismissAllowingStateLoss()
        }
    }


    /**
     * Returns the host only when it is a LoginDialogFragment; otherwise null, so every
     * parentFragment() call below is skipped.
     */
    fun parentFragment(): LoginDialogFragment? {
        if(parentFragment is LoginDialogFragment) {
            return parentFragment as LoginDialogFragment
        }
        return null
    }


    fun shakeAgreementView() {
        val  animation = AnimationUtils.loadAnimation(context, R.anim.shake_translate)
        requireView().findViewById<ConstraintLayout?>(R.id.cl_agreement)?.also {
            it.startAnimation(animation)
        }
    }

    override fun onClick(v: View?) {
        // Returns early only when the parent and its biz exist and report a fast click; a missing
        // parent or biz counts as not fast.
        if(parentFragment()?.let {
        if(it.biz()?.isFastClick()?:false) true else false}?:false) return
        when(v?.id){
            R.id.iv_one_key_login_close -> {
                parentFragment()?.biz()?.recordPoint(
                    "LoginOnekeyViewClose")
                dismiss()
            }
            R.id.tv_login_local_phone_num -> {
                // One-key login goes through this fragment's own biz, while the point is recorded
                // through the parent's.
                biz?.oneKeyLogin()
                parentFragment()?.biz()?.recordPoint(
                    "LoginOnekeyViewLogin")
            }

            R.id.iv_weChat ->{
                // If the biz is null the condition defaults to true, so authorization still
                // proceeds; a false result aborts before any point is recorded.
                if(!(biz?.checkLoginCondition()?:true))return

                parentFragment()?.biz()?.authorizationWeChat()
                parentFragment()?.biz()?.recordPoint(
                    "LoginOnekeyViewOther",
                    PointLoginType.WECHAT.type)
            }

            R.id.iv_huaWei -> {
                if(!(biz?.checkLoginCondition()?:true))return
                parentFragment()?.biz()?.authorizationHuaWei()
                parentFragment()?.biz()?.recordPoint(
                    "LoginOnekeyViewOther",PointLoginType.HUAWEI.type)
            }

            R.id.iv_viVo -> {
                if(!(biz?.checkLoginCondition()?:true))return
                parentFragment()?.biz()?.authorizationViVo()
                parentFragment()?.biz()?.recordPoint(
                    "LoginOnekeyViewOther",
                    PointLoginType.VIVO.type)
            }

            R.id.iv_phone -> {
                // Switching to phone login skips checkLoginCondition, unlike the third-party
                // branches.
                parentFragment()?.switchStep(LOGIN_TYPE.LOGIN)
                parentFragment()?.biz()?.recordPoint(
                    "LoginOnekeyViewOther",
                    PointLoginType.MOBILE.type)
            }
        }
    }

}
