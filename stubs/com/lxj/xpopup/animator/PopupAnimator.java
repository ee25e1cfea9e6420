/* Stand-in for XPopup's PopupAnimator (see com.lxj.xpopup.XPopup): the steps run when a popup shows and dismisses. */
package com.lxj.xpopup.animator;

import android.view.View;

public abstract class PopupAnimator {
    public View targetView;

    public PopupAnimator(View target) {
        targetView = target;
    }

    public abstract void initAnimator();

    public abstract void animateShow();

    public abstract void animateDismiss();
}
