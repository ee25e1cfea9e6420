/*
 * Keeps a local web-page zip up to date and unpacks it into webPage/ksUnZip. onHandleIntent makes
 * sure a base app.zip exists, sends its MD5 to a server check, and then does one of three things:
 * unzips the local zip, downloads a full package, or downloads a binary patch and applies it to
 * the local zip. Each download or patch is checked against an MD5 from the check result before it
 * is used. The fields mLocalAppZipMd5 and mPatchMd5 carry state between these steps and are read
 * when the outcome is reported. The work runs in GlobalScope coroutines and download callbacks, so
 * it can continue after onHandleIntent returns.
 */
package com.ks.component.thesysforce.service

import android.content.Context
import android.content.Intent
import android.app.IntentService
import android.text.TextUtils

import com.google.gson.JsonObject
import com.ks.component.thesysforce.constant.ConstantUtil
import com.ks.component.thesysforce.data.TheForceSystemBean
import com.ks.component.thesysforce.data.TheForceSystemHolder
import com.ks.component.thesysforce.delegate.TheForceSystemDelegate
import com.ks.component.thesysforce.utils.TheForceFileUtils
import com.ks.frame.download.DownloadLoader
import com.ks.frame.download.listener.DownloadListener
import com.ks.frame.net.bean.KsResult
import com.ks.ksbsdiff.KsBsDiffPatcher

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * 下载webview包或差分包
 */
class DownloadWebViewPatchService : IntentService("DownloadWebviewPatch") {
    /**
     * Null until onHandleIntent sets it. Every file this service reads or writes lives under this
     * directory.
     */
    private var mTheForceRootFile // 专属于当前系统的根目录
            : File? = null

    //h5目录
    private var h5PageDir: File? = null

    //h5解压目录
    private var webSourceZipDir: File? = null
    /**
     * First holds the expected package MD5 from the check result, then is overwritten in unzip
     * with the MD5 of the zip actually unpacked. It is sent when the result is reported.
     */
    private var mLocalAppZipMd5: String? = null

    //补丁包的md5
    private var mPatchMd5: String? = null

    /**
     * Lets isServiceCreated see that an instance exists.
     */
    override fun onCreate() {
        super.onCreate()
        mInstance = this
    }

