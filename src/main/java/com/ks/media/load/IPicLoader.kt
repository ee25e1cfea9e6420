/*
 * Wraps an image library behind one interface: it loads a path into an ImageView, with optional
 * corners, a fit-center flag and a success or fail listener, plus a GIF variant.
 */
package com.ks.media.load

import android.content.Context
import android.widget.ImageView

/**
 * 第三方图片库封装
 */
interface IPicLoader {

    /**
     * Every argument is nullable, so implementations may receive a missing context, view or path.
     */
    fun loadImage(context: Context?, imageview: ImageView?, path: String?)
    fun loadImage(
        context: Context?,
        imageview: ImageView?,
        path: String?,
        conners: Int,
        isFitCenter: Boolean
    )

    fun loadImage(
        context: Context?,
        imageview: ImageView?,
        path: String?,
        conners: Int,
        isFitCenter: Boolean,
        listener: PicLoadListener?
    )

    fun loadGif(
        context: Context?,
        imageView: ImageView?,
        path: String?,
        conners: Int,
        isFitCenter: Boolean,
        listener: PicLoadListener?
    )
}
