/*
 * Phone number field that keeps its text spaced 3-4-4 as the user types. After each edit it
 * rebuilds the spaced form from the digits and writes it back. It forwards the text change events
 * to the registered OnEditTextInputListener objects.
 */
package com.ks.picturebooks.login.weight

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import com.ks.base.ui.KSEditText

/**
 * 手机号输入框：按 3-4-4 位插入空格显示（"138 1234 5678"），realMobileNumText 为去掉空格的号码
 */
class MobileNumEditSpaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    KSEditText(context, attrs) {

    private val listeners = mutableListOf<OnEditTextInputListener>()

    /**
     * Removes only spaces; any other characters stay in the result.
     */
    val realMobileNumText: String
        get() = text?.toString()?.replace(" ", "") ?: ""

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Forwarded on every pass, including the second pass caused by reformatting.
                listeners.forEach { it.beforeTextChanged(s, start, count, after) }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                listeners.forEach { it.onTextChanged(s, start, before, count) }
            }

            override fun afterTextChanged(s: Editable?) {
                val digits = realMobileNumText
                val spaced = StringBuilder()
                // Adds a space before index 3 and index 7. For example, "13812345678" becomes "138
                // 1234 5678", and "1381" becomes "138 1".
                digits.forEachIndexed { i, c -> if (i == 3 || i == 7) spaced.append(' '); spaced.append(c) }
                // Text that already has the right spacing skips the rewrite, which stops the
                // watcher from looping. Listeners get afterTextChanged only on this settled pass.
                if (s != null && s.toString() != spaced.toString()) {
                    // the replace calls this watcher again with the spaced text
                    s.replace(0, s.length, spaced)
                    return
                }
                listeners.forEach { it.afterTextChanged(s) }
            }
        })
    }

    fun addEditTextInputListener(listener: OnEditTextInputListener) {
        listeners.add(listener)
    }

    /**
     * Counts characters other than spaces, so "138 1234" gives 7.
     */
    fun realLength(): Int = realMobileNumText.length
}