    /**
     * Clears the instance so isServiceCreated returns false after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        mInstance = null
    }

    override fun onHandleIntent(intent: Intent?) {
        mTheForceRootFile = TheForceSystemDelegate.getTheForceRootFile()
        h5PageDir = File(mTheForceRootFile, "webPage")
        if (h5PageDir != null) {
            if (!h5PageDir!!.exists()) {
                h5PageDir!!.mkdirs()
            }
        }
        // The unzip target sits inside webPage and is deleted and rebuilt on every unzip.
        webSourceZipDir = File("${h5PageDir?.absolutePath}/ksUnZip")
        val localAppFile = File(mTheForceRootFile, "app.zip")
        // On first run the bundled asset is copied here, so there is always a base zip to hash,
        // unzip or patch.
        if (!localAppFile.exists()) {
            TheForceFileUtils.copyAssetFile(application.assets, "app.zip", localAppFile)
        }
        // Computed synchronously before the coroutine starts and passed to the server check.
        val localAppZipMd5 = TheForceFileUtils.md5(localAppFile)
        GlobalScope.launch (Dispatchers.IO){
            val webviewPatchCheck = TheForceSystemHolder.webviewPatchCheck(localAppZipMd5)

            // Only a Success whose isOk() is true is acted on. An Error reports failure, and any
            // other result does nothing.
            if (webviewPatchCheck is KsResult.Success<*>) {
                if (webviewPatchCheck.isOk()) {
                    val report = webviewPatchCheck.data as TheForceSystemBean?
                    if (report != null) {
                        ConstantUtil.THE_FORCE_SYSTEM_DATA = report
                        // Case selection: a non-empty packageDownloadUrl means a full download.
                        // Otherwise, a missing patchMD5 or patchDownloadUrl means the local zip is
                        // simply unpacked. For example, url "" with patchMD5 "x" and a patch URL
                        // takes the patch path.
                        if (TextUtils.isEmpty(report.packageDownloadUrl)) {
                            if (TextUtils.isEmpty(report.patchMD5)
                                || TextUtils.isEmpty(report.patchDownloadUrl)
                            ) {
                                // unzip is a suspend function and can be called directly here
                                // because this runs inside the coroutine.
                                unzip(localAppFile)
                            } else {
                                //走差分逻辑
                                mPatchMd5 = report.patchMD5
                                // Stored as the expected package MD5 for the report. unzip later
                                // replaces it with the real hash.
                                mLocalAppZipMd5 = report.packageMD5
                                report.patchMD5?.let { patchMD5 ->
                                    report.patchDownloadUrl?.let { patchDownloadUrl ->
                                        downloadPathFromNet(
                                            patchMD5,
                                            patchDownloadUrl,
                                            localAppFile
                                        )
                                    }
                                }
                            }
                        } else {
                            mLocalAppZipMd5 = report.packageMD5
                            downloadBaseZip(report.packageDownloadUrl)
                        }
                    }

                }
            } else if (webviewPatchCheck is KsResult.Error){
                // Reported with result 0. The helper drops the report if either MD5 field is still
                // empty.
                uploadDownloadOrPatchResult(true, 0)
            }
        }
    }

    /**
     * 下载基包
     */
    private fun downloadBaseZip(packageDownloadUrl: String?) {
        if (mTheForceRootFile == null || mTheForceRootFile!!.absolutePath == null || packageDownloadUrl == null) {
            return
        }
        val finalPackageDownloadUrl: String = packageDownloadUrl
        // Captured now, so the callback compares against the value from this check even if the
        // field changes later.
        val expectedPackageMd5 = mLocalAppZipMd5
        DownloadLoader.downloadFile(
            finalPackageDownloadUrl,
            mTheForceRootFile!!.absolutePath,
            "app.zip",
            object : DownloadListener {
                override fun onFail(msg: String){
                    uploadDownloadOrPatchResult(true, 0)
                }

                override fun onSuccess(path: String) {
                    val downloadedFile = File(path)
                    val md5 = TheForceFileUtils.md5(downloadedFile)
                    // The download is rejected if the expected or actual MD5 is empty or if they
                    // differ. The file is then deleted and the failure reported.
                    if (TextUtils.isEmpty(expectedPackageMd5) || TextUtils.isEmpty(md5)
                        || !TextUtils.equals(md5, expectedPackageMd5)
                    ) {
                        if (downloadedFile.exists()) {
                            downloadedFile.delete()
                        }
                        uploadDownloadOrPatchResult(true, 0)
                        return
                    }
                    // The callback is not a coroutine, so a new one is launched to call the
                    // suspend unzip.
                    GlobalScope.launch(Dispatchers.IO){
                        unzip(downloadedFile)
                    }
                }

                override fun onProgress(i: Int)
                {}
            })
    }

