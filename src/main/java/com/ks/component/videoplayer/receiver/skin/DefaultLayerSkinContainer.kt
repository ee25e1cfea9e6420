/*
 * Stacks three transparent, full-size frame layers in the root and places each accepted skin's
 * view into one of them by its layerLevel band. Because the layers are added in order, views in
 * later layers are drawn above views in earlier ones. The container does not record which layer
 * holds a skin, so removal tries all three.
 */
package com.ks.component.videoplayer.receiver.skin

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout

class DefaultLayerSkinContainer(context: Context) : LayerSkinContainer(context) {
    private lateinit var mFirstLayer: FrameLayout
    private lateinit var mSencondLayer: FrameLayout
    private lateinit var mThirdLayer: FrameLayout

    /**
     * Called from LayerSkinContainer's init block, before this class's initializers run; the
     * lateinit fields have no initializers, so these assignments are kept.
     */
    override fun initLayer() {
        mFirstLayer = FrameLayout(context)
        mFirstLayer.setBackgroundColor(Color.TRANSPARENT)
        mSencondLayer = FrameLayout(context)
        mSencondLayer.setBackgroundColor(Color.TRANSPARENT)
        mThirdLayer = FrameLayout(context)
        mThirdLayer.setBackgroundColor(Color.TRANSPARENT)

        // Adding order sets drawing order: the third layer ends up on top.
        addlayer(mFirstLayer, null)
        addlayer(mSencondLayer, null)
        addlayer(mThirdLayer, null)

    }

    override fun onAddSkin(skin: BaseSkin) {
    }

    override fun onAddSkinSuccess(skin: BaseSkin) {
        // Example: level 40 goes to the second layer, 64 or more goes to the third, and anything
        // below 32, including negative values, goes to the first.
        val layerLevel = skin.layerLevel
        if (layerLevel < ISkin.COVER_LEVEL_MEDIUM) {
            mFirstLayer.addView(skin.view, getDefaultLayoutParams())
        } else if (layerLevel < ISkin.COVER_LEVEL_HIGH) {
            mSencondLayer.addView(skin.view, getDefaultLayoutParams())
        } else {
            mThirdLayer.addView(skin.view, getDefaultLayoutParams())
        }
    }

    override fun onRemoveSkin(skin: BaseSkin) {
    }

    override fun onRemoveSkinSuccess(skin: BaseSkin) {
        // Only the layer that holds the view has it as a child, and removeView ignores a view that
        // is not its child.
        mFirstLayer.removeView(skin.view)
        mSencondLayer.removeView(skin.view)
        mThirdLayer.removeView(skin.view)
    }

    override fun onRemoveAllSkins() {
        mFirstLayer.removeAllViews()
        mSencondLayer.removeAllViews()
        mThirdLayer.removeAllViews()
    }

    /**
     * Returns a new params object on each call, filling the layer both ways.
     */
    private fun getDefaultLayoutParams(): ViewGroup.LayoutParams {
        return ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }
}
