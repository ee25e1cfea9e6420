/*
 * Shows a one-click login sheet pinned to the bottom of the screen, with the pre-login phone
 * number and operator, clickable terms links, and close, other-channel and login actions. A caller
 * opens it through start(), which stores a VerifyListener in a static field. Each instance copies
 * that listener in onCreate, and the static field is cleared on final destruction only while it
 * still holds that copy. Link taps report to the static listener with codes -996 to -999. The
 * close and other-channel actions pass the listener to the view model and then finish. Login
 * requires the checkbox, shows a progress bar and finishes when the view model's completion lambda
 * runs.
 */
package com.ks.component.loginjg.core.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import cn.jiguang.verifysdk.api.VerifyListener
import com.ks.component.baselogin.third.R
import com.ks.component.baselogin.utils.LoginConstants
import com.ks.component.baselogin.utils.ScreenUtil
import com.ks.ktx.ext.gone
import com.ks.ktx.ext.toast
import com.ks.ktx.ext.visible
import com.ks.kvlight.SpUtils

/**
 * 极光一键登录界面
 */
class JgOneLoginActivity :AppCompatActivity(){


    companion object {
        @JvmField
        var callBack: VerifyListener? = null

        @JvmStatic
        fun start(context: Context, cb: VerifyListener?) {
            val intent = Intent(context, JgOneLoginActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            // Setting the field after startActivity still works, because the new activity's
            // onCreate runs later on the main thread, not inside this call.
            callBack = cb
        }
    }
    private var mViewModel:JgOneLoginViewModel?=null
    private var mCallBack: VerifyListener? = null

    private val protocolUser = "《用户服务协议》"
    private val protocolYinsi = "《用户隐私协议》"
    private val protocolChild = "《儿童个人信息保护政策》"

    override fun onDestroy() {
        super.onDestroy()
        // The identity check stops an older instance from clearing a listener that a later start()
        // installed. A configuration change keeps the listener for the recreated instance.
        if (!isChangingConfigurations && callBack === mCallBack) {
            callBack = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCallBack = callBack
        setContentView(R.layout.activity_jg_onelogin)
        // Anchors the window to the bottom edge, so the layout shows as a bottom sheet.
        window.setGravity(Gravity.BOTTOM)
        // Setup exceptions are caught and printed, so the activity stays open even if setup fails
        // partway.
        try {
            initViewModel()
            initView(savedInstanceState)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    private fun initViewModel(){
        if(mViewModel == null){
            // ViewModelProvider returns the same view model to a recreated instance after a
            // configuration change.
            mViewModel= ViewModelProvider(this).get(JgOneLoginViewModel::class.java)
        }
    }

    private fun initView(savedInstanceState: Bundle?){

        val sWidthPix=ScreenUtil.getScreenWith()
        val dp=ScreenUtil.px2dip(sWidthPix)

        val sHeightPix=ScreenUtil.getScreenHeight()
        val dp2=ScreenUtil.px2dip(sHeightPix)
        val bootomview :ConstraintLayout=findViewById(R.id.bottomView)
        val bottomViewParams=bootomview.layoutParams
        // Stretches the bottom view to the full screen width in pixels.
        if (bottomViewParams != null) {
            bottomViewParams.width=sWidthPix
            bootomview.layoutParams=bottomViewParams
        }

        val tvTitle:TextView? =findViewById(R.id.tv_title)
        tvTitle?.setText("登录解锁更多精彩内容")

        // Read from SpUtils, where JGVerification's pre-login stores them.
        var phoneNumber: String? = SpUtils.getString(LoginConstants.KEY_JPUSH_PRELOGIN_NUMBER,"")
        if (phoneNumber != null) {
            val tvPhoneNumber:TextView? =findViewById(R.id.tv_phone_number)
            tvPhoneNumber?.setText(phoneNumber)
        }
         var operator: String? = SpUtils.getString(LoginConstants.KEY_JPUSH_PRELOGIN_OPERATOR,"")
         mViewModel?.apply {
             val tvOperatorTip:TextView? =findViewById(R.id.tv_operator)
             // The operator text comes from the view model's getOperatorTip for the stored
             // operator value.
             tvOperatorTip?.setText(getOperatorTip(operator))
         }
        mViewModel?.apply {
            // Example: if getOperator returns "X", authText is "X认证服务条款" (7 chars). It follows the
            // 8-char prefix "登录即代表你同意", so indexOf gives 8 and the span covers [8,15).
            val authText = getOperator(operator) + "认证服务条款"
            val tvProtocol: TextView =findViewById(R.id.tv_protocol)
            tvProtocol.setText("登录即代表你同意$authText，以及")

            val tvProtocol2: TextView =findViewById(R.id.tv_protocol2)
            tvProtocol2.setText("《用户服务协议》，《用户隐私协议》，《儿童个人信息保护政策》")

            val ssb = SpannableString(tvProtocol.text)
            val colorHighlight:Int=Color.parseColor("#FFF8AA1C")

            val clickSpan: ClickableSpan = object : SpannableClickable(colorHighlight) {
                override fun onClick(widget: View) {
                    // The operator value is passed as the third argument, so the listener knows
                    // which terms were tapped.
                    JgOneLoginActivity.callBack?.onResult(-996, "", operator)
                }
            }
            ssb.setSpan(clickSpan, tvProtocol.text.indexOf(authText), tvProtocol.text.indexOf(authText)+authText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            tvProtocol.setText(ssb)
            // ClickableSpan only receives taps when LinkMovementMethod is set. The transparent
            // highlight hides the tint shown while a link is pressed.
            tvProtocol.setMovementMethod(LinkMovementMethod.getInstance())
            tvProtocol.setHighlightColor(Color.TRANSPARENT)

            val ssb2 = SpannableString(tvProtocol2.text)
            val clickSpanUser: ClickableSpan = object : SpannableClickable(colorHighlight) {
                override fun onClick(widget: View) {
                    JgOneLoginActivity.callBack?.onResult(-997, "", "用户服务协议")
                }
            }
            // Spans are found by indexOf, so the three protocol fields must match the text set
            // above exactly. In that text the user link covers [0,8), the privacy link [9,17) and
            // the child policy link [18,30).
            ssb2.setSpan(clickSpanUser, tvProtocol2.text.indexOf(protocolUser), tvProtocol2.text.indexOf(protocolUser)+protocolUser.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val clickSpanYinsi: ClickableSpan = object : SpannableClickable(colorHighlight) {
                override fun onClick(widget: View) {
                    JgOneLoginActivity.callBack?.onResult(-998, "", "用户隐私协议")
                }
            }
            ssb2.setSpan(clickSpanYinsi, tvProtocol2.text.indexOf(protocolYinsi), tvProtocol2.text.indexOf(protocolYinsi)+protocolYinsi.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val clickSpanChild: ClickableSpan = object : SpannableClickable(colorHighlight) {
                override fun onClick(widget: View) {
                    JgOneLoginActivity.callBack?.onResult(-999, "", "儿童个人信息保护政策")
                }
            }
            ssb2.setSpan(clickSpanChild, tvProtocol2.text.indexOf(protocolChild), tvProtocol2.text.indexOf(protocolChild)+protocolChild.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            tvProtocol2.setText(ssb2)
            tvProtocol2.setMovementMethod(LinkMovementMethod.getInstance())
            tvProtocol2.setHighlightColor(Color.TRANSPARENT)
        }


        val ivClose:ImageView?=findViewById(R.id.iv_close)
        ivClose?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The view model gets the static listener rather than mCallBack, then the sheet
                // closes.
                mViewModel?.clickClose(callBack)
                finish()
            }
        })
        val tvOthers:TextView?=findViewById(R.id.tv_other)
        tvOthers?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                mViewModel?.clickOtherChannel(callBack)
                finish()
            }
        })
        val btLogin:Button?=findViewById(R.id.bt_onelogin)
        btLogin?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val checkBox :CheckBox=findViewById(R.id.cb_protocol)
                // Login is blocked, with a toast, until the agreement checkbox is ticked.
                if(!checkBox.isChecked){
                    toast("请同意相关协议")
                    return
                }
                val progress :ProgressBar =findViewById(R.id.pb_loading)
                progress.visible()

                // The trailing lambda finishes the activity when the view model invokes it.
                mViewModel?.loginByJiguang(this@JgOneLoginActivity,callBack){
                    finish()
                }

            }
        })

        // The progress bar starts hidden and only shows after a login tap.
        val progress :ProgressBar =findViewById(R.id.pb_loading)
        progress.gone()
    }
}
