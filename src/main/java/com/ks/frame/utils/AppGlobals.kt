/*
 * Returns the process's Application without needing a Context.
 */
package com.ks.frame.utils

import android.app.Application

/**
 * The process's Application, found without a Context through ActivityThread.currentApplication().
 */
object AppGlobals {

    /**
     * Any reflection failure is printed and turned into null, so every caller must handle a
     * missing Application.
     */
    fun get(): Application? = try {
        Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication")
            .invoke(null) as Application?
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
