/*
 * Shows a centered, non-cancelable loading dialog that keeps the screen in immersive full-screen
 * mode. onCreate removes the title, sets the layout and centers the window. show() marks the
 * window not focusable while it is added, applies the immersive flags and then clears the flag so
 * the dialog can take focus again.
 */
package com.ks.picturebooks.base.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.ks.picturebooks.base.R

/**
 * @Description: //加载弹框
 */
class LoadingDialog(context: Context) : Dialog(context, R.style.LoadingDialogTheme) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, or the window throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_loading)
        val lp: WindowManager.LayoutParams? = this.window?.attributes
        lp?.gravity = Gravity.CENTER
        initView()
    }

    private fun initView() {
        // This blocks outside-touch and default cancelling, but the back key still closes the
        // dialog through onKeyDown.
        setCancelable(false)
    }

    override fun show() {
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        super.show()
        window?.decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点击手机返回也可以关闭
            dismiss()
        }
        // The event is still passed to super after dismiss().
        return super.onKeyDown(keyCode, event)
    }


}
