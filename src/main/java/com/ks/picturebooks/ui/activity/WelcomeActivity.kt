/*
 * Launch screen that either asks for the user agreement or goes straight on to MainActivity.
 * onCreate first closes a duplicate launcher start, then checkAgreementStatus reads the stored
 * "isAgreement" flag. If the flag is not set, it shows LoginDialogFragment in ACTIVATE mode, and
 * that dialog's activateSuccess callback runs the post-agreement init before navigating.
 * gotoNextPage is the only way forward: it starts MainActivity after a short delay and finishes
 * this screen, and the isFocused flag lets it run only once.
 */
package com.ks.picturebooks.ui.activity

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.ks.frame.utils.thread.HandlerManager
import com.ks.kvlight.MMKvUtils
import com.ks.picturebooks.R
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsActivity
import com.ks.picturebooks.inittask.InitTask
import com.ks.picturebooks.login.ui.LOGIN_WAY
import com.ks.picturebooks.login.ui.LoginDialogFragment
import com.ks.picturebooks.provider.LoginResultCallBack

class WelcomeActivity : AbsActivity<AppGlobeViewModule>() {

    //防止重复跳转下一页
    private var isFocused = true

    override fun getLayoutResId(): Int {
        return R.layout.fragment_welcome
    }

    override fun setContentViewBefore(savedInstanceState: Bundle?) {
        // setTheme only affects views inflated after it, so it runs before the base call.
        setTheme(R.style.HBAppTheme)
        super.setContentViewBefore(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 此 Activity 不是 Task 的根时, 若由桌面图标(LAUNCHER + MAIN)启动, 直接关闭,
        // 不再创建一个新的 WelcomeActivity;
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null) {
                val action = intent.action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                    action != null && action.equals(Intent.ACTION_MAIN)) {
                    // Returning here also skips checkAgreementStatus, so this instance neither
                    // shows the dialog nor navigates.
                    finish()
                    return
                }
            }
        }
        //判断是否已经同意Agreement
        checkAgreementStatus()
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     *  检测是否已同意用户协议
     */
    private fun checkAgreementStatus(){
        // A missing key returns the default false, so on a first launch the agreement dialog is
        // shown.
        val isAgreement = MMKvUtils.get("isAgreement", false) as Boolean
        if(!isAgreement){
            if(supportFragmentManager == null)
                return
            // If a dialog with this tag is already attached, for example one restored after
            // recreation, a second one is not added.
            if(supportFragmentManager.findFragmentByTag(LoginDialogFragment::class.simpleName) != null){
                return
            }
            // A null result from loginWay shows nothing, and the screen then stays here.
            LoginDialogFragment.loginWay(
                LOGIN_WAY.ACTIVATE, false, object : LoginResultCallBack(){
                    override fun activateSuccess() {
                        // The init runs before navigation so MainActivity starts after it has been
                        // called.
                        InitTask.initAfterAgreeMent(true)
                        gotoNextPage()
                    }
                }
            )?.show(supportFragmentManager,LoginDialogFragment::class.simpleName)
        }else{
            gotoNextPage()
        }
    }

    override fun startObserve() {
        InitTask.playWelcome()
    }

    private fun gotoNextPage() {
        if (isFocused) {
            // The flag is cleared right away rather than inside the delayed block, so calls made
            // during the 30 ms wait are also ignored.
            HandlerManager.getInstance().runOnUiDelay({
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }, 30)
            isFocused = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Only a BitmapDrawable whose bitmap is not yet recycled is handled; the view is cleared first
     * so it never draws a recycled bitmap.
     */
    private fun recycleImageView(view: View?) {
        if (view == null) {
            return
        }

        if (view is ImageView) {
            val drawable: Drawable = view.drawable

            if (drawable is BitmapDrawable) {
                val bmp = drawable.bitmap

                if (bmp != null && !bmp.isRecycled) {
                    view.setImageBitmap(null)
                    bmp.recycle()
                }
            }
        }
    }
}
