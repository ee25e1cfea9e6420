/*
 * Turns a numeric request type into one of three query calls, using a reusable Builder that holds
 * the type and an optional coroutine scope. request() chooses a private launcher by type and casts
 * the callback to the result type of that query. Each launcher creates a new request object and
 * passes it the builder's current scope and the callback, so later changes to the builder affect
 * only later requests.
 */
package com.ks.component.baselogin.core.launcher

import com.ks.component.basedata.AccountList
import com.ks.component.basedata.AccoutInfo
import com.ks.component.baselogin.core.callback.LoginResult
import com.ks.component.baselogin.core.request.AccountQueryRequest
import com.ks.component.baselogin.core.request.BaseLoginRequest
import java.security.InvalidParameterException
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope

@Suppress("UNCHECKED_CAST")
class RequestLauncher {
    /**
     * Both fields are mutable so one builder can be reused for several request types.
     */
    class Builder(var mRequestType: Int, var mScope: CoroutineScope? = null) {
        /**
         * Overwrites both fields, so calling it without pScope sets the scope back to null rather
         * than keeping the old one.
         */
        fun with(mRequestType: Int, pScope: CoroutineScope? = null): Builder {
            this.mRequestType = mRequestType
            this.mScope = pScope
            return this
        }

        /**
         * Types 11000, 11001 and 11002 are handled, and any other value throws
         * InvalidParameterException. T is erased at runtime, so each as? cast only checks for
         * LoginResult and passes a null callback on as null.
         */
        fun <T> request(requestParam: HashMap<String, String>? = null, resultCallBack: LoginResult<T>? = null) {
            when(mRequestType) {
                11000 -> launchLoginStatusQuery(requestParam, resultCallBack as? LoginResult<Any>)
                11001 -> launchAccountQuery(requestParam, resultCallBack as? LoginResult<AccoutInfo>)
                11002 -> launchAccountListQuery(requestParam, resultCallBack as? LoginResult<AccountList>)
                else -> throw InvalidParameterException("还没实现")
            }
        }

        /**
         * Returns the same builder unchanged, so it can sit in a call chain without effect.
         */
        fun `in`(): Builder {
            return this
        }

        private fun launchLoginStatusQuery(requestParam: HashMap<String, String>? = null, resultCallBack: LoginResult<Any>? = null) {
            // The map's contents are not forwarded, so a null map sends the same request.
            BaseLoginRequest().loginStatusQuery(mScope, resultCallBack)
        }

        /**
         * Types 11001 and 11002 both use AccountQueryRequest and differ only in which method is
         * called.
         */
        private fun launchAccountQuery(requestParam: HashMap<String, String>? = null, resultCallBack: LoginResult<AccoutInfo>? = null) {
            AccountQueryRequest().accountQuery(mScope, resultCallBack)
        }

        private fun launchAccountListQuery(requestParam: HashMap<String, String>? = null, resultCallBack: LoginResult<AccountList>? = null) {
            AccountQueryRequest().accountList(mScope, resultCallBack)
        }
    }
}
