/*
 * Shows two one-time guide popups on a screen, paced by how many times the caller reports a
 * resume. resumeCount returns early while a login-related fragment is attached, otherwise
 * increments a shared counter. On exactly the second counted call it may show the IP guide at
 * ipAnthorView; from the second call on it may show the joy guide when nothing is showing. Each
 * guide is gated by a Boolean flag read and written through MMKvUtils, and isShowing, flipped by
 * both guides' listeners, keeps them from overlapping.
 */
package com.ks.picturebooks.popup

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.ks.kvlight.MMKvUtils
import com.ks.picturebooks.base.utils.TextCovertVoiceUtils

class AppPopCaller {
    companion object {
        /**
         * Counts only unblocked calls and is never reset here, so the IP branch's equality test
         * can match just once.
         */
        private var mResumeCount = 0
        private const val ResumeThreshold = 2
        private const val ShowHomeIp = "ShowHomeIp6"
        private const val ShowJoyPark = "ShowJoyPark6"
        /**
         * Set before the IP guide is posted and toggled by both listeners; the joy branch reads
         * it.
         */
        var isShowing = false

        /**
         * Matches by simple class name, so a renamed fragment class stops matching; a null
         * activity returns false.
         */
        private fun isExitLoginPage(activity: FragmentActivity?): Boolean {
            activity?.supportFragmentManager?.fragments?.forEach {
                when (it?.javaClass?.simpleName ?: "") {
                    "LoginDialogFragment",
                    "OneKeyLoginFragment",
                    "AlreadyBoundThirdFragment",
                    "AppAgreementFragment",
                    "PhoneLoginFragment",
                    "CommonTipDialogFragment" -> {
                        return true
                    }
                }
            }
            return false
        }

        fun resumeCount(
            activity: FragmentActivity?,
            ipPerformClickView: View?,
            ipAnthorView: View?,
            ipViewClicked: Boolean? = false,
            joyView: View?,
            joyViewClicked: Boolean? = false,
            scrollBlock: (() -> Unit)? = null
        ) {
            if (isExitLoginPage(activity)) {
                return
            }
            // Incremented before the checks, so the second unblocked call yields 2, the only value
            // the IP branch accepts.
            mResumeCount++
            if (mResumeCount == ResumeThreshold && ipAnthorView != null && ipViewClicked != true && activity != null) {
                // A missing or non-Boolean stored value counts as not yet shown.
                if (MMKvUtils.get(ShowHomeIp, false) as? Boolean != true) {
                    scrollBlock?.invoke()
                    // Set synchronously, before the post runs, so the joy check below in this same
                    // call sees true: on count 2 with both views present, only the IP guide is
                    // scheduled.
                    isShowing = true
                    ipAnthorView.post {
                        // Written when the post runs, even if showPop then returns null for a
                        // hidden anchor, so a skipped guide is not retried.
                        MMKvUtils.put(ShowHomeIp, true)
                        PopupController.showPop(
                            activity,
                            ipAnthorView,
                            activity.resources.getDimension(R.dimen.ks_dp_120).toInt(),
                            label = "lab1",
                            layoutId = R.layout.view_guide_ip,
                            block = { ipPerformClickView?.performClick() },
                            listener = object : OnGuideChangedListener {
                                override fun onRemoved(controller: Controller?) {
                                    isShowing = false
                                }

                                override fun onShowed(controller: Controller?) {
                                    isShowing = true
                                }
                            }
                        )
                        TextCovertVoiceUtils.mustSay("我是兔方方，快来用字卡能量和我一起玩吧")
                    }
                }
            }
            // Uses >= so the joy guide can still appear on a later resume once isShowing is false.
            if (mResumeCount >= ResumeThreshold && isShowing.not() && joyView != null && joyViewClicked != true && activity != null) {
                if (MMKvUtils.get(ShowJoyPark, false) as? Boolean != true) {
                    joyView.post {
                        MMKvUtils.put(ShowJoyPark, true)
                        PopupController.showPop(
                            activity,
                            joyView,
                            activity.resources.getDimension(R.dimen.ks_dp_90).toInt(),
                            label = "lab1",
                            layoutId = R.layout.view_guide_joy,
                            block = { joyView.performClick() },
                            listener = object : OnGuideChangedListener {
                                override fun onRemoved(controller: Controller?) {
                                    isShowing = false
                                }

                                override fun onShowed(controller: Controller?) {
                                    isShowing = true
                                }
                            }
                        )
                        TextCovertVoiceUtils.mustSay("快来识字乐园收集字卡能量吧")
                    }
                }
            }
        }
    }
}
