/*
 * Declares a routed provider that checks whether the app needs an upgrade, tagging each check with
 * a CallSource of HOME or MINE.
 */
package com.ks.picturebooks.provider

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

interface KsAppUpgradeProvider : IProvider {
    enum class CallSource {
        HOME,
        MINE,
    }
    fun checkAppIsNeedUpgrade(
        context: Context,
        type : CallSource
    )
}
