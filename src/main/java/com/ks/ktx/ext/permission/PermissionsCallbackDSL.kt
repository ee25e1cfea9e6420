/*
 * Holds the callbacks of one request call: request reads granted and showRationale,
 * PermissionFragment reads the rest when the result arrives, and PermissionRequest hands the
 * pending ask to the rationale callback. Each setter replaces an earlier one.
 */
package com.ks.ktx.ext.permission

/**
 * request(...) { onGranted {...}; onDenied {...}; onNeverAskAgain {...}; onShowRationale { it.retry() } }
 */
class PermissionsCallbackDSL {

    internal var granted: (() -> Unit)? = null
    internal var denied: (() -> Unit)? = null
    internal var neverAskAgain: (() -> Unit)? = null
    internal var showRationale: ((PermissionRequest) -> Unit)? = null

    /** 全部授予 */
    fun onGranted(action: () -> Unit) {
        granted = action
    }

    /** 有被拒绝的 */
    fun onDenied(action: () -> Unit) {
        denied = action
    }

    /** 有被拒绝且不再询问的；没有设置时走 onDenied */
    fun onNeverAskAgain(action: () -> Unit) {
        neverAskAgain = action
    }

    /** 需要说明用途时；调用 PermissionRequest.retry() 再次申请，没有设置时直接申请 */
    fun onShowRationale(action: (PermissionRequest) -> Unit) {
        showRationale = action
    }
}

/**
 * 说明用途后再次申请
 */
class PermissionRequest internal constructor(private val request: () -> Unit) {
    /**
     * Every call issues a new system request under a new request code.
     */
    fun retry() = request()
}
