/*
 * Routes a share request from a caller to a platform implementation through an intermediate
 * activity. share() resolves the IShare through the registered provider and reports unsupported
 * content or an unknown platform through the callback. Otherwise it stores the platform, the param
 * and the callback in this object's fields and starts _KShareActivity, which later calls
 * callShare. callShare reads those fields, makes sure the platform app is installed and dispatches
 * on the ShareParam subtype. Because the request lives in single shared fields, a second share()
 * before completion overwrites the first, and release() clears it.
 */
package com.ks.frame.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import kotlin.jvm.JvmStatic

object KsShare {

    private var provide: IShareProvide? = null
    private var shareConfig: ShareConfig? = null
    /**
     * Set at the start of every share() call, even one that fails, and not cleared by release(),
     * so the later failure reports can still name the platform.
     */
    var mPlatformType: Int? = null
    @JvmField
    var mShareParam: ShareParam? = null
    @JvmField
    var mShare: IShare? = null
    @JvmField
    var mCallback: ShareCallback? = null


    @JvmStatic
    fun setConfig(config: ShareConfig) {
        shareConfig = config
    }

    @JvmStatic
    fun setShareProvider(provider: IShareProvide) {
        provide = provider
    }

    fun share(activity: Activity, @SharePlatType platformType: Int, shareParam: ShareParam, callback: ShareCallback?) {
        ShareLog.i("out call share")
        mPlatformType = platformType
        provide?.let {
            val share = it.getShare(platformType)
            share?.let {
                // Support is checked before the activity starts, so unsupported content never
                // opens the share page.
                if (!it.isShareContentSupport(shareParam.contentType)) {
                    ShareLog.e("share content not support plat is ${it.name()} ")
                    callback?.onNotSupport(it, shareParam)
                    return
                }
            }
            if (share == null) {
                callback?.onfail(platformType, "share platform not found please regist")
                return
            }
            mShare = share
            mShareParam = shareParam
            mCallback = callback
            ShareLog.i("out call share to start ShareActivity")
            // The fields above must be set first, because callShare reads them once the activity
            // runs.
            _KShareActivity.start(activity)
        } ?: run {
            callback?.let {
                ShareLog.e("没有设置 share 提供器 ")
                it.onfail(platformType, "share factory not set ")
            }
        }

    }

    // 由分享页调用，检查平台状态后执行实际的分享
    @JvmStatic
    internal fun callShare(activity: _KShareActivity) {
        ShareLog.i("callShare")
        mShareParam?.let {
            mShare?.apply {
                mCallback?.onStart(this.platformType())
                // If the app is not installed, the platform is initialised with the stored config
                // and checked again; setConfig must have been called first, or shareConfig!!
                // throws.
                if (!isInstall()) {
                    mShare?.init(activity, shareConfig!!)
                    if (!isInstall()) {
                        mCallback?.onfail(mPlatformType!!, "Share plat app not install ")
                        activity.finish()
                        release()
                        return
                    }
                }
            } ?: kotlin.run {
                ShareLog.i("no share platform")
                mCallback?.onfail(mPlatformType!!, "not  share platform ")
                release()
                return
            }

            // Attaches the share activity to the param before it is dispatched to the platform.
            it.activity = activity

            ShareLog.i("callPlatShare")

            when (it) {
                is ShareParam.ShareMiniProgram -> {
                    mShare?.shareMiniProgram(it, mCallback)
                }
                is ShareParam.ShareText -> {
                    mShare?.shareText(it, mCallback)
                }
                is ShareParam.ShareImage -> {
                    mShare?.shareImg(it, mCallback)

                }
                is ShareParam.ShareVideo -> {
                    mShare?.shareVideo(it, mCallback)

                }
                is ShareParam.ShareAudio -> {
                    mShare?.shareAudio(it, mCallback)

                }
                is ShareParam.ShareFile -> {
                    mShare?.shareFile(it, mCallback)

                }
                is ShareParam.ShareH5 -> {
                    mShare?.shareH5(it, mCallback)
                }
            }
        } ?: let {
            mCallback?.onfail(mPlatformType!!, "not find share content ")
            activity.finish()
            release()
        }
    }

    /**
     * Returns false when no provider is set or the provider has no implementation for the type;
     * unlike callShare, it does not try init first.
     */
    fun isInstalled(@SharePlatType sharePlatType: Int): Boolean {
        provide?.let {
            val share = it.getShare(sharePlatType)
            share?.let {
                return it.isInstall()
            }
        }
        return false
    }

    @JvmStatic
    fun handleResult(intent: Intent, activity: Activity) {
        mShare?.let {
            it.handleResult(intent, activity)
        } ?: kotlin.run {
            mCallback?.onfail(mPlatformType!!, "失败")
            release()
        }

    }

     /**
      * Clears only the pending request; the provider, the config and mPlatformType are kept.
      */
     fun release() {
        mCallback = null
        mShareParam = null
        mShare = null
    }
}
