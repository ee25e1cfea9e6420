/*
 * Mirrors TextWatcher, so listeners can follow the edits of MobileNumEditSpaceView.
 */
package com.ks.picturebooks.login.weight

import android.text.Editable

interface OnEditTextInputListener {
    fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
    fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
    fun afterTextChanged(s: Editable?)
}
