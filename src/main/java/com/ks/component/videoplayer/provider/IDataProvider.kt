/*
 * handleSourceData returns nothing. Results arrive through OnProviderListener, as success with a
 * DataSource or as an error with a code and an extra object.
 */
package com.ks.component.videoplayer.provider

import com.ks.component.videoplayer.entity.DataSource

/**
 * 数据提供者：播放前把数据源处理成可播放的（如请求播放地址），结果交给监听者（KsPlayer）。
 */
interface IDataProvider {
    fun setOnProviderListener(listener: OnProviderListener?)

    fun handleSourceData(sourceData: DataSource?)

    fun cancel()

    fun destroy()

    interface OnProviderListener {
        fun onProviderDataStart()

        fun onProviderDataSuccess(dataSource: DataSource?)

        fun onProviderError(code: Int, any: Any?)
    }
}
