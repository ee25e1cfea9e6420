/*
 * Keeps a registry of login suppliers keyed by login type. init rejects a non-Application context,
 * injects the delegate into the shared environment holder, initializes utilities, then registers
 * and initializes each supplier; get looks one up afterwards.
 */
package com.ks.component.baselogin

import android.app.Application
import android.content.Context

import com.ks.component.baselogin.utils.LoginEnvDelegate
import com.ks.component.baselogin.utils.LoginEnvHolder
import com.ks.frame.utils.KsUtils

import java.util.HashMap

object BaseLoginSimpleComponent {

    private val mSuppliers: HashMap<Int, ILoginSupplier> by lazy {
        HashMap<Int,ILoginSupplier>()
    }

    fun init(context: Context, delegate: LoginEnvDelegate, isDebug: Boolean,
             wxAppId: String? = null, wxAppSercrite: String? = null, suppliers: List<ILoginSupplier>? = null) {
        (context as? Application)?.let {

        } ?: run {
            throw IllegalArgumentException("LoginFrame- application is needed")
        }

        LoginEnvHolder.getInstance().inject(delegate)

        KsUtils.init(context)

        suppliers?.let {
            // A later init with a list replaces all earlier suppliers; a null list keeps them.
            mSuppliers.clear()
            for (supplier in it) {
                mSuppliers.put(supplier.loginType(), supplier)
                supplier.init(context, delegate, isDebug, wxAppId, wxAppSercrite)
            }

        }
    }

    fun get(type: Int) = mSuppliers[type]

}
