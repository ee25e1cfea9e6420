/*
 * Process-wide singleton that stores one injected LoginEnvDelegate and forwards Context and
 * anonymous-id requests to it. Call inject before getContext or anonymousId, or the lateinit field
 * throws UninitializedPropertyAccessException.
 */
package com.ks.component.baselogin.utils

import android.content.Context
import kotlin.LazyThreadSafetyMode

/**
 * @Description 用于Login环境依赖代理类的注入
 */
class LoginEnvHolder private constructor() {

    /**
     *  LoginEnvDelegate 委托类
     */
    private lateinit var mDelegate: LoginEnvDelegate

    /**
     * 注入 LoginEnvDelegate
     */
    fun inject(delegate: LoginEnvDelegate) {
        // A later call replaces the earlier delegate.
        this.mDelegate = delegate
    }

    fun getContext(): Context {
        return mDelegate.getContext()
    }

    /**
     * A null id from the delegate becomes an empty string.
     */
    val anonymousId: String
        get() = mDelegate.getAnonymousId() ?: ""


    companion object {
        @JvmStatic
        fun getInstance(): LoginEnvHolder {
            return lazyInstance
        }

        /**
         * Built once, under a lock, on first access.
         */
        private val lazyInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LoginEnvHolder() }
    }

}
