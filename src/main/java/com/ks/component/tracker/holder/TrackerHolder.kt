/*
 * Uploads tracker data through the repository, JSON-encoding the string first when
 * KsTrackerDataUtils.hasLower returns false.
 */
package com.ks.component.tracker.holder

import com.google.gson.Gson
import com.ks.component.tracker.data.repository.TrackerRepository
import com.ks.component.tracker.utils.KsTrackerDataUtils
import com.ks.frame.net.bean.KsResult

object TrackerHolder {
    private val trackerRepository by lazy { TrackerRepository() }

    suspend fun accessLogs(data: String):KsResult<Any> {
        val s = if (!KsTrackerDataUtils.hasLower(data)) Gson().toJson(data) else data
        // Each call overwrites the saved request body.
        requestContent = s
        return trackerRepository.upLoadTrackerData(requestContent)
    }

    private lateinit var requestContent: String

}
