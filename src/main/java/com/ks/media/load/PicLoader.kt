/*
 * Process-wide IPicLoader that forwards every call to the loader installed by init. The one
 * instance is held by a nested object that is created on first access. Until init is called, or
 * after removeLoader, each call does nothing because of the safe call, and no listener is
 * notified. The three-argument loadImage passes 0 corners and no fit-center through the same
 * forwarding path.
 */
package com.ks.media.load

import android.content.Context
import android.widget.ImageView

open class PicLoader private constructor() : IPicLoader {

    /**
     * Volatile, so a loader set by init on one thread is seen by loads made on another.
     */
    @Volatile
    private var loader: IPicLoader? = null

    fun init(loader: IPicLoader) {
        this.loader = loader
    }

    fun removeLoader() {
        this.loader = null
    }

    override fun loadImage(context: Context?, imageview: ImageView?, path: String?) {
        loadImage(context, imageview, path, 0, false)
    }

    override fun loadImage(
        context: Context?,
        imageview: ImageView?,
        path: String?,
        conners: Int,
        isFitCenter: Boolean
    ) {
        loader?.loadImage(context, imageview, path, conners, isFitCenter)
    }

    override fun loadImage(
        context: Context?,
        imageview: ImageView?,
        path: String?,
        conners: Int,
        isFitCenter: Boolean,
        listener: PicLoadListener?
    ) {
        loader?.loadImage(context, imageview, path, conners, isFitCenter, listener)
    }

    override fun loadGif(
        context: Context?,
        imageView: ImageView?,
        path: String?,
        conners: Int,
        isFitCenter: Boolean,
        listener: PicLoadListener?
    ) {
        loader?.loadGif(context, imageView, path, conners, isFitCenter, listener)
    }

    private object Holder {
        var holder = PicLoader()
    }

    companion object {
        val instance: PicLoader
            get() = Holder.holder
    }

}
