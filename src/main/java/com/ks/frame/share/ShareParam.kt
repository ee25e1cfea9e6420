package com.ks.frame.share

import android.app.Activity
import android.graphics.Bitmap

/**
 * 分享的参数设置
 * @param contentType 内容类型
 * @param activity Activity 上下文对象
 * @param title string 标题
 * @param des   string 描述
 * @param thumbBitmap Bitmap  缩略图
 * @param thumbPath string 缩略图
 */
sealed class ShareParam(
    var activity: Activity? = null,
    var title: String? = null,
    var des: String? = null,
    var thumbBitmap: Bitmap? = null,
    var thumbPath: String? = null,
    @ShareContentType val contentType: Int,
) {

    /**
     * 分享文字参数
     * @param text String 分享的文本内容
     *
     */
    class ShareText(

        var text: String

    ) : ShareParam(contentType = ShareContentType.TEXT)

    /**
     * 分享图片参数
     * @param imgPath string 图片 uri
     * @param imgBitmap  Bitmap 图片 本地
     * @param imgBytes ByteArray 图片字节数据
     *
     */
    class ShareImage(

        var imgPath: String? = null,
        var imgBitmap: Bitmap? = null,
        var imgBytes: ByteArray? = null,
        title: String? = null,
        des: String? = null,
        thumb: Bitmap? = null,
        thumbPath: String? = null,

        ) :
        ShareParam(title = title, des = des, thumbBitmap = thumb, thumbPath = thumbPath, contentType = ShareContentType.IMAGE)

    /**
     * 视频分享参数设置
     * @param title string 标题
     * @param des   string 描述
     * @param thumb Bitmap  缩略图
     * @param thumbPath string 缩略图
     * @param videoUrl String 视频 url
     * @param videoPageUrl String 视频页面地址
     *
     */
    class ShareVideo(

        var videoUrl: String? = null,
        var videoPageUrl: String? = null,
        title: String? = null,
        des: String? = null,
        thumb: Bitmap? = null,
        thumbPath: String? = null,

        ) :
        ShareParam(title = title, des = des, thumbBitmap = thumb, thumbPath = thumbPath, contentType = 22)

    /**
     * 音乐卡片分享参数
     * @param title string 标题
     * @param des   string 描述
     * @param thumb Bitmap  缩略图
     * @param thumbPath string 缩略图
     * @param musicUrl   音乐url
     * @param musicDataUrl   数据源 url
     */
    class ShareAudio(

        var musicUrl: String? = null,
        var musicDataUrl: String? = null,
        title: String? = null,
        des: String? = null,
        thumb: Bitmap? = null,
        thumbPath: String? = null,

        ) :
        ShareParam(title = title, des = des, thumbBitmap = thumb, thumbPath = thumbPath, contentType = 18)

    /**
     * 文件分享参数
     * @param title string 标题
     * @param des   string 描述
     * @param thumb Bitmap  缩略图
     * @param thumbPath string 缩略图
     * @param filePath  文件路径
     */
    class ShareFile(

        var filePath: String? = null,
        title: String? = null,
        des: String? = null,
        thumb: Bitmap? = null,
        thumbPath: String? = null,

        ) :
        ShareParam(title = title, des = des, thumbBitmap = thumb, thumbPath = thumbPath, contentType = ShareContentType.FILE)

    /**
     * 网页卡片分享参数
     * @param title string 标题
     * @param des   string 描述
     * @param thumb Bitmap  缩略图
     * @param thumbPath string 缩略图
     * @param pageUrl  页面地址
     */
    class ShareH5(

        var pageUrl: String,
        title: String? = null,
        des: String? = null,
        thumb: Bitmap? = null,
        thumbPath: String? = null,

        ) :
        ShareParam(title = title, des = des, thumbBitmap = thumb, thumbPath = thumbPath, contentType = ShareContentType.H5)


    /**
     *小程序分享
     * @param title string 标题
     * @param des   string 描述
     * @param thumb Bitmap  缩略图
     * @param thumbPath string 缩略图
     * @param programeId  小程序原始 id
     * @param pagePath  小程序页面路径
     * @param webPageUrl  网页地址
     * @param miniprogramType  小程序版本类型
     */
    class ShareMiniProgram(
        var programeId: String,//原始id

        var pagePath: String?,//路径
        var webPageUrl: String?,//网页地址

        var miniprogramType: Int? = 0,//小程序版本类型
        title: String? = null,
        des: String? = null,
        thumb: Bitmap? = null,
        thumbPath: String? = null,
    ) : ShareParam(title = title, des = des, thumbBitmap = thumb, thumbPath = thumbPath, contentType = 21)
}
