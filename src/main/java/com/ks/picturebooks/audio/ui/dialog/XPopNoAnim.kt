/*
 * Provides an XPopup animator whose hooks do nothing, so popups appear and disappear instantly.
 */
package com.ks.picturebooks.audio.ui.dialog

import android.view.View
import com.lxj.xpopup.animator.EmptyAnimator

class XPopNoAnim(target: View) : EmptyAnimator(target){
    override fun initAnimator() {
    }

    override fun animateShow() {
    }

    override fun animateDismiss() {
    }

}
