/*
 * Registers the one-click login with the shared login framework under type 25007. init() passes
 * setup to JGLoginExcuter, and each getter returns a new executor or request. getThirdParam()
 * reads the number and operator values from JGLoginExcuter into a map and gives it to the caller's
 * block.
 */
package com.ks.component.loginjg.core.supplier

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.ks.component.baselogin.ILoginRequest
import com.ks.component.baselogin.ILoginSupplier
import com.ks.component.baselogin.IRollBack
import com.ks.component.baselogin.core.base.LoginExcuter
import com.ks.component.baselogin.utils.LoginEnvDelegate
import com.ks.component.loginjg.core.excuter.JGLoginExcuter
import com.ks.component.loginjg.core.request.JGLoginRequest

class JGLoginSupplier : ILoginSupplier {

    override fun init(
        context: Context,
        delegate: LoginEnvDelegate,
        isDebug: Boolean,
        wxAppId: String?,
        wxAppSercrite: String?
    ) {
        // Only the context and debug flag are used; the delegate and the WeChat id and secret are
        // ignored.
        JGLoginExcuter.init(context, isDebug)
    }

    override fun getLoginExcuter(): LoginExcuter {
        return JGLoginExcuter()
    }

    override fun getLoginRequest(): ILoginRequest {
        return JGLoginRequest()
    }

    override fun getThirdParam(
        activity: FragmentActivity,
        block: (((HashMap<String, String>) -> Unit)?),
        rollback: (IRollBack?)
    ) {
        // If block is null nothing is built or sent, and rollback is never called.
        block?.invoke(HashMap<String, String?>().apply {
            put(
                "OneLoginNumber",
                JGLoginExcuter.getOneLoginNumber()
            )
            put(
                "OperatorCode",
                JGLoginExcuter.getOperatorCode()
            )
            put(
                "OperatorString",
                JGLoginExcuter.getOperatorString()
            )
        } as HashMap<String, String>)
    }


    /**
     * This is the same value that ThirdLoginLauncher routes to JGLoginExcuter.
     */
    override fun loginType(): Int {
        return 25007
    }

}
