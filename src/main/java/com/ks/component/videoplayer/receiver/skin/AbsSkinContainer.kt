/*
 * Keeps a list of skins and wraps each add or remove in hooks that a subclass fills in to place or
 * take out the skin's view. The before-hook always runs first. A skin with a null view is then
 * dropped, and any other skin updates the list and reaches the success hook.
 */
package com.ks.component.videoplayer.receiver.skin

import android.content.Context
import android.view.ViewGroup

abstract class AbsSkinContainer(val context: Context) : ISkinContainer {
    private val skins = mutableListOf<BaseSkin>()
    /**
     * createRoot runs here, during this base constructor, so it runs before any subclass property
     * or init block and must not rely on them.
     */
    override val rootView: ViewGroup? = createRoot()

    abstract fun createRoot(): ViewGroup

    abstract fun onAddSkin(skin: BaseSkin)
    abstract fun onRemoveSkin(skin: BaseSkin)
    abstract fun onAddSkinSuccess(skin: BaseSkin)
    abstract fun onRemoveSkinSuccess(skin: BaseSkin)
    abstract fun onRemoveAllSkins()

    override fun addSkin(skin: BaseSkin) {
        onAddSkin(skin)
        // A skin with a null view has already been passed to onAddSkin, but it is neither stored
        // nor passed to onAddSkinSuccess.
        if (coverIlligel(skin)) return
        skins.add(skin)
        onAddSkinSuccess(skin)
    }

    override fun removeSkin(skin: BaseSkin) {
        onRemoveSkin(skin)
        if (coverIlligel(skin)) return
        skins.remove(skin)
        onRemoveSkinSuccess(skin)
    }

    /**
     * Clears the list without calling the per-skin remove hooks; the subclass clears its views in
     * onRemoveAllSkins.
     */
    override fun removeAllSkin() {
        skins.clear()
        onRemoveAllSkins()
    }

    override fun contains(skin: BaseSkin): Boolean = skins.contains(skin)

    override fun size(): Int = skins.size

    // A skin without a view cannot be placed in the container
    private fun coverIlligel(skin: BaseSkin) = (null == skin.view)
}
