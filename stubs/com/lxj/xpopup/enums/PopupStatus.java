/* Stand-in for XPopup's PopupStatus (see com.lxj.xpopup.XPopup). */
package com.lxj.xpopup.enums;

public enum PopupStatus {
    Show, Showing, Dismiss, Dismissing
}
