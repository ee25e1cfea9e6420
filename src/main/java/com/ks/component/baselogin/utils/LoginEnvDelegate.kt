/*
 * Host-supplied login dependency: implementers must provide a Context, while the anonymous id
 * falls back to an empty string.
 */
package com.ks.component.baselogin.utils

import android.content.Context

/**
 * @Description  用于Login环境依赖的代理接口
 */
interface LoginEnvDelegate {

    /**
     * 获取Context
     */
    fun getContext(): Context

    /**
     * 获取匿名Id
     */
    fun getAnonymousId(): String? {
        return ""
    }

}
