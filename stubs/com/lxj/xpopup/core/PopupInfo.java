/* Stand-in for XPopup's PopupInfo (see com.lxj.xpopup.XPopup): the settings a Builder gives a popup. */
package com.lxj.xpopup.core;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.enums.PopupPosition;

public class PopupInfo {
    public boolean isDestroyOnDismiss;
    public PopupPosition popupPosition;
    public boolean hasShadowBg = true;
    public PopupAnimator customAnimator;
    public int offsetX;
    public int offsetY;
    public boolean isClickThrough;
    public int maxWidth;
}
