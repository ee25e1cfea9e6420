/*
 * Header contract: relatedLayout supplies an Int and render receives a View.
 */
package com.ks.picturebooks.listui.interfac

import android.view.View

interface AdapterRenderHeaderInter {
    fun relatedLayout(): Int

    fun render(helper: View)
}
