/*
 * Loads a track's cover as a bitmap through Glide for the notification. It prefers the middle
 * cover URL, then the large one, then the small one. The request is posted to the main looper, and
 * the target is sized to the given width and height. A failed load still reaches the callback,
 * with null.
 */
package com.ks.component.audioplayer.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ks.component.audioplayer.data.protocol.Track

/**
 * 加载音频封面（通知栏用），结果在主线程回调，加载失败时回调 null
 */
object BitmapFileLoader {

    interface IBitmapDownOkCallBack {
        fun onSuccess(bitmap: Bitmap?)
    }

    fun getBitmapByUrl(context: Context?, track: Track, width: Int, height: Int, callBack: IBitmapDownOkCallBack) {
        val url = track.coverUrlMiddle ?: track.coverUrlLarge ?: track.coverUrlSmall
        // With no context or no usable URL, the method returns and never calls back. An empty
        // middle URL is not null, so it does not fall back to the large one and ends the method
        // here.
        if (context == null || url.isNullOrEmpty()) {
            return
        }
        // The application context ties the request to the app's lifetime, not to an Activity that
        // may be destroyed first.
        val appContext = context.applicationContext
        // Glide 只能在主线程发起加载
        Handler(Looper.getMainLooper()).post {
            Glide.with(appContext).asBitmap().load(url)
                .into(object : CustomTarget<Bitmap>(width.coerceAtLeast(1), height.coerceAtLeast(1)) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        callBack.onSuccess(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        callBack.onSuccess(null)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
    }
}
