/*
 * Wraps each MineService endpoint in a suspend call that returns a KsResult. Each method fetches
 * the service from KsRetrofitClient and awaits the matching call inside safeApiCall. It then
 * passes the KsResponse to executeResponse, whose value becomes the result. The upload methods
 * first turn their fields into a JSON RequestBody. The query methods pass their arguments straight
 * through.
 */
package com.ks.picturebooks.mine.repository

import com.alibaba.fastjson.JSONObject
import com.ks.component.network.model.api.KsRetrofitClient
import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.frame.deviceid.DeviceParamsUtils
import com.ks.frame.net.bean.KsResult
import com.ks.picturebooks.mine.bean.MineHeaderPortraitListBean
import com.ks.picturebooks.mine.bean.OpenMemberBean
import com.ks.picturebooks.mine.bean.OpenMemberTipVoiceBean
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

object MineRepository: KsBaseRepository() {


    /**
     * Looked up again on every request instead of being kept in a field, so the object holds no
     * service state.
     */
    private fun getService(): MineService =
        KsRetrofitClient.getService(MineService::class.java)

    /**
     * pageNum and pageSize go unchanged into the query parameters of the same names; no range
     * check is made here.
     */
    suspend fun queryHeaderPortraitListData(
        pageNum: Int, pageSize: Int
    ): KsResult<MineHeaderPortraitListBean> {
        return safeApiCall {
            val response = getService().queryHeaderPortraitListData(pageNum, pageSize)
            executeResponse(response)
        }
    }

    suspend fun uploadHeaderPortraitData(
        headImgUrl: String, headImgId: String
    ): KsResult<Any> {
        // Builds the body {"headImgUrl": ..., "headImgId": ...} with fastjson and sends it as
        // UTF-8 JSON.
        val data = JSONObject()
        data["headImgUrl"] = headImgUrl
        data["headImgId"] = headImgId
        val request = data.toJSONString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        return safeApiCall {
            val response = getService().uploadHeaderPortraitData(request)
            executeResponse(response)
        }
    }


    /**
     * 查询开通会员数据
     */
    suspend fun queryOpenMemberData(position: Int): KsResult<OpenMemberBean> {
        return safeApiCall {
            val response = getService().queryOpenMemberData(position)
            executeResponse(response)
        }
    }

    /**
     * 查询开通会员提示音
     */
    suspend fun queryOpenMemberTipVoiceData(position: Int): KsResult<OpenMemberTipVoiceBean> {
        return safeApiCall {
            val response = getService().queryOpenMemberTipVoiceData(position)
            executeResponse(response)
        }
    }

    /**
     * 上传灰度更新结果
     */
    suspend fun uploadGrayUpdateResult(): KsResult<Any> {
        // Built with org.json rather than fastjson, and channelId is always the fixed value "ks".
        val data = org.json.JSONObject().apply {
            put("appVersion", DeviceParamsUtils.getVersionCode())
            put("channelId", "ks")
        }
        return safeApiCall {
            // toRequestBody() is called without a media type, so unlike the header upload this
            // body carries no content type of its own.
            val response = getService().uploadGrayUpdateResult(data.toString().toRequestBody())
            executeResponse(response)
        }
    }
}
