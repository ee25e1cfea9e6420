/*
 * Builds and sends the two web-force API calls through the service that KsRetrofitClient provides.
 * One is a GET that checks a package MD5 together with the app name from TheForceSystemDelegate.
 * The other is a POST whose JSON body reports a download or patch result. Each call runs inside
 * safeApiCall, and executeResponse turns the response into a KsResult.
 */
package com.ks.component.thesysforce.data

import com.ks.component.network.model.api.KsRetrofitClient
import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.component.thesysforce.delegate.TheForceSystemDelegate
import com.ks.frame.net.bean.KsResult

import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

class TheForceSystemRepository :KsBaseRepository(){

    suspend fun webviewPatchCheck(baseZipMd5 :String?): KsResult<TheForceSystemBean> {
        var appName = TheForceSystemDelegate.getAppName()
        return safeApiCall { webSouceCheck(baseZipMd5, appName) }
    }
    private suspend fun webSouceCheck(baseZipMd5 :String?, appName: String?): KsResult<TheForceSystemBean> {
        return executeResponse(getService().webviewPatchCheck(baseZipMd5, appName))
    }


    suspend fun uploadDownloadOrPatchResult(appVersion: String?, platForm: String?, packageMD5: String? , patchMD5: String?, result: Int): KsResult<Any> {
        val jsonObject = JSONObject()
        jsonObject.put("appVersion", appVersion)
        jsonObject.put("platform", platForm)
        jsonObject.put("packageMD5", packageMD5)
        jsonObject.put("patchMD5", patchMD5)
        // In org.json, put with a null value removes the key, so null arguments are left out of
        // the body rather than sent as null.
        jsonObject.put("result", result)
        val requestBody = jsonObject.toString().toRequestBody()

        return safeApiCall { uploadDownloadOrPatchResult(requestBody) }
    }
    private suspend fun uploadDownloadOrPatchResult(requestBody: RequestBody) : KsResult<Any>{

        return executeResponse(getService().uploadDownloadOrPatchResult(requestBody))
    }


    private fun getService(): TheForceSystemService = KsRetrofitClient.getService(
        TheForceSystemService::class.java)
}
