/*
 * Checkbox for accepting the agreement.
 */
package com.ks.picturebooks.login.weight

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

/**
 * 同意协议的勾选框
 */
class AgreementCheckView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatCheckBox(context, attrs) {

    /**
     * Same value as isChecked.
     */
    fun isCheck(): Boolean = isChecked
}
