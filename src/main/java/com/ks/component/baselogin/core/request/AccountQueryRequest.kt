/*
 * Wraps account operations on AccountRepository (query, profile and avatar update, cancellation,
 * bind, change, unbind and list) so that callers use one shape: each method hands
 * RequestTemeplate.requestTemeplate a lambda holding the repository call, the caller's result
 * callback and an optional coroutine scope. The class holds no fields, so its methods share no
 * state and can be called in any order. Each repository call sits inside a lambda, so it runs only
 * when the template invokes it.
 */
package com.ks.component.baselogin.core.request

import com.ks.component.basedata.AccountList
import com.ks.component.basedata.AccoutBind
import com.ks.component.basedata.AccoutInfo
import com.ks.component.baselogin.api.AccountRepository
import com.ks.component.baselogin.core.callback.LoginResult
import com.ks.component.baselogin.core.callback.RequestTemeplate
import kotlinx.coroutines.CoroutineScope

class AccountQueryRequest {

    /**
     * Both parameters default to null. The callback is typed to AccoutInfo, the same model that
     * accountUpdate reports.
     */
    fun accountQuery(
        pScope: CoroutineScope? = null,
        resultCallBack: LoginResult<AccoutInfo>? = null
    ) {
        return RequestTemeplate.requestTemeplate(
            { AccountRepository.accountQuery() },
            resultCallBack,
            pScope
        )
    }

    fun accountUpdate(
        sex: String? = null,
        nickname: String? = null,
        birthday: String? = null,
        headImgUrl: String? = null,
        pScope: CoroutineScope? = null,
        resultCallBack: LoginResult<AccoutInfo>? = null
    ) {
        // Nothing to update when every field is empty
        if ((sex.isNullOrEmpty() && nickname.isNullOrEmpty() && birthday.isNullOrEmpty() && headImgUrl.isNullOrEmpty())) {
            // Returning here skips the template entirely, so resultCallBack is never called. For
            // example, sex = "" with the other three fields null ends here with no result and no
            // error.
            return
        }
        // Once at least one field has a value, every field goes to the repository as given. For
        // example, setting only nickname still passes sex, birthday and headImgUrl as null.
        return RequestTemeplate.requestTemeplate(
            { AccountRepository.accountUpdate(sex, nickname, birthday, headImgUrl) },
            resultCallBack,
            pScope
        )
    }

    /**
     * Unlike accountUpdate, this method has no empty-value guard: headImgUrl is non-null but may
     * be empty and is forwarded as is.
     */
    fun accountHeaderUpdate(
        headImgUrl: String,
        pScope: CoroutineScope? = null,
        resultCallBack: LoginResult<Any>? = null
    ) {
        return RequestTemeplate.requestTemeplate(
            { AccountRepository.accountHeaderUpdate(headImgUrl) },
            resultCallBack,
            pScope
        )
    }

    /**
     * The callback is typed Any, so the caller gets no specific model for this step.
     */
    fun accountCancelCheck(
        headImgUrl: String,
        pScope: CoroutineScope? = null,
        resultCallBack: LoginResult<Any>? = null
    ) {
        return RequestTemeplate.requestTemeplate(
            { AccountRepository.accountCancelCheck() },
            resultCallBack,
            pScope
        )
    }

    fun accountCancel(
        headImgUrl: String,
        pScope: CoroutineScope? = null,
        resultCallBack: LoginResult<Any>? = null
    ) {
        return RequestTemeplate.requestTemeplate(
            { AccountRepository.accountCancel() },
            resultCallBack,
            pScope
        )
    }

    /**
     * This check step reports Any, while accountBind below reports AccoutBind for the same three
     * arguments.
     */
    fun accountBindCheck(
        bindAccount: String,
        bindType: String,
        smsCode: String,
        pScope: CoroutineScope? = null,
        resultCallBack: LoginResult<Any>? = null
    ) {
        return RequestTemeplate.requestTemeplate(
            { AccountRepository.accountBindCheck(bindAccount, bindType, smsCode) },
            resultCallBack,
            pScope
        )
    }

    fun accountBind(
        bindAccount: String,
        bindType: String,
        smsCode: String,
        pScope: CoroutineScope? = null,
        resultCallBack: LoginResult<AccoutBind>? = null
    ) {
        return RequestTemeplate.requestTemeplate(
            { AccountRepository.accountBind(bindAccount, bindType, smsCode) },
            resultCallBack,
            pScope
        )
    }

    /**
     * The three strings are forwarded in the order mobile, smsCode, mobileFlag. The result is
     * typed Any.
     */
    fun accountChangeCheck(
        mobile: String,
        smsCode: String,
        mobileFlag: String,
        pScope: CoroutineScope? = null,
        resultCallBack: LoginResult<Any>? = null
    ) {
        return RequestTemeplate.requestTemeplate(
            { AccountRepository.accountChangeCheck(mobile, smsCode, mobileFlag) },
            resultCallBack,
            pScope
        )
    }

    /**
     * Arguments and result type match accountBind; only the repository call differs.
     */
    fun accountChange(
        bindAccount: String,
        bindType: String,
        smsCode: String,
        pScope: CoroutineScope? = null,
        resultCallBack: LoginResult<AccoutBind>? = null
    ) {
        return RequestTemeplate.requestTemeplate(
            { AccountRepository.accountChange(bindAccount, bindType, smsCode) },
            resultCallBack,
            pScope
        )
    }

    fun accountUnBind(
        bindAccount: String,
        unBindType: String,
        smsCode: String,
        pScope: CoroutineScope? = null,
        resultCallBack: LoginResult<Any>? = null
    ) {
        return RequestTemeplate.requestTemeplate(
            { AccountRepository.accountUnBind(bindAccount, unBindType, smsCode) },
            resultCallBack,
            pScope
        )
    }

    /**
     * The result is delivered as a single AccountList value.
     */
    fun accountList(
        pScope: CoroutineScope? = null,
        resultCallBack: LoginResult<AccountList>? = null
    ) {
        return RequestTemeplate.requestTemeplate(
            { AccountRepository.accountList() },
            resultCallBack,
            pScope
        )
    }

}
