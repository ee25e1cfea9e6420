/*
 * Builds the login supplier list, adding JGLoginSupplier after WechatLoginSupplier only once the
 * protocol has been agreed to.
 */
package com.ks.picturebooks.provider

import com.ks.component.baselogin.ILoginSupplier
import com.ks.component.loginjg.core.supplier.JGLoginSupplier
import com.ks.component.loginwechat.core.supplier.WechatLoginSupplier
import com.ks.picturebooks.base.utils.CommonUtil

/**
 * Creates new supplier instances and a new list on every call.
 */
fun loginSupplier(): List<ILoginSupplier> {
    if (CommonUtil.isAgreeProtocol()) {
        return listOf(WechatLoginSupplier(),JGLoginSupplier())
    }
    return listOf(WechatLoginSupplier())
}
