/*
 * Asks for runtime permissions with callbacks: request answers at once when all are granted,
 * otherwise one headless PermissionFragment per activity issues the system request. The fragment
 * keeps each call's PermissionsCallbackDSL under its own request code and invokes exactly one of
 * granted, neverAskAgain or denied per result.
 */
package com.ks.ktx.ext.permission

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

fun request(activity: FragmentActivity, vararg permissions: String, callbacks: PermissionsCallbackDSL.() -> Unit = {}) {
    val dsl = PermissionsCallbackDSL().apply(callbacks)
    // An empty permission list passes this check, so onGranted runs with no request made.
    if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
        dsl.granted?.invoke()
        return
    }
    val fragment = PermissionFragment.of(activity)
    val ask = PermissionRequest { fragment.ask(permissions, dsl) }
    val rationale = dsl.showRationale
    // A set onShowRationale takes over here: nothing is asked until it calls retry.
    if (rationale != null && permissions.any { activity.shouldShowRequestPermissionRationale(it) }) {
        rationale(ask)
    } else {
        ask.retry()
    }
}

/**
 * Without its own JVM name this extension would compile to the same static signature as the
 * function above.
 */
@JvmName("requestOn")
fun FragmentActivity.request(vararg permissions: String, callbacks: PermissionsCallbackDSL.() -> Unit) =
    request(this, *permissions, callbacks = callbacks)

/**
 * 无界面的 Fragment，代替宿主申请权限并接收结果
 */
class PermissionFragment : Fragment() {

    private val pending = HashMap<Int, PermissionsCallbackDSL>()
    private var lastCode = 0

    internal fun ask(permissions: Array<out String>, dsl: PermissionsCallbackDSL) {
        val code = ++lastCode
        pending[code] = dsl
        requestPermissions(arrayOf(*permissions), code)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val dsl = pending.remove(requestCode) ?: return
        // A permission with no matching grant result counts as refused; empty arrays, as from an
        // interrupted request, end in denied.
        val refused = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
        when {
            permissions.isNotEmpty() && refused.isEmpty() -> dsl.granted?.invoke()
            refused.any { !shouldShowRequestPermissionRationale(it) } && dsl.neverAskAgain != null -> dsl.neverAskAgain?.invoke()
            else -> dsl.denied?.invoke()
        }
    }

    companion object {
        private const val TAG = "ks_permission_fragment"

        fun of(activity: FragmentActivity): PermissionFragment {
            val fm = activity.supportFragmentManager
            return fm.findFragmentByTag(TAG) as PermissionFragment?
                ?: PermissionFragment().also { fm.beginTransaction().add(it, TAG).commitNowAllowingStateLoss() }
        }
    }
}
