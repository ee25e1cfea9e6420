/*
 * Builds a JSON record for each analytics event on a background task queue, then either sends it
 * at once or buffers it for batched upload. Buffered events wait in an in-memory list that is
 * written to the LitePal database in groups of five. Uploads read at most
 * KsTrackerDelegate.uploadCount rows, send them through TrackerHolder.accessLogs and delete them
 * only on an ok Success. A main-looper Handler starts uploads, fed by a daemon Timer or by one
 * message at init. init must run first: before it, trackEvent does nothing, and later paths
 * dereference config with !!.
 */
package com.ks.component.tracker

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.ks.component.tracker.db.TrackerDb
import com.ks.component.tracker.delegate.KsTrackerDelegate
import com.ks.component.tracker.holder.TrackerHolder
import com.ks.component.tracker.manager.KsTrackTaskManager
import com.ks.component.tracker.manager.KsTrackTaskThread
import com.ks.component.tracker.utils.Base64Local
import com.ks.component.tracker.utils.KsTrackerDataUtils
import com.ks.component.tracker.utils.LogUtil
import com.ks.component.tracker.utils.TimeDateUtils
import com.ks.frame.net.bean.KsResult
import java.nio.charset.Charset
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

/**
 * Singleton: the private constructor leaves the SingletonHolder instance as the only one.
 */
class Tracker private constructor() {
    companion object {
        val instance = SingletonHolder.holder
    }

    private object SingletonHolder {
        val holder = Tracker()
    }

    /**
     * Starts false and init leaves it so, so uploadEventInfo and asyncDataBackground do nothing
     * until startTrackThread runs.
     */
    private var strategyStarted = false
    private var mKsTrackTaskThread: KsTrackTaskThread? = null
    private var mTrackTaskManager: KsTrackTaskManager? = null
    private var mContext: Context? = null
    private var config: KsTrackConfiguration? = null
    private val UPLOAD_EVENT_WHAT = 1
    private val TIMER_WHAT = 2
    /**
     * Daemon timer; cancelled in stopTrackThread and replaced by a new one in startTrackThread.
     */
    private var mTimer = Timer(true)
    /**
     * A cancelled java.util.Timer cannot schedule again, so this flag tells startTrackThread to
     * build a fresh one.
     */
    private var timerCancelled = false
    /**
     * Allows one batch upload at a time; a list arriving while one is in flight is dropped, and
     * its rows stay stored for a later trigger.
     */
    private val mUploading = AtomicBoolean(false)
    /**
     * Events not yet written to the database; flushed at five, or by asyncDataByExit and
     * asyncDataBackground.
     */
    private val mTrackerDbs: MutableList<TrackerDb> = mutableListOf()
    /**
     * Real-time events, kept only in memory and guarded by their own monitor; every send carries
     * the whole list.
     */
    private var mTrackerRealDbs: MutableList<TrackerDb> = mutableListOf()

    /**
     * Both message kinds do the same thing, so each timed or launch trigger starts uploadEventInfo
     * on the main thread.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == UPLOAD_EVENT_WHAT) {
                uploadEventInfo()
            } else if (msg.what == TIMER_WHAT) {
                uploadEventInfo()
            }
        }
    }

    /**
     * setTrackerConfig must come before uploadStrategy, which reads config with !!.
     */
    fun init(context: Application, config: KsTrackConfiguration?) =
        config?.run {
            mContext = context
            mTrackTaskManager = KsTrackTaskManager.getInstance()
            mKsTrackTaskThread = KsTrackTaskThread()
            Thread(mKsTrackTaskThread, "TrackThread").start()
            setTrackerConfig(this)
            uploadStrategy()
        } ?: throw IllegalArgumentException("config can't be null")

    /**
     * Prunes only once the row count reaches logMaxCount; with logMaxCount 500, a table of 499
     * rows is untouched. The delete runs asynchronously against the cutoff from
     * TimeDateUtils.getOldDate(0).
     */
    fun asyncData(logMaxCount: Int) {
        if (LitePal.count(TrackerDb::class.java) >= logMaxCount)
            LitePal.deleteAllAsync(
                TrackerDb::class.java,
                "eventTime <= ?",
                TimeDateUtils.getOldDate(0).toString()
            )
    }

    private fun uploadStrategy() {
        when (config!!.getUploadCategory()) {
            UPLOAD_CATEGORY.TIME_SECOND -> {
                // No initial delay, then a period of seconds * 1000 ms, so seconds = 30 fires
                // every 30000 ms. This TimerTask instance can be scheduled only once, which is why
                // startTrackThread builds a new one.
                mTimer.schedule(task, 0, (config!!.seconds * 1000).toLong())
            }

            UPLOAD_CATEGORY.NEXT_LAUNCH -> {
                // A single upload attempt at init, still subject to the strategyStarted check in
                // uploadEventInfo.
                handler.sendEmptyMessage(UPLOAD_EVENT_WHAT)
            }

            else -> {
            }
        }
    }

