/*
 * A Kotlin DSL for TextWatcher that only takes an after-change action; the other two callbacks are
 * empty.
 */
package com.ks.ktx.ext.listener

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

/**
 * textView.textWatcher { afterTextChanged { ... } }
 */
fun TextView.textWatcher(init: KsTextWatcher.() -> Unit) {
    // Each call adds a new watcher and nothing here removes it, so calling this twice on one view
    // runs both actions.
    addTextChangedListener(KsTextWatcher().apply(init))
}

class KsTextWatcher : TextWatcher {

    /**
     * Null until afterTextChanged(listener) is called; until then, text changes do nothing.
     */
    private var afterTextChanged: ((Editable?) -> Unit)? = null

    /**
     * A later call replaces the earlier action instead of adding another one.
     */
    fun afterTextChanged(listener: (Editable?) -> Unit) {
        afterTextChanged = listener
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        afterTextChanged?.invoke(s)
    }
}
