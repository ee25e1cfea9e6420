/*
 * Describes a container that holds skins, puts their views under rootView, and reports membership
 * and size.
 */
package com.ks.component.videoplayer.receiver.skin

import android.view.ViewGroup

interface ISkinContainer {
    fun addSkin(skin: BaseSkin)
    fun removeSkin(skin: BaseSkin)
    fun removeAllSkin()
    val rootView: ViewGroup?
    fun contains(skin: BaseSkin): Boolean
    fun size(): Int
}
