/*
 * Shows a full-screen, title-less dialog that hosts a question view for a parent check. The
 * factory puts the params map into the arguments bundle, wrapped in a SerializableMap, and stores
 * the callback on the instance. onCreateView then hands both to the question view. While the
 * dialog is shown, the system bars are hidden again on resume and whenever the fullscreen flag
 * clears. A spoken tip plays once unless audio is already playing, and a show-state event is
 * posted on EventBus when the dialog appears. Voice pauses on pause; on detach it stops, a hide
 * event is posted and the question view is released.
 */
package com.ks.picturebooks.mine.ui.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import com.ks.picturebooks.login.bean.SerializableMap
import com.ks.picturebooks.login.utils.LoginUtils
import com.ks.picturebooks.login.utils.SpringAnimatorUtils
import com.ks.picturebooks.mine.R
import com.ks.picturebooks.mine.weight.QuestionBankView1
import com.ks.picturebooks.provider.ParentVerifyResultCallBack
import com.ks.picturebooks.provider.ParentVerifyShowStateEventType
import com.ks.picturebooks.router.KsRouterHelper
import org.greenrobot.eventbus.EventBus

class ParentLockVerifyDialogFragment : DialogFragment(), View.OnClickListener {

    companion object {
        const val PARENT_VERIFY_PASS_KEY = "PARENT_VERIFY_PASS_KEY"//家长校验通过需回传参数

        /**
         * A SerializableMap is always stored, even when params is null; it then just holds a null
         * map, so the check in onCreateView still finds the wrapper and passes null on.
         */
        fun createParentLockVerifyDialog(params: HashMap<String, Any>? = null,
                                         parentVerifyResultCallBack: ParentVerifyResultCallBack? = null
        ): ParentLockVerifyDialogFragment {
            val fragment = ParentLockVerifyDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable(PARENT_VERIFY_PASS_KEY, SerializableMap().apply {
                this.map = params
            })
            fragment.arguments = bundle
            fragment.setParentVerifyResultCallBack(parentVerifyResultCallBack)
            return fragment
        }
    }

    /**
     * Kept only in this field and never written to the arguments, so only instances built by the
     * factory carry a callback.
     */
    private var parentVerifyResultCallBack: ParentVerifyResultCallBack? = null
    private var questionBankView:QuestionBankView1?=null //答题view

    private fun setParentVerifyResultCallBack(parentVerifyResultCallBack: ParentVerifyResultCallBack?) {
        this.parentVerifyResultCallBack = parentVerifyResultCallBack
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //底部导航栏 监听（onResume时必定会执行一遍 LoginUtils.hideSystemUI，如果上次显示过，System.UI_FLAG_FULLSCREEN 为false，所以 该方法需要重写）
        dialog?.run {
            window?.run {
                decorView?.run {
                    // Example: when the bars reappear, visibility lacks SYSTEM_UI_FLAG_FULLSCREEN,
                    // the masked value is 0, and the bars are hidden again; while the flag stays
                    // set, nothing happens.
                    setOnSystemUiVisibilityChangeListener { visibility: Int ->
                        if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            LoginUtils.hideSystemUI(this@ParentLockVerifyDialogFragment.dialog, this@ParentLockVerifyDialogFragment.activity)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, for the theme to apply to it.
        setStyle(STYLE_NORMAL, R.style.Common_Dialog_Theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The no-title feature has to be requested before the dialog's content is set, which
        // happens after this view is returned.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.mine_parent_lock_verify_dialog, container, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the layout extend under the system bars, and keeps them hidden, with only a
            // transient reveal on swipe.
            view?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        val window = dialog?.window
        if (window != null && activity != null) {
            // Stretches the dialog window to the full screen, so the transparent background covers
            // everything behind it.
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.CENTER
            window.attributes = params
        }
        // A tap on any part of the root that a child does not consume closes the dialog. The
        // state-loss variant avoids an exception if state was already saved.
        view?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        view?.findViewById<AppCompatImageView?>(R.id.iv_parent_verify_close)?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        questionBankView = view?.findViewById(R.id.question_view)
        // Any other type stored under the key gives the question view a null map.
        questionBankView?.setParentVerifyResultCallBack(parentVerifyResultCallBack, if (arguments?.getSerializable(PARENT_VERIFY_PASS_KEY) is SerializableMap)
        (arguments?.getSerializable(PARENT_VERIFY_PASS_KEY) as SerializableMap).map else null)

        //开启异步语音播报
        playTipVoice()

        // Runs only once the dialog is actually on screen, so the animation and the show event
        // follow the real display.
        dialog?.setOnShowListener {
            SpringAnimatorUtils.springScaleAnim(view)//动画效果
            EventBus.getDefault().post(ParentVerifyShowStateEventType())
        }
        return view
    }


    /**
     * 开启异步语音播报
     */
    private fun playTipVoice() {
        //防止多次点击切换瞬间，出现多次播报并存的情况
        if (KsRouterHelper.audioPlayerAbility().isPlaying) {
            return
        }
        // Reaches the voice provider only when nothing is playing; if the provider is null, no tip
        // is played.
        KsRouterHelper.voiceoverProvider()?.playVoiceById("nativeParentLock", getString(R.string.open_member_parent), true)
    }


    override fun onPause() {
        super.onPause()
        // Voice is only paused here; the full stop happens in onDetach.
        pauseVoice()
    }

    //停止语音
    private fun stopVoice() {
        KsRouterHelper.voiceoverProvider()?.stopVoiceOver()
        KsRouterHelper.voiceoverProvider()?.stopIflytekVoice()
    }
    /**
     * The voice-over is paused, but the second engine is stopped in both helpers.
     */
    private fun pauseVoice(){
        KsRouterHelper.voiceoverProvider()?.pauseVoiceOver()
        KsRouterHelper.voiceoverProvider()?.stopIflytekVoice()
    }

    override fun onResume() {
        // The bars are hidden before super.onResume, matching the listener set in
        // onActivityCreated.
        LoginUtils.hideSystemUI(dialog, activity)
        super.onResume()
    }

    /**
     * Teardown order: system UI hidden again, voice stopped, a show-state event with code HIDE
     * posted, then the question view detached and released.
     */
    override fun onDetach() {
        LoginUtils.hideSystemUI(dialog, activity)
        super.onDetach()
        stopVoice()
        EventBus.getDefault().post(ParentVerifyShowStateEventType(ParentVerifyShowStateEventType.HIDE))
        questionBankView?.detach()
        questionBankView = null
    }

    override fun onClick(v: View) {

    }
}
