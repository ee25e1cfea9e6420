/*
 * Exposes the account endpoints of AccountApiService as suspend functions that each return a
 * KsResult. Most calls build a fastjson JSONObject, serialize it, wrap it as an OkHttp body with a
 * JSON media type, and pass it to the matching service method. Every call runs inside safeApiCall
 * and hands the raw response to executeResponse, both inherited from KsBaseRepository, which
 * together produce the KsResult. The object keeps no state of its own beyond the service getter.
 */
package com.ks.component.baselogin.api

import com.alibaba.fastjson.JSONObject
import com.ks.component.basedata.AccountList
import com.ks.component.basedata.AccoutBind
import com.ks.component.basedata.AccoutInfo
import com.ks.component.baselogin.api.service.AccountApiService
import com.ks.component.network.model.api.KsRetrofitClient
import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.frame.net.bean.KsResult
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

object AccountRepository : KsBaseRepository() {

    /**
     * A getter, not a stored field, so every access calls KsRetrofitClient.getService again; this
     * object does not cache the service itself.
     */
    private val service: AccountApiService
        get() = KsRetrofitClient.getService(AccountApiService::class.java)

    /**
     * Takes no arguments and builds no body; the service call and the conversion both happen
     * inside safeApiCall, so the KsResult comes from KsBaseRepository.
     */
    suspend fun accountQuery() : KsResult<AccoutInfo> = safeApiCall {
        val response = service.accountQuery()
        executeResponse(response)
    }

    /**
     * Each argument is added only when it is non-null and non-empty. For example, sex "1",
     * nickname "" and the rest null give the body {"sex":"1"}, and all null or empty arguments
     * give "{}".
     */
    suspend fun accountUpdate(sex:String?,nickname:String?,birthday:String?,headImgUrl:String?):KsResult<AccoutInfo> {
        val jsonObj = JSONObject()
        sex?.let {
            if (it.isNotEmpty()) {
                jsonObj.put("sex", it)
            }
        }
        nickname?.let {
            if (it.isNotEmpty()) {
                jsonObj.put("nickname", it)
            }
        }
        birthday?.let {
            if (it.isNotEmpty()) {
                jsonObj.put("birthday", it)
            }
        }
        headImgUrl?.let {
            if (it.isNotEmpty()) {
                jsonObj.put("headImgUrl", it)
            }
        }

        val json = jsonObj.toString()
        // The media type string is a constant, so toMediaTypeOrNull parses the same value on every
        // call.
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        return safeApiCall {
            val response = service.accountUpdate(body)
            executeResponse(response)
        }
    }
    suspend fun accountHeaderUpdate(headImgUrl:String?): KsResult<Any>{
        val jsonObj = JSONObject()
        // Unlike accountUpdate, the value is put with no null or empty check, so an empty string
        // is sent as it is.
        jsonObj.put("headImgUrl", headImgUrl)
        val json = jsonObj.toString()
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        return safeApiCall {
            val response = service.accountHeaderUpdate(body)
            executeResponse(response)
        }
    }

    suspend fun accountCancelCheck(): KsResult<Any> {
        // No fields are added, so the request body is the serialized empty object "{}".
        val jsonObj = JSONObject()
        val json = jsonObj.toString()
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        return safeApiCall {
            val response = service.accountCancelCheck(body)
            executeResponse(response)
        }
    }

    /**
     * Same shape as accountCancelCheck: an empty JSON object is sent, and only the service method
     * differs.
     */
    suspend fun accountCancel(): KsResult<Any> {
        val jsonObj = JSONObject()
        val json = jsonObj.toString()
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        return safeApiCall {
            val response = service.accountCancel(body)
            executeResponse(response)
        }
    }

    suspend fun accountBindCheck(bindAccount:String?,bindType:String?,smsCode:String?):KsResult<Any> {
        val jsonObj = JSONObject()
        // All three values are put with no checks. accountBind and accountChange build the same
        // three keys but call different service methods.
        jsonObj.put("bindAccount", bindAccount)
        jsonObj.put("bindType", bindType)
        jsonObj.put("smsCode", smsCode)
        val json = jsonObj.toString()
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        return safeApiCall {
            val response = service.accountBindCheck(body)
            executeResponse(response)
        }
    }


    suspend fun accountBind(bindAccount:String?,bindType:String?,smsCode:String?):KsResult<AccoutBind> {
        val jsonObj = JSONObject()
        jsonObj.put("bindAccount", bindAccount)
        jsonObj.put("bindType", bindType)

        jsonObj.put("smsCode", smsCode)
        val json = jsonObj.toString()
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        return safeApiCall {
            val response = service.accountBind(body)
            executeResponse(response)
        }
    }
    /**
     * Uses the keys mobile, smsCode and mobileFlag rather than the bindAccount/bindType pair used
     * by the other bind methods.
     */
    suspend fun accountChangeCheck(mobile:String?,smsCode:String?,mobileFlag:String?):KsResult<Any>{
        val jsonObj = JSONObject()
        jsonObj.put("mobile", mobile)
        jsonObj.put("smsCode", smsCode)
        jsonObj.put("mobileFlag", mobileFlag)

        val json = jsonObj.toString()
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        return safeApiCall {
            val response = service.accountChangeCheck(body)
            executeResponse(response)
        }
    }

    suspend fun accountChange(bindAccount:String?,bindType:String?,smsCode:String?):KsResult<AccoutBind> {

        val jsonObj = JSONObject()
        jsonObj.put("bindAccount", bindAccount)
        jsonObj.put("bindType", bindType)
        jsonObj.put("smsCode", smsCode)
        val json = jsonObj.toString()
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        return safeApiCall {
            val response = service.accountChange(body)
            executeResponse(response)
        }
    }
    suspend fun accountUnBind(bindAccount:String?,unBindType:String?,smsCode:String?):KsResult<Any> {

        val jsonObj = JSONObject()
        jsonObj.put("bindAccount", bindAccount)
        // The type is sent under the key unBindType, not bindType as in accountBind and
        // accountChange.
        jsonObj.put("unBindType", unBindType)
        jsonObj.put("smsCode", smsCode)
        val json = jsonObj.toString()
        val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        return safeApiCall {
            val response = service.accountUnBind(body)
            executeResponse(response)
        }
    }
    /**
     * Like accountQuery, it sends no body and types the result as AccountList.
     */
    suspend fun accountList():KsResult<AccountList> = safeApiCall {
        val response = service.accountList()
        executeResponse(response)
    }
}
