/*
 * Shows a full-screen, transparent lock dialog in immersive mode that the user can't cancel. Back
 * is consumed and outside touches don't cancel it. The system UI is hidden again on resume, on
 * detach, and whenever the system bars reappear. The only way out is the verify action, which
 * opens the parent check. On success, the lock is cleared in WatchModeDbHelper, WatchModeProvider
 * gets the stored total time, and dismissal also finishes the host activity.
 */
package com.ks.picturebooks.mine.watch

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.ks.picturebooks.login.utils.LoginUtils
import com.ks.picturebooks.mine.R
import com.ks.picturebooks.mine.watch.db.WatchModeDbHelper
import com.ks.picturebooks.mine.watch.provider.WatchModeProvider
import com.ks.picturebooks.provider.ParentVerifyResultCallBack
import com.ks.picturebooks.router.KsRouterHelper

import kotlin.jvm.JvmStatic

/**
 * 锁屏弹窗
 */
class WatchModeDialogFragment : DialogFragment(), View.OnClickListener, DialogInterface.OnKeyListener {

    companion object {

        @JvmStatic
        fun createWatchModeDialog(): WatchModeDialogFragment {
            return WatchModeDialogFragment()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // `and` binds tighter than `==`, so this tests whether the fullscreen bit was cleared, for
        // example when the bars were revealed, and hides them again.
        this.dialog?.window?.decorView?.setOnSystemUiVisibilityChangeListener{
            if (it and View.SYSTEM_UI_FLAG_FULLSCREEN == 0){
                LoginUtils.hideSystemUI(dialog,activity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Common_Dialog_Theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window feature is requested here, before any content is set. Outside touches are
        // disabled so the lock can't be dismissed by tapping around it.
        this.dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.dialog?.setCanceledOnTouchOutside(false)
        this.dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Routes key events to onKey, which swallows back.
        this.dialog?.setOnKeyListener(this)
        val rootView: View =
            inflater.inflate(R.layout.dialog_fragment_watch_mode, container, false)
        rootView.findViewById<TextView>(R.id.tv_verify_action)?.setOnClickListener(this)
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from KitKat (API 19), hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
        //全屏
        val lp = this.dialog?.window?.attributes
        // The window size is forced to MATCH_PARENT in both directions to cover the screen. This
        // is skipped when either the window attributes or the activity is missing.
        if (lp != null && activity != null) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.CENTER
            this.dialog?.window?.attributes = lp
        }
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // A dim amount of 0 keeps the area behind the dialog from being darkened.
        this.dialog?.window?.attributes?.dimAmount = 0f
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val clazz: Class<*> = Class.forName(DialogFragment::class.java.name)
            val dialogFragment = clazz.getConstructor().newInstance()
            var field = clazz.getDeclaredField("mDismissed")
            field.isAccessible = true
            field[dialogFragment] = false
            field = clazz.getDeclaredField("mShownByMe")
            field.isAccessible = true
            field[dialogFragment] = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, without an IllegalStateException. Exceptions from the reflective block above are
        // only printed and don't stop the add.
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        // Dismissing also closes the host activity, again without an animation.
        activity?.finish()
        activity?.overridePendingTransition(0, 0)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_verify_action -> {
                // If no mine provider is returned, the click does nothing and the lock stays.
                KsRouterHelper.mineProvider()?.showParentVerifyDialog(null,
                    object : ParentVerifyResultCallBack() {
                        override fun verifySuccess(map: HashMap<String, Any>?) {
                            super.verifySuccess(map)
                            // The locked flag is cleared first. Then handleWatchMode gets
                            // realTotalTime with true, and only after that does the dialog close
                            // and finish the activity.
                            WatchModeDbHelper.getInstance().setLocked(false)
                            WatchModeProvider.getInstance().handleWatchMode(
                                WatchModeDbHelper.getInstance()
                                    .realTotalTime, true
                            )
                            dismissAllowingStateLoss()
                        }

                        // On a failed verification the dialog is left showing.
                        override fun verifyError() {
                            super.verifyError()
                        }
                    })
            }
        }
    }


    override fun onResume() {
        // The system bars are hidden again each time the fragment resumes.
        LoginUtils.hideSystemUI(dialog,activity)
        super.onResume()
    }

    override fun onDetach() {
        LoginUtils.hideSystemUI(dialog,activity)
        super.onDetach()
    }

    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed for both its down and up events, so it can't close the lock. All other
        // keys are passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return false
    }
}
