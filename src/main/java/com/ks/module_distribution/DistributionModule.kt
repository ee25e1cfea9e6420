/*
 * Sets up the URI router once with debug logging, a root handler with a global completion
 * listener, the shared page delegate for named pages, and a verify interceptor.
 */
package com.ks.module_distribution

import android.content.Context
import com.ks.frame.urirouter.KsUriRouter
import com.ks.frame.urirouter.common.DefaultRootUriHandler
import com.ks.frame.urirouter.components.DefaultOnCompleteListener
import com.ks.frame.urirouter.core.Debugger
import com.ks.frame.urirouter.utils.DefaultLogger
import com.ks.module_distribution.interceptor.VerifyInterceptor

class DistributionModule {

    /**
     * 初始化
     *
     * @param ct 上下文
     * @param isDebug 是否是Debug
     */
    fun init(ct: Context, isDebug: Boolean) {
        // The logger's error handling only calls super, so errors follow the default logger.
        Debugger.setLogger(object :DefaultLogger(){
            override fun handleError(t: Throwable?) {
                super.handleError(t)
            }
        })
        Debugger.setEnableLog(isDebug)
        Debugger.setEnableDebug(isDebug)

        val handler = DefaultRootUriHandler(ct)
        handler.setGlobalOnCompleteListener(DefaultOnCompleteListener.INSTANCE)
        // The singleton delegate becomes the router's target for page jumps handled by handlePage.
        KsUriRouter.init(handler, DefaultKsDelegateImpl.getInstance())
        handler.addInterceptor(object :VerifyInterceptor(){})
    }
}
