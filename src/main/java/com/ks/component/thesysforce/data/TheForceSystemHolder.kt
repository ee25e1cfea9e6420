/*
 * Lazily creates one shared TheForceSystemRepository on first use and passes the patch check and
 * the result upload to it as suspend calls.
 */
package com.ks.component.thesysforce.data

object TheForceSystemHolder {
    private val trackerRepository : TheForceSystemRepository by lazy { TheForceSystemRepository() }

    /**
     * 差分包校验接口
     */
    suspend fun webviewPatchCheck(md5 : String?) = trackerRepository.webviewPatchCheck(md5)

    /**
     * 上传下载或补丁结果
     */
    suspend fun uploadDownloadOrPatchResult(appVersion: String?, platForm: String?, packageMD5: String? , patchMD5: String?, result: Int) =  trackerRepository.uploadDownloadOrPatchResult(appVersion, platForm, packageMD5, patchMD5, result)
}
