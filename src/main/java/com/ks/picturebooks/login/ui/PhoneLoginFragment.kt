/*
 * Runs the phone-number login or bind step shown inside a LoginDialogFragment. Button clicks and
 * two text watchers drive the UI: the login button is enabled once the phone field holds 11 digits
 * by realLength, and login starts on its own when the code reaches 4 characters with the agreement
 * checked. A PhoneLoginBiz built from this fragment handles the local steps. The parent dialog's
 * biz handles bind-mode checks, tracking points, third-party authorization and the final login
 * request. The public accessors and check methods expose the current input, and onDetach releases
 * the local biz and the cached child fragment.
 */
package com.ks.picturebooks.login.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.ks.base.ui.KSEditText
import com.ks.base.ui.KSTextView
import com.ks.picturebooks.base.net.KsNetConfig
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsFragment
import com.ks.picturebooks.login.R
import com.ks.picturebooks.login.utils.LoginConstants
import com.ks.picturebooks.login.utils.LoginUtils
import com.ks.picturebooks.login.utils.SpringAnimatorUtils
import com.ks.picturebooks.login.weight.AgreementCheckView
import com.ks.picturebooks.login.weight.MobileNumEditSpaceView
import com.ks.picturebooks.login.weight.OnEditTextInputListener
import com.ks.picturebooks.provider.LoginResultCallBack

/**
 * A single onClick handles every view registered in initView, branching on the view id.
 */
class PhoneLoginFragment : AbsFragment<AppGlobeViewModule>(),View.OnClickListener{


    /**
     * Created in initData and set to null in onDetach, so every use goes through a null-safe call.
     */
    private var biz:PhoneLoginBiz? = null
    /**
     * Set only through the phoneLogin factory, not stored in the arguments bundle, and cleared in
     * onDetach.
     */
    private var loginResultCallBack: LoginResultCallBack? = null
    /**
     * Built lazily the first time switchView hides the form, then reused by later show and hide
     * transactions.
     */
    private var alreadyBoundThirdFragment:AlreadyBoundThirdFragment? = null

    companion object{
        /**
         * 手机号登录
         */
        fun phoneLogin(loginResultCallBack: LoginResultCallBack?):PhoneLoginFragment{
            // The arguments bundle stays empty; the callback is handed over through the private
            // setter instead.
            val fragment = PhoneLoginFragment()
            fragment.arguments = Bundle()
            fragment.setLoginResultCallBack(loginResultCallBack)
            return fragment
        }

    }

    private fun setLoginResultCallBack(loginResultCallBack: LoginResultCallBack?){
        this.loginResultCallBack = loginResultCallBack
    }

    override fun getLayoutResId(): Int {
        return R.layout.login_phone_fragment
    }

    override fun initData() {
        biz = PhoneLoginBiz(this)
        initUiSetting()
        //登录窗口缩放动画
        val clController = requireView().findViewById<ConstraintLayout>(R.id.cl_login_controller)
        // findViewById returns a platform type here, so the let block is skipped if the layout has
        // no controller view.
        clController?.let {
            // The first dialog of the process animates at once and clears the shared flag, so
            // every later dialog waits 1200 ms before it scales in.
            var delayTime:Long = 0
            if (LoginConstants.isFirstLoginDialog){
                LoginConstants.isFirstLoginDialog = false
            } else {
                delayTime = 1200L
            }
            SpringAnimatorUtils.springScaleAnim(it,delayTime,0.8f)
        }
        parentFragment()?.biz()?.recordPoint("LoginCaptchaViewShow")
    }

