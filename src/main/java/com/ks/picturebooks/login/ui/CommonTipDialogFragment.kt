/*
 * Shows a full-screen tip dialog with a transparent background, an optional title, scrollable
 * content, and either one centre button or a left/right pair. The commonTipDialog factory packs
 * every option into a SerializableMap stored under one argument key, and keeps the result callback
 * in a field. onCreateView finds the views, then setControllerUI reads the map back to set texts,
 * visibility and how the dialog may be dismissed. onClick passes each button press to the callback
 * and may then dismiss. Immersive mode is reapplied on resume, on detach and whenever the
 * fullscreen flag clears.
 */
package com.ks.picturebooks.login.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Layer
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ks.picturebooks.login.R
import com.ks.picturebooks.login.bean.SerializableMap
import com.ks.picturebooks.login.utils.LoginUtils
import com.ks.picturebooks.login.utils.SpringAnimatorUtils
import com.ks.picturebooks.provider.OnResultCommonDialogCallBack
import com.ks.picturebooks.provider.TIP_DIALOG_BTN_TYPE

class CommonTipDialogFragment : DialogFragment(), View.OnClickListener {

    companion object {
        private val CONTROLLER_KEY = "COMMON_TIP_DIALOG_PASS_KEY"
        private val CONTENT_TEXT_KEY = "CONTENT_TEXT_KEY"  //内容
        private val TIP_DIALOG_BTN_TYPE_KEY =
            "TIP_DIALOG_BTN_TYPE_KEY"//按钮个数区分 DOUBLE_BTN:双按钮 SINGLE_BTN：单按钮
        private val IS_TOUCH_CANCEL_KEY = "IS_TOUCH_CANCEL_KEY" //是否点击周边消失
        private val IS_CLICK_BTN_DISMISS_KEY = "IS_CLICK_BTN_DISMISS_KEY" //点击按钮是否消失
        private val TITLE_TEXT_KEY = "TITLE_TEXT_KEY"  //标题
        private val LEFT_TEXT_KEY = "LEFT_TEXT_KEY" //左侧按钮文字
        private val RIGHT_TEXT_KEY = "RIGHT_TEXT_KEY" //右侧按钮文字
        private val CENTER_TEXT_KEY = "CENTER_TEXT_KEY" //中心按钮文字

        /**
         * Every option is written to the map under its own key, so setControllerUI can cast each
         * entry directly. A fragment built without this factory has no arguments, and
         * setControllerUI then changes nothing. The default empty titleText hides the title.
         */
        fun commonTipDialog(
            contentText: String,
            typeBtn: TIP_DIALOG_BTN_TYPE = TIP_DIALOG_BTN_TYPE.DOUBLE_BTN,
            titleText: String = "",
            leftText: String = "确定",
            rightText: String = "取消",
            centerText: String = "我知道了",
            isTouchCancel: Boolean = true,
            isClickBtnDismiss: Boolean = true,
            onResultCallBack: OnResultCommonDialogCallBack? = null
        ): CommonTipDialogFragment {
            val dialogFragment = CommonTipDialogFragment()
            val bundle = Bundle()
            val pass = HashMap<String, Any>()
            pass[CONTENT_TEXT_KEY] = contentText
            pass[TIP_DIALOG_BTN_TYPE_KEY] = typeBtn
            pass[IS_TOUCH_CANCEL_KEY] = isTouchCancel
            pass[IS_CLICK_BTN_DISMISS_KEY] =isClickBtnDismiss
            pass[TITLE_TEXT_KEY] = titleText
            pass[LEFT_TEXT_KEY] = leftText
            pass[RIGHT_TEXT_KEY] = rightText
            pass[CENTER_TEXT_KEY] = centerText
            val serializableMap = SerializableMap()
            serializableMap.map = pass
            bundle.putSerializable(CONTROLLER_KEY, serializableMap)
            dialogFragment.arguments = bundle
            // The callback is held only in a field, not in the arguments bundle, so an instance
            // recreated by the FragmentManager has no callback and its buttons call nothing.
            dialogFragment.setOnResultCommonDialogCallBack(onResultCallBack)
            return dialogFragment
        }
    }
    private var tvTipContent: TextView? = null
    private var tvLeftBtn: TextView? = null
    private var tvRightBtn: TextView? = null
    private var tvCenterBtn:TextView? = null
    private var layerDoubleBtn: Layer? = null
    private var onResultCallBack: OnResultCommonDialogCallBack? = null //接口回调
    private var tvTipTitle: TextView? = null
    private var clCommonDialog:ConstraintLayout? =null
    /**
     * Stays true unless setControllerUI reads false from the arguments; onClick checks it after
     * every button press.
     */
    private var isClickBtnDismiss =true

