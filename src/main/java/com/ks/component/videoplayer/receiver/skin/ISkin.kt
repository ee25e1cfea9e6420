/*
 * Describes a skin's view, its visibility and its layer level. Levels fall into bands of
 * LEVEL_MAX: low 0–31, medium 32–63, and high 64 and up.
 */
package com.ks.component.videoplayer.receiver.skin

import android.view.View

interface ISkin {
    val view: View?

    val layerLevel: Int

    fun setVisibility(visibility: Int)

    companion object {
        val LEVEL_MAX = 32
        val COVER_LEVEL_LOW = 0
        val COVER_LEVEL_MEDIUM = LEVEL_MAX
        val COVER_LEVEL_HIGH = LEVEL_MAX * 2
    }
}
