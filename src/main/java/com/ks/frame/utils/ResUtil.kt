/*
 * Reads string resources either from the global application obtained through AppGlobals or from a
 * given Context.
 */
package com.ks.frame.utils

import android.content.Context

class ResUtil {


    // 资源不存在时会抛出 NotFoundException
    fun getString(id: Int): String? {
        val application = AppGlobals.get()
        return application?.getString(id)
    }


    fun getString(ctx: Context, id: Int): String {
        return ctx.getString(id)
    }

}
