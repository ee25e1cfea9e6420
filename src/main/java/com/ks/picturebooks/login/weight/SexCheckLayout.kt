/*
 * Gives each child a click listener that selects it. Only the clicked child gets isSelected, and
 * sexType is set to its 1-based position.
 */
package com.ks.picturebooks.login.weight

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 性别选择：第一个子 view 为男孩（sexType 1），第二个为女孩（sexType 2），点击选中
 */
class SexCheckLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var sexType: Int = 1
        private set

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) {
            // Child i maps to type i + 1, so a third child would give 3.
            getChildAt(i).setOnClickListener { check(i + 1) }
        }
        // Applies the default type 1, so the first child starts selected.
        check(sexType)
    }

    private fun check(type: Int) {
        sexType = type
        for (i in 0 until childCount) {
            // isSelected drives each child's selector drawables.
            getChildAt(i).isSelected = i + 1 == type
        }
    }
}
