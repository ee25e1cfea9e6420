/*
 * Starts ARouter for the application; when isDebug is true, logging and debug mode are switched on
 * before init.
 */
package com.ks.picturebooks.router

import android.app.Application

import com.alibaba.android.arouter.launcher.ARouter

class ModuleRouter {
    /**
     * 路由注册
     */
    fun init(ct: Application, isDebug: Boolean) {
        if (isDebug) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        ARouter.init(ct)
    }
}