    private fun setOnResultCommonDialogCallBack(onResultCallBack: OnResultCommonDialogCallBack?) {
        // Assigns only while no callback is held, so a later call cannot replace an existing one.
        if (this.onResultCallBack == null) {
            this.onResultCallBack = onResultCallBack
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // (visibility and FULLSCREEN) == 0 means the status bar has come back, so system UI is
        // hidden again to stay immersive.
        dialog?.window?.decorView?.setOnSystemUiVisibilityChangeListener { visibility ->
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                LoginUtils.hideSystemUI(dialog, activity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.LoginDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The window fills the screen, so there is no outside area to touch. Touch-to-dismiss is
        // instead done by the root view click listener that setControllerUI sets.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.common_tip_dialog_fragment, container, false)
        // IMMERSIVE_STICKY exists only from KitKat on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view != null) {
            view.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }

        this.dialog?.window?.let { params ->
            activity?.let {
                params.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
                params.attributes.gravity = Gravity.CENTER
                params.attributes.dimAmount = 0.6f
                // Assigning the attributes back to the window pushes the changed width, height,
                // gravity and dim amount to it; mutating the object alone does not.
                params.attributes = params.attributes
            }
        }

        tvTipTitle = view?.findViewById(R.id.tv_tip_title)
        tvTipContent = view?.findViewById(R.id.tv_tip_content)
        tvLeftBtn = view?.findViewById(R.id.tv_left_btn)
        tvRightBtn = view?.findViewById(R.id.tv_right_btn)
        tvCenterBtn = view?.findViewById(R.id.tv_center_btn)
        layerDoubleBtn = view?.findViewById(R.id.layer_double_btn)
        clCommonDialog =view?.findViewById(R.id.cl_common_dialog)
        tvLeftBtn?.setOnClickListener(this)
        tvRightBtn?.setOnClickListener(this)
        tvCenterBtn?.setOnClickListener(this)
        // Lets content longer than the TextView scroll inside it.
        tvTipContent?.movementMethod = ScrollingMovementMethod.getInstance()
        // Must run after the findViewById calls above, because it writes to those view fields.
        setControllerUI(view)

        this.dialog?.let {
            // The spring scale animation on the card starts only once the dialog is actually
            // shown.
            it.setOnShowListener() {
                SpringAnimatorUtils.springScaleAnim(clCommonDialog)
            }
        }
        return view
    }

    private fun setControllerUI(view: View?) {
        var isTouchCancel = true
        val bundle = arguments
        val serializableMap = bundle?.getSerializable(CONTROLLER_KEY) as SerializableMap?
        serializableMap?.let {
            val pass = it.map
            pass?.let { map ->
                isTouchCancel = map[IS_TOUCH_CANCEL_KEY] as Boolean
                if (isTouchCancel) {
                    view?.setOnClickListener {
                        dismissAllowingStateLoss()
                    }
                } else {
                    //等于false后，在周边触摸的时候不消失，也把back键屏蔽
                    dialog?.setOnKeyListener { _, keyCode: Int, _ ->
                        keyCode == KeyEvent.KEYCODE_BACK
                    }
                }

                isClickBtnDismiss  = map[IS_CLICK_BTN_DISMISS_KEY] as Boolean

                if (!TextUtils.isEmpty(map[TITLE_TEXT_KEY] as CharSequence?)) {
                    tvTipTitle?.visibility = View.VISIBLE
                    tvTipTitle?.text = map[TITLE_TEXT_KEY] as CharSequence?
                } else {
                    tvTipTitle?.visibility = View.GONE
                }

                // Empty content leaves the TextView's visibility as the layout defines it.
                if (!TextUtils.isEmpty(map[CONTENT_TEXT_KEY] as CharSequence?)) {
                    tvTipContent?.visibility = View.VISIBLE
                    tvTipContent?.text = map[CONTENT_TEXT_KEY] as CharSequence?
                }

                // SINGLE_BTN shows the centre button with its text. Any other type hides the
                // centre button and shows the double-button layer.
                when (map[TIP_DIALOG_BTN_TYPE_KEY] as TIP_DIALOG_BTN_TYPE) {
                    TIP_DIALOG_BTN_TYPE.SINGLE_BTN -> {
                        tvCenterBtn?.visibility = View.VISIBLE
                        tvCenterBtn?.text = map[CENTER_TEXT_KEY]?.toString()
                    }
                    else -> {
                        tvCenterBtn?.visibility = View.GONE
                        layerDoubleBtn?.visibility = View.VISIBLE
                    }
                }

                // This runs after the previous when. For DOUBLE_BTN the net result is the layer
                // shown with left and right texts and the centre button hidden. For SINGLE_BTN it
                // is the layer hidden and the centre button shown.
                when (map[TIP_DIALOG_BTN_TYPE_KEY] as TIP_DIALOG_BTN_TYPE) {
                    TIP_DIALOG_BTN_TYPE.DOUBLE_BTN -> {
                        layerDoubleBtn?.visibility = View.VISIBLE
                        tvLeftBtn?.text = map[LEFT_TEXT_KEY]?.toString()
                        tvRightBtn?.text = map[RIGHT_TEXT_KEY]?.toString()
                    }
                    else -> {
                        layerDoubleBtn?.visibility = View.GONE
                        tvCenterBtn?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_left_btn -> {
                // The callback runs before the optional dismiss, so it still sees a live fragment.
                onResultCallBack?.onLeftResult()
            }
            R.id.tv_right_btn -> {
                onResultCallBack?.onRightResult()
            }
            R.id.tv_center_btn -> {
                onResultCallBack?.onCenterResult()
            }
        }

        // With false, the dialog stays open after a press, and closing it is left to the callback.
        if (isClickBtnDismiss){
            dismissAllowingStateLoss()
        }
    }
    /**
     * 通过反射修改mDismissed和mShownByMe属性，并以允许状态丢失的方式提交
     * */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val dfClass = Class.forName(DialogFragment::class.java.name)
            val obj = dfClass.getConstructor().newInstance()
            val mDismissed = dfClass.getDeclaredField("mDismissed")
            mDismissed.isAccessible = true
            mDismissed.set(obj, false)
            val mShownByMe = dfClass.getDeclaredField("mShownByMe")
            mShownByMe.isAccessible = true
            mShownByMe.set(obj, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Committing with state loss allowed means show does not throw when called after the
        // host's state has been saved.
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }
    override fun onResume() {
        super.onResume()
        // Re-hides system UI each time the dialog returns to the foreground.
        LoginUtils.hideSystemUI(dialog,activity)
    }

    override fun onDetach() {
        // Runs before super.onDetach so the activity is still attached while the system UI is
        // hidden for it.
        LoginUtils.hideSystemUI(dialog,activity)
        super.onDetach()
    }
}