    override fun initView() {
        requireView().findViewById<AppCompatImageView>(R.id.iv_login_phone_num_clear).setOnClickListener(this)
        requireView().findViewById<KSTextView>(R.id.tv_login_get_verify_code).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_login_close).setOnClickListener(this)
        requireView().findViewById<KSTextView>(R.id.tv_login_action).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_weChat).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_huaWei).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_viVo).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_login_back).setOnClickListener(this)
        loginPhoneNumListener()
        loginVerifyCodeListener()

        // LinkMovementMethod makes the clickable spans in the agreement text react to taps. The
        // transparent highlight hides the press colour on a tapped link.
        requireView().findViewById<TextView>(R.id.tv_agreement_type)?.let {
            it.movementMethod = LinkMovementMethod.getInstance()
            context?.let { ctx->
                requireView().findViewById<TextView>(R.id.tv_agreement_type).highlightColor = ContextCompat.getColor(ctx,android.R.color.transparent)
                requireView().findViewById<TextView>(R.id.tv_agreement_type).text = LoginUtils.getAgreementTypeSpanStr(ctx,resources)
            }
        }
        // Clearing the parent's listener first keeps exactly one handler, which hides the keyboard
        // on a tap outside the form.
        parentFragment()?.view?.setOnClickListener(null)
        parentFragment()?.view?.setOnClickListener {
            biz?.hideKeyboard()
        }
        //填充渠道 华为和vivo 按钮
        if (KsNetConfig.channel == "huawei"){
            requireView().findViewById<AppCompatImageView>(R.id.iv_huaWei)?.visibility = View.VISIBLE
        }
        if (KsNetConfig.channel == "vivo"){
            requireView().findViewById<AppCompatImageView>(R.id.iv_viVo)?.visibility = View.VISIBLE
        }


    }

    private fun initUiSetting() {
        // Nothing changes when the fragment isn't hosted by a LoginDialogFragment. In bind mode
        // the title and action text change, the third-party button flow is hidden and the back
        // button appears.
        parentFragment()?.biz()?.let {
            if (it.isBindType()){
                //设置绑定UI
                requireView().findViewById<KSTextView>(R.id.tv_login_title).text = "绑定手机号"
                requireView().findViewById<KSTextView>(R.id.tv_login_action).text = "立即绑定"
                requireView().findViewById<Flow>(R.id.flow_authorization_login).visibility = View.GONE
                requireView().findViewById<AppCompatImageView>(R.id.iv_login_back).visibility = View.VISIBLE
                parentFragment()?.biz()?.recordPoint("LoginBindPhoneViewShow")
            } else{
                parentFragment()?.biz()?.recordPoint("LoginCaptchaViewShow")
            }

        }
    }

    /**
     * 输入手机号码的监听
     */
    private fun loginPhoneNumListener(){
        requireView().findViewById<MobileNumEditSpaceView>(R.id.et_login_phone_num).addEditTextInputListener(object :
            OnEditTextInputListener {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Runs after each edit. It refreshes the login button first, then shows the clear icon
            // for non-empty text and hides it for empty text; a null Editable leaves the icon as
            // it was.
            override fun afterTextChanged(s: Editable?) {
                loginVerifyBtnStatusUi()
                val clearController = requireView().findViewById<AppCompatImageView>(R.id.iv_login_phone_num_clear)
                clearController?.let {
                    s?.let {
                        if (it.isNotEmpty()) clearController.visibility = View.VISIBLE else clearController.visibility = View.GONE

                    }
                }
            }
        })
    }

    /**
     * 验证码的监听
     */
    private fun loginVerifyCodeListener(){
        requireView().findViewById<KSEditText>(R.id.et_login_verify_code).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Both lengths must match exactly. Typing the fourth digit with an 11-digit
                    // number starts login, while a fifth digit or a 10-digit number does not. With
                    // the agreement unchecked, nothing happens on this path.
                    if (it.length == 4 && requireView().findViewById<MobileNumEditSpaceView>(R.id.et_login_phone_num).realLength() == 11){
                        if (agreementCheckState()) {
                            biz?.startLogin()
                            val isBindType = parentFragment()?.biz()?.isBindType() == true
                            if (isBindType){
                                parentFragment()?.biz()?.recordPoint("LoginBindPhoneViewBind")
                            } else{
                                parentFragment()?.biz()?.recordPoint("LoginCaptchaViewLogin")
                            }
                        }

                    }

                }
            }

        })
    }

    /**
     * 登录按钮的可用状态
     */
    private fun loginVerifyBtnStatusUi(){
        val verifyBtnController = requireView().findViewById<KSTextView>(R.id.tv_login_action)
        verifyBtnController?.let {
            // For example, realLength 10 dims the button to 0.7 alpha and disables it; 11 restores
            // full alpha and enables it.
            if (requireView().findViewById<MobileNumEditSpaceView>(R.id.et_login_phone_num).realLength() == 11){
                it.alpha = 1f
                it.isEnabled = true
            } else {
                it.alpha = 0.7f
                it.isEnabled = false
            }
        }
    }

    /**
     * Uses view instead of requireView, so it yields null rather than throwing when the fragment
     * has no view.
     */
    val verifyCodeControl:TextView?
        get() = view?.findViewById(R.id.tv_login_get_verify_code)

    fun agreementCheckState():Boolean{
        return requireView().findViewById<AgreementCheckView>(R.id.agreement_check).isCheck()
    }

    /**
     * 是否是11位的手机号
     */
    fun checkPhoneNumLength(isEleven:Boolean):Boolean?{
        return if (isEleven){
            requireView().findViewById<MobileNumEditSpaceView>(R.id.et_login_phone_num).realLength() == 11
        } else{
            requireView().findViewById<MobileNumEditSpaceView>(R.id.et_login_phone_num).realLength() > 0
        }
    }

    val phoneNum:String
        get() = requireView().findViewById<MobileNumEditSpaceView>(R.id.et_login_phone_num).realMobileNumText

    /**
     * 检查验证码输入的情况
     */
    fun checkVerifyCodeLength(isFour:Boolean):Boolean?{
        return if (isFour){
            requireView().findViewById<KSEditText>(R.id.et_login_verify_code).length() == 4
        } else{
            requireView().findViewById<KSEditText>(R.id.et_login_verify_code).length() > 0
        }
    }

    val verifyCode:String
        get() = requireView().findViewById<KSEditText>(R.id.et_login_verify_code).text.toString()

    /**
     * Changes only clickability; the enabled state and look of the resend button stay as they are.
     */
    fun setVerifyCodeIsCanClick(isCanClick:Boolean){
        requireView().findViewById<KSTextView>(R.id.tv_login_get_verify_code)?.let{
            it.isClickable = isCanClick
        }
    }

    /**
     * Closes the whole parent dialog, not just this step, and tolerates a call after state has
     * been saved.
     */
    fun dismiss(){
        parentFragment()?.dismissAllowingStateLoss()
    }

    override fun startObserve() {
    }

    /**
     * Returns null when the host is not a LoginDialogFragment, which turns every
     * parentFragment()?.biz() call in this class into a no-op.
     */
    fun parentFragment():LoginDialogFragment? {
        return if (parentFragment is LoginDialogFragment){
            parentFragment as LoginDialogFragment
        } else{
            null
        }
    }

    /**
     * 用户协议的抖动效果
     */
    fun shakeAgreementView(){
        val animation: Animation = AnimationUtils.loadAnimation(context,R.anim.shake_translate)
        requireView().findViewById<ConstraintLayout>(R.id.cl_agreement)?.startAnimation(animation)
    }

    override fun onClick(v: View?) {
        // The fast-click guard comes before the when, so it throttles every button handled below.
        if (parentFragment()?.biz()?.isFastClick() == true) return
        when(v?.id){
            R.id.iv_login_close -> {
                val isBindType = parentFragment()?.biz()?.isBindType() == true
                if (isBindType){
                    parentFragment()?.biz()?.recordPoint("LoginBindPhoneViewClose")
                } else{
                    parentFragment()?.biz()?.recordPoint("LoginCaptchaViewClose")
                }
                dismiss()
            }

            R.id.tv_login_get_verify_code -> {
                // Three cases: true shows the one-minute toast, false requests a code and records
                // a point, and a null biz does nothing.
                val countDownRunning = biz?.isCountDownRunning()
                if (countDownRunning == true){
                    context?.let {
                        Toast.makeText(it,"1分钟内不能重新发送验证码",Toast.LENGTH_SHORT).show()
                    }
                } else if (countDownRunning == false){
                    biz?.getVerifyCode()
                    val isBindType = parentFragment()?.biz()?.isBindType() == true
                    if (isBindType){
                        parentFragment()?.biz()?.recordPoint("LoginBindPhoneViewGet")
                    } else{
                        parentFragment()?.biz()?.recordPoint("LoginCaptchaViewGet")
                    }

                }
            }

            // Unlike the auto-start in the code watcher, this branch does no agreement or length
            // check before startLogin.
            R.id.tv_login_action -> {
                biz?.startLogin()
                val isBindType = parentFragment()?.biz()?.isBindType() == true
                if (isBindType){
                    parentFragment()?.biz()?.recordPoint("LoginBindPhoneViewBind")
                } else{
                    parentFragment()?.biz()?.recordPoint("LoginCaptchaViewLogin")
                }
            }

            //切换登陆方式
            R.id.iv_login_back -> {
                // Moves the dialog back to the step type reported by lastType; nothing happens if
                // that is null.
                parentFragment()?.biz()?.lastType()?.let {type->
                    parentFragment()?.switchStep(type,)
                }
            }

            R.id.iv_weChat ->{
                //微信
                if (biz?.checkLoginCondition() == false) return
                parentFragment()?.biz()?.authorizationWeChat()
                parentFragment()?.biz()?.recordPoint("LoginCaptchaViewOther",PointLoginType.WECHAT.type)
            }

            R.id.iv_huaWei ->{
                //华为
                if (biz?.checkLoginCondition() == false) return
                parentFragment()?.biz()?.authorizationHuaWei()
                parentFragment()?.biz()?.recordPoint("LoginCaptchaViewOther",PointLoginType.HUAWEI.type)
            }

            R.id.iv_viVo ->{
                //vivo
                if (biz?.checkLoginCondition() == false) return
                parentFragment()?.biz()?.authorizationViVo()
                parentFragment()?.biz()?.recordPoint("LoginCaptchaViewOther",PointLoginType.VIVO.type)
            }

            R.id.iv_login_phone_num_clear -> {
                // Setting empty text fires the phone watcher, which hides the clear icon and
                // disables the login button.
                requireView().findViewById<MobileNumEditSpaceView>(R.id.et_login_phone_num).setText("")
            }
        }
    }

    /**
     * Type 1 shows the form and hides the cached child with an alpha animation. Any other value
     * hides the form; on the first call it adds the child with commitNow so the fragment is
     * attached at once, and later calls just show it again.
     */
    fun switchView(type:Int){
        if (type == 1){
            requireView().findViewById<ConstraintLayout>(R.id.cl_login_controller).visibility = View.VISIBLE
            alreadyBoundThirdFragment?.let {
                childFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.alpha_in,R.anim.alpha_out)
                    .hide(it)
                    .commit()
            }
        } else{
            requireView().findViewById<ConstraintLayout>(R.id.cl_login_controller).visibility = View.GONE
            if (alreadyBoundThirdFragment == null){
                alreadyBoundThirdFragment = AlreadyBoundThirdFragment.boundThird()
                alreadyBoundThirdFragment?.let {
                    childFragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out)
                        .replace(R.id.fl_bound_third,it, AlreadyBoundThirdFragment::class.simpleName)
                        .commitNow()
                }
            } else {
                alreadyBoundThirdFragment?.let {
                    childFragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out)
                        .show(it)
                        .commit()
                }
            }
        }
    }

    /**
     * 点击登陆请求登陆
     */
    fun requestLogin(){
        // Hands the current phone number and code to the parent dialog's biz; nothing is sent when
        // there is no LoginDialogFragment parent.
        parentFragment()?.biz()?.requestLogin(phoneNum,verifyCode)
    }

    /**
     * Detaches the local biz before dropping it, then clears the callback and the cached child
     * reference.
     */
    override fun onDetach() {
        super.onDetach()
        biz?.detach()
        biz = null
        loginResultCallBack=null
        alreadyBoundThirdFragment = null
    }
}
