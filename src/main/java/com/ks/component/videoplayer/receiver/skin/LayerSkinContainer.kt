/*
 * Uses a transparent FrameLayout as the root and calls initLayer while the object is being built.
 * A subclass creates its layers in initLayer and stacks them into the root with addlayer.
 */
package com.ks.component.videoplayer.receiver.skin

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout

abstract class LayerSkinContainer(context: Context) : AbsSkinContainer(context) {
    abstract fun initLayer()

    /**
     * Runs after the base constructor has set rootView, so addlayer can attach layers, but before
     * any subclass initializer runs.
     */
    init {
        initLayer()
    }

    override fun createRoot(): ViewGroup {
        val layout = FrameLayout(context)
        layout.setBackgroundColor(Color.TRANSPARENT)
        return layout
    }

    fun addlayer(viewGroup: ViewGroup, layoutParams: ViewGroup.LayoutParams?) {
        // With null params, the layer is given match-parent width and height.
        val params = layoutParams ?: ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        rootView?.addView(viewGroup, params)
    }
}
