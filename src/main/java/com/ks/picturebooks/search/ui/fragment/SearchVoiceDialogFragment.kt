/*
 * Full-window dialog that hosts the voice-recording screen. onCreateView styles the window,
 * installs VoiceSearchFragment as a child in fl_controller and registers with EventBus. Closing
 * starts either from a tap on the root view or from a SearchCloseVoiceSearchEvent, and both go
 * through closeDialog, which removes the child and dismisses the dialog shortly after. The
 * EventBus registration lasts until onDestroy.
 */
package com.ks.picturebooks.search.ui.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.ks.frame.log.KsLog
import com.ks.picturebooks.base.utils.CommonUtil
import com.ks.picturebooks.search.R
import com.ks.picturebooks.search.event.SearchCloseVoiceSearchEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * <p>语音搜索界面<br></p>
 */
class SearchVoiceDialogFragment : DialogFragment() {

    /**
     * This is re-applied on every resume, not only the first show, because onResume runs each time
     * the dialog comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        CommonUtil.hideSystemUI(dialog, activity);
    }

    override fun onDetach() {
        super.onDetach()
        CommonUtil.hideSystemUI(dialog, activity);
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.SearchVoiceDialogTheme)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Window setup can run here because a DialogFragment has already created its dialog when
        // onCreateView is called. The background is a color with alpha 0, so only the inflated
        // layout is visible.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        val view = inflater.inflate(R.layout.fragment_search_voice_dialog, container, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // These flags lay the content out behind the system bars and keep the bars hidden in
            // sticky immersive mode. The flags exist only from KITKAT onward, hence the version
            // check.
            view.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
        // The window is made to fill the screen, centred, with no dimming behind it.
        dialog?.window?.let {window->
            activity?.let { instance ->
                val showParams = window?.attributes
                showParams?.width = (-1)
                showParams?.height = (-1)
                showParams?.gravity = Gravity.CENTER
                showParams?.dimAmount = 0.0f
                window?.attributes = showParams
            }
        }

        // Any tap on the root view closes the dialog. Because setCanceledOnTouchOutside(false) is
        // set above, this listener is the touch path for closing it.
        view.setOnClickListener {
            closeDialog()
        }
        setVoiceSearchController()
        EventBus.getDefault().register(this)
        return view
    }


    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    /*********************************************语音搜索********************************************************************/
    private val voiceSearchFragment = VoiceSearchFragment()
    /**
     * One VoiceSearchFragment instance is created with this dialog, so closeDialog removes the
     * same object that is added here. commitAllowingStateLoss lets the transaction go through even
     * after state has been saved.
     */
    private fun setVoiceSearchController() {
        KsLog.d("setVoiceSearchController")
        childFragmentManager!!.beginTransaction()
            .setCustomAnimations(R.anim.slide_short_bottom_in, R.anim.slide_short_bottom_out)
            .replace(
                R.id.fl_controller,
                voiceSearchFragment,
                VoiceSearchFragment::class.simpleName
            ).commitAllowingStateLoss()

    }

    private fun closeDialog() {
        KsLog.d("closeDialog")
        childFragmentManager!!.beginTransaction()
            .setCustomAnimations(R.anim.slide_short_bottom_in, R.anim.slide_short_bottom_out)
            .remove(voiceSearchFragment)
            .commitAllowingStateLoss()
        // The 200 ms delay gives the child's removal and its slide-out animation time to run
        // before the dialog is dismissed.
        Handler().postDelayed(
            {
                dismissAllowingStateLoss()
            }, 200
        )

    }

    /**
     * This event is posted by VoiceSearchFragment.close. As a result, an error, an empty result or
     * a finished search all end up dismissing this dialog.
     */
    @Subscribe
    fun onSearchCloseVoiceSearchEvent(event: SearchCloseVoiceSearchEvent) {
        KsLog.i("onSearchCloseVoiceSearchEvent")
        closeDialog()
    }
}
