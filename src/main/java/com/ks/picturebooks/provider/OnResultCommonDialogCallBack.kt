/*
 * Callback base for the common dialog's left, right and center buttons, each an empty hook to
 * override as needed.
 */
package com.ks.picturebooks.provider

open class OnResultCommonDialogCallBack {

    open fun onLeftResult() {}
    open fun onRightResult() {}
    open fun onCenterResult() {}
}
