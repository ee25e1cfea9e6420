/*
 * Loads the app configuration by calling AppService through the default Retrofit service.
 * safeApiCall and executeResponse wrap the outcome as a KsResult.
 */
package com.ks.picturebooks.app_repository

import com.ks.component.network.model.api.KsRetrofitClient
import com.ks.component.network.model.repository.KsBaseRepository
import com.ks.frame.net.bean.KsResult
import com.ks.picturebooks.base.bean.AppConfigData

class AppRepository : KsBaseRepository() {

    /**
     * 获取App配置
     */
    suspend fun queryAppConfig(): KsResult<AppConfigData?> {
        return safeApiCall {
            executeResponse(KsRetrofitClient.getDefaultService(AppService::class.java).queryAppConfig())
        }
    }
}
