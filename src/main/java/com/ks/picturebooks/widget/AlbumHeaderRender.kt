/*
 * Album header renderer: relatedLayout names the header layout, and render loads picUrl into that
 * layout's image view.
 */
package com.ks.picturebooks.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.ks.frame.imageload.KsLoader
import com.ks.frame.imageload.param.ImageSize
import com.ks.picturebooks.R
import com.ks.picturebooks.listui.interfac.AdapterRenderHeaderInter

class AlbumHeaderRender(private val context: Context, private val picUrl:String) : AdapterRenderHeaderInter {
    override fun render(view: View) {
        // The image view is looked up in the passed view, so render needs a view inflated from
        // relatedLayout.
        KsLoader.loadImage(
            context, view.findViewById<ImageView>(R.id.iv_ip_image),
            picUrl,
            ImageSize(0, 192)
        )
    }

    override fun relatedLayout(): Int {
        return R.layout.header_album_ip
    }
}
