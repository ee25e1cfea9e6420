/*
 * Holds one app-supplied TheForceSystemConfig in a process-wide singleton and forwards each query
 * to it. init must run before any getter, because every getter passes through checkConfig, which
 * throws when no config is stored. Each getter reads the config property anew on every call.
 */
package com.ks.component.thesysforce.delegate

import com.google.gson.JsonObject

import java.io.File

/**
 * 原力系统的代理
 */
object TheForceSystemDelegate {
    private var config: TheForceSystemConfig? = null
    private var isInit = false
    /**
     * Only the first call stores a config; later calls return at once, so the first configuration
     * stays for the life of the process.
     */
    fun init(config: TheForceSystemConfig) {
        if (isInit) {
            return
        }
        this.config = config
        isInit = true
    }

    /**
     * Returns the stored config, or throws a RuntimeException whose message asks the caller to
     * call init first.
     */
    fun checkConfig(): TheForceSystemConfig {
        return config ?: throw
            RuntimeException("请先调用 TheForceSystemDelegate.init(config: TheForceSystemConfig) 初始化 原力系统代理")
    }

    fun getVersionName(): String {
        return checkConfig().versionName
    }

    fun webviewResourceOptimization(createJson: JsonObject) {
        checkConfig().webviewResourceOptimization(createJson)
    }

    fun getTheForceRootFile(): File {
        return checkConfig().theForceRootFile
    }

    fun getNeedCheckLocalSourceFile(): List<File> {
        return checkConfig().needCheckLocalSourceFile
    }

    fun getAppName(): String {
        return checkConfig().appName
    }

    fun getH5Host(): String {
        return checkConfig().h5Host
    }

    interface TheForceSystemConfig {
        /**
         * 获取原力系统的根目录
         * @return File
         */
        val theForceRootFile: File

        /**
         * 获取离线资源目录
         * @return List<File>
         */
        val needCheckLocalSourceFile: List<File>

        /**
         * 获取 App 的缩写字符串
         * @return String
         */
        val appName: String

        /**
         * 需要更新的 H5 主机地址
         * @return String
         */
        val h5Host: String

        /**
         * 当前 App 的版本号
         * @return String
         */
        val versionName: String

        /**
         * webview 资源优化
         * @param createJson JsonObject
         */
        fun webviewResourceOptimization(createJson: JsonObject)
    }
}
