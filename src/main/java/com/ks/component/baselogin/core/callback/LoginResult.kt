package com.ks.component.baselogin.core.callback

/**
 *
 * @description 结果回调接口
 *
 */
interface LoginResult<T> {

    /**
     * Called before the request starts and onResultOver after it returns, whether it succeeded or
     * failed.
     */
    fun onResultBegin()

    fun onResultOver()

    /**
     * 异步登录结果回调
     * @param t 返回的创建者-用户
     * @param code 0表示成功， 其它表示失败
     * @param msg 错误提示信息
     */
    fun onResult(t: T?, code: Int = 0, msg: String? = null)

}