    private fun setTrackerConfig(config: KsTrackConfiguration?) {
        config?.let {
            this.config = config
        }
    }

    private val task: TimerTask = object : TimerTask() {
        override fun run() {
            handler.sendEmptyMessage(TIMER_WHAT)
        }
    }

    fun trackEvent(
        page: String,
        eventName: String,
        source: String,
        properties: JSONObject?,
        project: String = "Android",
        realTime: Boolean = false
    ) {
        // The record is built on the task manager's thread, not the caller's.
        mTrackTaskManager?.addTrackEventTask(Runnable {
            var data = ""
            try {
                val jsonObject = JSONObject()
                // The fixed keys are put after the merge, so they win over any merged key of the
                // same name.
                KsTrackerDelegate.commonProperties?.let { it1 ->
                    KsTrackerDataUtils.mergeJSONObject(it1, jsonObject)
                }
                // Properties are reformatted and Base64-encoded as UTF-8; null properties give an
                // empty param.
                val encodeParam = properties?.run {
                    val src = KsTrackerDataUtils.formatJson(this.toString()).toString()
                    Base64Local.encode(src.toByteArray(Charset.forName("UTF-8")))
                } ?: ""
                jsonObject.put("event", eventName)
                jsonObject.put("eventTime", System.currentTimeMillis())
                jsonObject.put("project", project)
                jsonObject.put("page", page)
                jsonObject.put("source", source)
                jsonObject.put("param", encodeParam)
                data = KsTrackerDataUtils.formatJson(jsonObject.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                if (eventName.isNotEmpty() && data.isNotEmpty()) {
                    // realTime bypasses the configured strategy; addEvent also routes here under
                    // REAL_TIME.
                    if (realTime) {
                        commitRealTimeEvent(eventName, data)
                    } else {
                        addEvent(eventName, data)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        })
    }

    private fun addEvent(eventName: String, data: String) {
        // NEXT_CACHE passes UPLOAD_EVENT_WHAT so addData also uploads at once; the timed and
        // launch strategies only buffer.
        when (config!!.getUploadCategory()) {
            UPLOAD_CATEGORY.REAL_TIME -> {
                commitRealTimeEvent(eventName, data)
            }

            UPLOAD_CATEGORY.NEXT_CACHE -> {
                addData(eventName, data, UPLOAD_EVENT_WHAT)
            }

            UPLOAD_CATEGORY.NEXT_LAUNCH, UPLOAD_CATEGORY.TIME_SECOND -> {
                addData(eventName, data, TIMER_WHAT)
            }

            else -> {
            }
        }
    }

    private fun addData(
        eventName: String,
        data: String,
        type: Int
    ) {
        mTrackerDbs.add(
            TrackerDb(
                eventName,
                data,
                System.currentTimeMillis().toString()
            )
        )
        // The fourth event stays in memory only; the fifth writes all five synchronously and
        // clears the list.
        if (mTrackerDbs.size >= 5) {
            LitePal.saveAll(mTrackerDbs)
            mTrackerDbs.removeAll(mTrackerDbs)
        }
        // Timer and launch strategies upload on their own schedule
        if (type == TIMER_WHAT) {
            return
        }
        // The read covers stored rows only, so up to four events still in memory are left out of
        // this upload.
        LitePal.limit(KsTrackerDelegate.uploadCount)
            .findAsync(TrackerDb::class.java)
            .listen(object : FindMultiCallback<TrackerDb> {
                override fun onFinish(list: List<TrackerDb>) {
                    if (list.isNotEmpty()) uploadData(list)
                }
            })
    }

    /**
     * Saves a copy, so clearing the list right away does not affect the asynchronous save.
     */
    fun asyncDataByExit() {
        if (mTrackerDbs.size > 0) {
            LitePal.saveAllAsync(mTrackerDbs.toList())
            mTrackerDbs.removeAll(mTrackerDbs)
        }
    }

    fun asyncDataBackground() {
        // Needs both pending events and a started strategy; otherwise the buffer is kept.
        if (mTrackerDbs.size > 0 && strategyStarted) {
            LitePal.saveAllAsync(mTrackerDbs.toList())
            mTrackerDbs.removeAll(mTrackerDbs)
            LitePal.limit(KsTrackerDelegate.uploadCount)
                .findAsync(TrackerDb::class.java)
                .listen(object : FindMultiCallback<TrackerDb> {
                    override fun onFinish(list: List<TrackerDb>) {
                        if (list.isNotEmpty()) uploadData(list)
                    }
                })
        }
    }

    fun uploadEventInfo() {
        if (strategyStarted) {
            LitePal.limit(KsTrackerDelegate.uploadCount)
                .findAsync(TrackerDb::class.java)
                .listen(object : FindMultiCallback<TrackerDb> {
                    override fun onFinish(list: List<TrackerDb>) {
                        if (list.isNotEmpty()) uploadData(list)
                    }
                })
        }
    }

    /**
     * Each row's JSON gets currSize, the batch size, and notSendSize, the total stored count. A
     * batch of 20 with 35 rows stored gives 20 and 35. On a non-ok or Error result, no rows are
     * deleted, so they are read again by a later upload.
     */
    private fun uploadData(datas: List<TrackerDb>) {
        if (!mUploading.compareAndSet(false, true)) return
        GlobalScope.launch(IO) {
            val currSize = datas.size
            val notSendSize = getTrackerDBCount()
            datas.forEach {
                val data = it.userData
                val jsonObject = JSONObject(data)
                jsonObject.put("currSize", currSize)
                jsonObject.put("notSendSize", notSendSize)
                it.userData = jsonObject.toString()
            }
            // The payload is the list's toString, so its format comes from TrackerDb.toString.
            val result = TrackerHolder.accessLogs(datas.toString())
            when (result) {
                is KsResult.Success -> {
                    if (result.isOk()) {
                        withContext(IO) {
                            datas.forEach {
                                it.delete()
                            }
                            LogUtil.e("上传策略点成功")
                        }
                    } else return@launch
                }

                is KsResult.Error -> {
                    LogUtil.e("上传策略点失败")
                    return@launch
                }

                else -> return@launch
            }
        }.invokeOnCompletion { mUploading.set(false) }
    }

    private fun uploadRealData(data: String) {
        // Snapshot taken before the request, so events added while it runs survive the removal and
        // go out with the next send.
        val sent = mTrackerRealDbs.toList()
        GlobalScope.launch(IO) {
            val result = TrackerHolder.accessLogs(data)
            when (result) {
                is KsResult.Success -> {
                    if (result.isOk()) {
                        // Only the events in this upload are removed, under the same lock that
                        // commitRealTimeEvent adds with.
                        synchronized(mTrackerRealDbs) { mTrackerRealDbs.removeAll(sent) }
                        LogUtil.e("上传实时点成功")
                    } else return@launch
                }

                is KsResult.Error -> {
                    LogUtil.e("上传实时点失败")
                    return@launch
                }

                else -> return@launch
            }
        }
    }

    /**
     * The add and the send happen under one lock. After two failed sends, a third call sends three
     * events.
     */
    fun commitRealTimeEvent(eventName: String, s: String) = synchronized(mTrackerRealDbs) {
        mTrackerRealDbs.add(
            TrackerDb(
                eventName,
                s,
                System.currentTimeMillis().toString()
            )
        )
        uploadRealData(mTrackerRealDbs.toString())
    }

    /**
     * Stops the consumer thread and the timer; neither in-memory list is flushed here.
     */
    fun stopTrackThread() {
        strategyStarted = false
        if (mKsTrackTaskThread != null) {
            if (!mKsTrackTaskThread!!.isStopped) {
                mKsTrackTaskThread!!.stop()
            }
        }
        mTimer.cancel()
        timerCancelled = true
    }

    val isStartTrack get() = strategyStarted

    fun startTrackThread() {
        strategyStarted = true
        // The timer is rebuilt only after a stop and only for TIME_SECOND; this runs before the
        // early return below, so it is not skipped.
        if (timerCancelled && config?.getUploadCategory() == UPLOAD_CATEGORY.TIME_SECOND) {
            timerCancelled = false
            mTimer = Timer(true)
            mTimer.schedule(object : TimerTask() {
                override fun run() {
                    handler.sendEmptyMessage(TIMER_WHAT)
                }
            }, 0, (config!!.seconds * 1000).toLong())
        }
        // A thread that is still running is reused rather than duplicated.
        if (mKsTrackTaskThread != null) {
            if (!mKsTrackTaskThread!!.isStopped) {
                return
            }
        }
        mKsTrackTaskThread = KsTrackTaskThread()
        val trackerThread = Thread(mKsTrackTaskThread)
        trackerThread.start()
    }

    /**
     * A synchronous count; uploadData calls it from its IO coroutine.
     */
    fun getTrackerDBCount() = LitePal.count(TrackerDb::class.java)
}
