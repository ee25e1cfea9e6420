/*
 * Fluent tracker setup in which every setter returns this so calls can chain. The upload category
 * and interval seconds stay in this object. Batch size, cache limit and the log switch go straight
 * into shared objects, and initializeDb starts LitePal.
 */
package com.ks.component.tracker

import android.content.Context
import com.ks.component.tracker.delegate.KsTrackerDelegate
import com.ks.component.tracker.utils.LogUtil
import org.litepal.LitePal

/**
 * 埋点上传策略
 */
enum class UPLOAD_CATEGORY(val value: Int) {
    TIME_SECOND(1), NEXT_LAUNCH(2), REAL_TIME(3), NEXT_CACHE(4)
}

/**
 * 埋点配置: the category arrives as its int value and is read back as the enum Tracker compares.
 */
class KsTrackConfiguration {
    private var uploadCategory = UPLOAD_CATEGORY.TIME_SECOND
    private var mSeconds = 15
    val seconds: Int get() = mSeconds

    fun getUploadCategory() = uploadCategory

    fun openLog(open: Boolean) = apply { LogUtil.openLog(open) }

    fun setUploadCategory(value: Int) = apply {
        // An unknown value keeps the current category: 5 leaves TIME_SECOND in place, while 3
        // gives REAL_TIME.
        uploadCategory = UPLOAD_CATEGORY.values().firstOrNull { it.value == value } ?: uploadCategory
    }

    /** 每批上传条数 */
    fun setFlushBulkSize(size: Int) = apply { KsTrackerDelegate.uploadCount = size }

    /** 最多缓存条数 */
    fun setMaxCacheSize(size: Int) = apply { KsTrackerDelegate.maxCount = size }

    fun setSeconds(seconds: Int) = apply { mSeconds = seconds }

    fun initializeDb(context: Context) = apply { LitePal.initialize(context) }
}
