/*
 * Holds one listener: setting a new one replaces the old, and null detaches it. With no listener
 * attached, onProviderMediaDataSuccess does nothing.
 */
package com.ks.component.videoplayer.provider

import com.ks.component.videoplayer.entity.DataSource

/**
 * 数据提供者基类：保存监听者，子类处理完数据源后调用 onProviderMediaDataSuccess。
 */
abstract class BaseDataProvider : IDataProvider {
    private var mOnProviderListener: IDataProvider.OnProviderListener? = null

    override fun setOnProviderListener(listener: IDataProvider.OnProviderListener?) {
        mOnProviderListener = listener
    }

    protected fun onProviderMediaDataSuccess(dataSource: DataSource) {
        mOnProviderListener?.onProviderDataSuccess(dataSource)
    }
}
