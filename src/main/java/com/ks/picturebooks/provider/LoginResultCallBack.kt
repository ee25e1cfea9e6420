/*
 * Callback base with empty open hooks, so callers override only the account-update, activation or
 * login outcomes they need.
 */
package com.ks.picturebooks.provider

open class LoginResultCallBack {

    open fun updateAccountSuccess() {}
    open fun activateSuccess() {}
    open fun loginSuccess() {}
}
