/*
 * Reads a whole asset file into a string through the application context from BaseApplication,
 * turning bytes into text with the platform default charset. A null or empty name returns null,
 * and an IOException is logged and returns an empty string.
 */
package com.ks.picturebooks.base.utils

import android.content.res.AssetManager
import android.text.TextUtils
import android.util.Log
import com.ks.frame.base.BaseApplication
import java.io.IOException
import java.io.InputStream

object AssetsUtil {

    fun readAssetsFile(fileFullName: String?) : String? {

        if (TextUtils.isEmpty(fileFullName)) return null

        try {
            val assetManager: AssetManager = BaseApplication.context.assets
            val inputStream: InputStream = assetManager.open(fileFullName!!)
            val length = inputStream.available()
            val buffer = ByteArray(length)
            inputStream.read(buffer)
            inputStream.close()
           return String(buffer)
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("AssetsUtil", "error")
        }

        return ""
    }
}
