package com.ks.picturebooks.provider

/**
 * Override only the results needed; verifySuccess may get a null map.
 */
open class ParentVerifyResultCallBack {

    open fun verifySuccess(map: HashMap<String,Any>? = null) {}
    open fun verifyError() {}
}
