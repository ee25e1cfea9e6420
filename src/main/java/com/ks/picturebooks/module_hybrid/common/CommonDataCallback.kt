/*
 * Defines how hybrid code receives a result of type T together with an optional event name, plus a
 * do-nothing implementation.
 */
package com.ks.picturebooks.module_hybrid.common

interface CommonDataCallback<out T> {


    companion object {
        /**
         * 类型，H5携带可支持的回调类型
         */
        const val TYPE_H5 = 1
        /**
         * 类型，RN携带可支持的回调类型
         */
        const val TYPE_RN = 2
    }



    /**
     * 回调
     *
     * @param t
     */
    fun onCallback(t: @UnsafeVariance T, eventName: String? = "")

    /**
     * Ignores both arguments, for callers that must supply a callback.
     */
    class EmptyCallBack : CommonDataCallback<Any>{
        override fun onCallback(t: Any, eventName: String?) {
        }

    }



}
