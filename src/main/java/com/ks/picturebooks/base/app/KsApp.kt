/*
 * Base application class that keeps a static reference to itself and installs AppExceptionHandler
 * as its exception handler. It loads the Mitt SDK as soon as a base context is attached.
 * initMainProcessTask sets up disk storage, console and file logging, and a session id taken from
 * corrected time. initImageLoader configures Glide-based image loading, and onTrimMemory passes
 * memory-trim levels on to that loader.
 */
package com.ks.picturebooks.base.app

import android.content.Context
import com.google.gson.Gson
import com.ks.frame.base.BaseApplication
import com.ks.frame.base.ExceptionHandler
import com.ks.frame.disk.DiskManager
import com.ks.frame.disk.IDiskManager
import com.ks.frame.image.GlideLoader
import com.ks.frame.imageload.ImageLoaderConfig
import com.ks.frame.imageload.KsLoader
import com.ks.frame.imageload.LoaderEnum
import com.ks.frame.interceptor.utils.DiffTimeUtils
import com.ks.frame.log.KsConsolePrinter
import com.ks.frame.log.KsFilePrinter
import com.ks.frame.log.KsLogConfig
import com.ks.frame.log.KsLogManager
import com.ks.frame.miit.KsMiitHelper
import com.ks.picturebooks.base.exception.AppExceptionHandler
import java.util.Random
import kotlin.properties.Delegates

abstract class KsApp : BaseApplication() {
    companion object {
        @JvmField
        var mInstance: Context? = null

        const val KEY_FROM_ACTIVITY = "key_origin_activity"
        /**
         * Backed by Delegates.notNull, so reading sid before initSidYouh has run throws
         * IllegalStateException.
         */
        var sid: Long by Delegates.notNull()

        var instance: KsApp by Delegates.notNull()
    }


    override fun onCreate() {

        // Set before super.onCreate so that instance is already readable during the base class's
        // onCreate.
        instance = this
        super.onCreate()
    }

    override fun getApplicationContext(): Context {
        return super.getApplicationContext()
    }

    override fun getExceptionHandle(exceptionHandler: Thread.UncaughtExceptionHandler?): ExceptionHandler? {
        return AppExceptionHandler(exceptionHandler)
    }

    override fun initMainProcessTask() {
        // Must run before initLog, which asks DiskManager for its log directory.
        DiskManager.init(this)
        initLog()
        initSidYouh()
    }

    override fun initInMainAsyn() {
    }

    /**
     * 图片加载器
     */
    fun initImageLoader() {
        val config = ImageLoaderConfig.Builder()
                .addImageLodaer(LoaderEnum.GLIDE, GlideLoader())
                .diskCacheDir(DiskManager.getInstance().getDirType(IDiskManager.DIR_TYPE_PIC_CACHE).getAbsolutPath())
                .maxDiskSize(80 * 1024 * 1024)
                .openUrlConvert()
                .qualityConfig(ImageQualityConfig)
                .isUseWebP(true)
                .maxMemorySize(50 * 1024 * 1024)
                .build()
        KsLoader.init(this, config)
    }

    /**
     * 由校正后的时间加随机偏移生成 sid
     */
    private fun initSidYouh() {
        // nextInt(800) yields 0 to 799, so sr lies in 100 to 899. With a current time of 1,000,000
        // ms, a diff of 0 and sr of 250, sid becomes 1,000,250.
        val sr = Random().nextInt(800) + 100
        sid = (System.currentTimeMillis() + DiffTimeUtils.getDiffMs() + sr)
    }

    override fun initInOtherPocess() {

    }

    override fun initInAllProcess() {
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        KsLoader.onTrim(level)
    }

    private fun initLog() {
        KsLogManager.init(object : KsLogConfig() {
            // 日志格式化后，是否带上线程信息
            override fun includeThread(): Boolean = true

            // 注入自定义的 JSON 格式化方式
            override fun injectJsonParser(): JsonParser {
                return JsonParser { src -> Gson().toJson(src) }
            }
        },
                KsConsolePrinter(),
                KsFilePrinter.getInstance(DiskManager.getInstance().logDir, 100))        // 指定日志输出方式
    }


    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        KsMiitHelper.loadMittSdk(base!!)
    }

    open fun initRn() {
    }
}
