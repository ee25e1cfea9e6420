/*
 * Defines the contract each share platform implements. KsShare asks isShareContentSupport before
 * opening the share page, then checks isInstall and calls init with the stored ShareConfig if
 * needed, then calls the share method that matches the ShareParam subtype. It forwards the
 * platform's returned Intent to handleResult. Each share method reports through the optional
 * ShareCallback it is given.
 */
package com.ks.frame.share

import android.app.Activity
import android.content.Context
import android.content.Intent

interface IShare {

    /**
     * 当前分享平台
     */
    fun name(): String

    /**
     * 分享平台类型
     */
    @SharePlatType
    fun platformType(): Int

    /**
     * 初始化平台配置
     */
    fun init(context: Context, config: ShareConfig)

    /**
     * 处理平台返回的结果
     */
    fun handleResult(intent: Intent, activity: Activity)

    /**
     * 当前手机是否是否安装该平台对应app
     */
    fun isInstall(): Boolean


    /**
     * 是否支持该类型数据分享
     */
    fun isShareContentSupport(@ShareContentType shareType: Int): Boolean

    /**
     * 单纯分享文字
     */
    fun shareText(text: ShareParam.ShareText, shareCallBack: ShareCallback?)

    /**
     * 将文件分享到好友
     */
    fun shareFile(file: ShareParam.ShareFile, shareCallBack: ShareCallback?)

    /**
     * 分享本地图片
     */
    fun shareImg(img: ShareParam.ShareImage, shareCallBack: ShareCallback?)

    /**
     * 分享小程序
     */
    fun shareMiniProgram(miniProgram: ShareParam.ShareMiniProgram, shareCallBack: ShareCallback?)

    /**
     * 分享视频
     */
    fun shareVideo(videoParam: ShareParam.ShareVideo, shareCallBack: ShareCallback?)

    /**
     * 分享音频
     */
    fun shareAudio(audioParam: ShareParam.ShareAudio, shareCallBack: ShareCallback?)

    /***
     * 分享H5链接
     */
    fun shareH5(h5Param: ShareParam.ShareH5, shareCallBack: ShareCallback?)
}