    /**
     * 解压
     */
    suspend fun unzip(outPutFile: File?) {
        // If onHandleIntent has not set the directory, nothing is unpacked.
        if (webSourceZipDir != null) {
            // Old contents are removed first so files from a previous version do not remain. A
            // delete failure is only logged.
            try {
                if (webSourceZipDir!!.exists()) {
                    TheForceFileUtils.delete(webSourceZipDir!!.absolutePath)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            webSourceZipDir!!.mkdirs()
            // Records the hash of the zip actually unpacked, so the later report describes it.
            mLocalAppZipMd5 =
                if (outPutFile != null) TheForceFileUtils.md5(outPutFile) else null
            val target = webSourceZipDir!!.absolutePath
            TheForceFileUtils.unZip(outPutFile!!, target)
        }
    }

    /**
     * 上报完成接口
     *
     * @param fromNet 是否从服务端下载的
     * @param result  结果
     */
    fun uploadDownloadOrPatchResult(fromNet: Boolean, result: Int) {
        // Results from a cached patch (fromNet false) are never reported.
        if (!fromNet) return
        val currentVerName = TheForceSystemDelegate.getVersionName()
        val packageMD5 = mLocalAppZipMd5
        val patchMD5 = mPatchMd5
        // Both MD5s are required. If either is missing, neither the upload nor the delegate call
        // happens.
        if (TextUtils.isEmpty(packageMD5) || TextUtils.isEmpty(patchMD5)
        ) {
            return
        }
        // The upload runs in the background, while the delegate call below runs at once on the
        // caller's thread.
        GlobalScope.launch(Dispatchers.IO) {
            TheForceSystemHolder.uploadDownloadOrPatchResult(
                currentVerName,
                "Android",
                packageMD5,
                patchMD5,
                result
            )
        }

        TheForceSystemDelegate.webviewResourceOptimization(createJson(result))
    }

    /**
     * 如果从网络上下载补丁包
     */
    private fun downloadPathFromNet(
        patchMD5: String,
        downloadPatchUrl: String,
        localAppFile: File
    ) {
        // The downloaded patch is cached under the root as "patch".
        val patchFile = File(mTheForceRootFile, "patch")
        // false means a cached patch with a matching MD5 already exists. It is applied directly
        // with fromNet false, so no report is sent.
        if (!checkDownloadPatch(patchFile, patchMD5)) {
            updateLocalRes(patchFile, patchMD5, localAppFile, false)
            return
        }
        if (mTheForceRootFile == null || mTheForceRootFile!!.absolutePath == null) {
            return
        }
        DownloadLoader.downloadFile(downloadPatchUrl,
            mTheForceRootFile!!.absolutePath,
            "patch",
            object : DownloadListener {
                override fun onProgress(i: Int) {

                }

                override fun onFail(msg: String) {
                    uploadDownloadOrPatchResult(true, 0)
                }

                // The downloaded patch is verified and applied. This is the only patch path that
                // reports (fromNet true).
                override fun onSuccess(path: String) {
                    updateLocalRes(File(path), patchMD5, localAppFile, true)
                }

            })
    }

    /**
     * 校验本地缓存的补丁包，返回是否需要重新下载
     */
    private fun checkDownloadPatch(pathcFile: File, patchMD5: String): Boolean {
        // Returns false only when the file exists and its MD5 equals patchMD5. A mismatched file
        // is deleted and true is returned, so a fresh download follows.
        if (pathcFile.exists()) {
            val md5 = TheForceFileUtils.md5(pathcFile)
            if (TextUtils.isEmpty(md5) || !TextUtils.equals(
                    md5,
                    patchMD5
                )
            ) {
                pathcFile.delete()
            } else {
                return false
            }
        }
        return true
    }

    /**
     * 校验并更新补丁更新
     */
    private fun updateLocalRes(
        path: File,
        patchMD5: String,
        localAppFile: File,
        fromNet: Boolean
    ) {
        if (!path.exists()) {
            return
        }
        val md5 = TheForceFileUtils.md5(path)
        // A missing or mismatched hash deletes the patch and stops without reporting.
        if (TextUtils.isEmpty(md5) || !TextUtils.equals(md5, patchMD5)) {
            if (path.exists()) {
                path.delete()
            }
            return
        }
        // Builds webPage/newapp.zip from the local zip plus the patch.
        val ksBsDiffFile = ksbsDiffPatch(localAppFile, path)
        // If the patcher produced no file, nothing is unpacked or replaced.
        if (!ksBsDiffFile.exists()) {
            return
        }
        GlobalScope.launch(Dispatchers.IO){
            // Awaiting makes sure unpacking finishes before the patched zip is moved.
            async { unzip(ksBsDiffFile) }.await()
            if (!ksBsDiffFile.exists()) {
                return@launch
            }
            // The patched zip replaces the base, so the next check hashes the new version.
            localAppFile.delete()
            ksBsDiffFile.renameTo(localAppFile)
            // Result 1 marks a successful patch.
            uploadDownloadOrPatchResult(fromNet, 1)
        }


    }

    /**
     * 差分更新
     */
    private fun ksbsDiffPatch(localAppFile: File, patchFile: File): File {
        if (h5PageDir != null && !h5PageDir!!.exists()) {
            h5PageDir!!.mkdirs()
        }
        // The output path is fixed, so each patch run overwrites the previous output.
        val outPutFile = File(h5PageDir, "newapp.zip")
        KsBsDiffPatcher.ksBsPatch(
            localAppFile.absolutePath,
            patchFile.absolutePath,
            outPutFile.absolutePath
        )
        return outPutFile
    }

    /**
     * Uses the current field values, so it matches whatever unzip last recorded.
     */
    private fun createJson(result: Int): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("packageMD5", mLocalAppZipMd5)
        jsonObject.addProperty("patchMD5", mPatchMd5)
        jsonObject.addProperty("result", result)
        return jsonObject
    }

    /**
     * Always true. It only gives isServiceCreated something to call on the instance.
     */
    private fun ping(): Boolean {
        return true
    }

    companion object {
        private var mInstance: DownloadWebViewPatchService? = null
        /**
         * 启动
         */
        @JvmStatic
        fun start(mContext: Context) {
            try {
                // The service is started only while the app is in the foreground. Exceptions from
                // starting it are logged and swallowed.
                if (ConstantUtil.isAppInForground(mContext)) {
                    mContext.startService(Intent(mContext, DownloadWebViewPatchService::class.java))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        val isServiceCreated: Boolean
            get() {
                try {
                    // True from onCreate until onDestroy, while mInstance is set.
                    return if (mInstance != null && mInstance!!.ping()) {
                        true
                    } else false
                } catch (e: NullPointerException) {
                }
                return false
            }
    }
}
