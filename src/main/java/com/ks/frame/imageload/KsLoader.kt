/*
 * Gathers the image-loading features into one Kotlin object whose methods are static for Java
 * callers. Apart from building a LoadOptions in obtainOption, every method hands its call to the
 * ILoadManager held in loadManager and returns that manager's result. Most overloads pass their
 * arguments through one to one, while shorter ones fill in fixed -1 or null values. Because
 * loadManager is read on each call, replacing it redirects all later calls. KsLoader keeps no copy
 * of settings sent through init, setContext or isUseWebp, so a newly assigned manager does not get
 * them from here.
 */
package com.ks.frame.imageload

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.NinePatchDrawable
import android.view.View
import android.widget.ImageView
import com.ks.frame.imageload.listener.GifCallback
import com.ks.frame.imageload.param.ImageSize
import java.io.File

/**
 * 图片加载帮助类
 */
object KsLoader {
    @JvmStatic
    var loadManager: ILoadManager = PicLoaderManager.getInstance()

    /**
     * 设置全局灰度
     */
    @JvmStatic
    fun setGlobleGray(isGlobleGray: Boolean) {
        // The flag is only forwarded; whether grayscale reaches images already on screen depends
        // on the manager.
        loadManager.setGlobleGray(isGlobleGray)
    }

    @JvmStatic
    fun setContext(ctx: Context?) {
        loadManager.setContext(ctx)
    }

    @JvmStatic
    fun init(context: Context?, config: ImageLoaderConfig?) {
        // Both arguments are nullable and go to the manager unchanged, so this object adds no null
        // check. Calling it before the first load is the caller's job, since nothing here enforces
        // an order.
        loadManager.init(context, config)
    }

    @JvmStatic
    fun isUseWebp(isUseWebp: Boolean) {
        loadManager.isUseWebp(isUseWebp)
    }

    @JvmStatic
    fun updateCurrentNetType(netType: Int) {
        // netType is an opaque Int passed through as given; this object neither validates nor
        // stores it.
        loadManager.updateCurrentNetType(netType)
    }

    @JvmStatic
    fun clearDiskCache() {
        loadManager.clearDiskCache()
    }

    @JvmStatic
    fun clearMemoryCache() {
        loadManager.clearMemoryCache()
    }

    @JvmStatic
    fun onTrim(level: Int) {
        // level is forwarded as received, typically from a component's trim-memory callback, with
        // no filtering here.
        loadManager.onTrim(level)
    }

    @JvmStatic
    fun removeCache(url: String?) {
        loadManager.removeCache(url)
    }

    @JvmStatic
    fun pause(container: Any?) {
        // container is typed Any? and passed straight through. The matching resume below receives
        // the same kind of object, so callers should pair the two calls with the same container.
        loadManager.pause(container)
    }

    @JvmStatic
    fun resume(container: Any?) {
        loadManager.resume(container)
    }

    @JvmStatic
    fun clearAllCache() {
        loadManager.clearAllCache()
    }

    @JvmStatic
    fun obtainOption(container: View, url: String): LoadOptions {
        // Builds options for container and url with cross-fade turned on, and leaves every other
        // field at the Builder's defaults. Nothing is loaded yet: the result must be passed to
        // loadImage(options) to start the load.
        return LoadOptions.Builder(container, url).isCrossFade(true).build()
    }

    @JvmStatic
    fun getLoad(loaderEnum: LoaderEnum?): ILoad? {
        // The result is nullable, and this object does no lookup or caching of its own: it returns
        // whatever the manager holds for loaderEnum.
        return loadManager.getLoad(loaderEnum)
    }

    @JvmStatic
    fun registLoader(loaderEnum: LoaderEnum?, load: ILoad?) {
        // Registration is stored by the manager, not here. A later assignment to loadManager
        // therefore drops loaders registered through this method from the path these calls take.
        loadManager.registLoader(loaderEnum, load)
    }

    /**
     * 加载图片
     *
     * @param options
     */
    @JvmStatic
    fun loadImage(options: LoadOptions) {
        loadManager.loadImage(options)
    }

    /**
     * 加载图片
     *
     * @param uiComponent
     * @param ivTarget
     * @param drawableId
     */
    @JvmStatic
    fun loadImage(uiComponent: Any?, ivTarget: ImageView?, drawableId: Int) {
        // Kotlin picks this overload over the URL overloads by the third argument's type. A
        // non-null Int selects it, while null or a String selects a URL variant, because Int is
        // not nullable.
        loadManager.loadImage(uiComponent, ivTarget, drawableId)
    }

    /**
     * 常规加载
     *
     * @param uiComponent
     */
    @JvmStatic
    fun loadImage(
        uiComponent: Any?,
        ivTarget: ImageView?,
        url: String?,
        imageSize: ImageSize? = null
    ) {
        // imageSize defaults to null only for Kotlin callers. Without @JvmOverloads, Java callers
        // must pass all four arguments, including an explicit null.
        loadManager.loadImage(uiComponent, ivTarget, url, imageSize)
    }


    /**
     * 带占位图加载
     */
    @JvmStatic
    fun loadImage(
        uiComponent: Any?,
        ivTarget: ImageView?,
        url: String?,
        placeHodle: Int,
        errorPlaceHolde: Int,
        imageSize: ImageSize? = null
    ) {
        // Among the URL overloads of loadImage, the number of Int arguments after url picks the
        // variant. Two Ints mean placeholder and error image, three add a scale type, and four put
        // a corner value first.
        loadManager.loadImage(uiComponent, ivTarget, url, placeHodle, errorPlaceHolde, imageSize)
    }

    /**
     * 带占位图和缩放类型加载
     */
    @JvmStatic
    fun loadImage(
        uiComponent: Any?,
        ivTarget: ImageView?,
        url: String?,
        placeHodle: Int,
        errorPlaceHolde: Int,
        scalType: Int,
        imageSize: ImageSize? = null
    ) {
        // scalType is an Int forwarded unchecked. Swapping it with a placeholder id still
        // compiles, since all three share the same type.
        loadManager.loadImage(
            uiComponent,
            ivTarget,
            url,
            placeHodle,
            errorPlaceHolde,
            scalType,
            imageSize
        )
    }

    /**
     * 带圆角、占位图和缩放类型加载
     */
    @JvmStatic
    fun loadImage(
        uiComponent: Any?,
        ivTarget: ImageView?,
        url: String?,
        corner: Int,
        placeHodle: Int,
        errorPlaceHolde: Int,
        scalType: Int,
        imageSize: ImageSize? = null
    ) {
        // The order is corner, placeHodle, errorPlaceHolde, scalType. For example, loadImage(ui,
        // iv, url, 8, a, b, c) sends 8 as the corner value, not as a placeholder.
        loadManager.loadImage(
            uiComponent,
            ivTarget,
            url,
            corner,
            placeHodle,
            errorPlaceHolde,
            scalType,
            imageSize
        )
    }

    /**
     * 加圆角图片
     *
     * @param uiComponent
     * @param ivTarget
     * @param res
     * @param conerPx          圆角
     */
    @JvmStatic
    fun loadImageCorner(uiComponent: Any?, ivTarget: ImageView?, res: Int, conerPx: Int, imageSize: ImageSize? = null) {
        // Takes a resource id instead of a URL. It is told apart from the URL overload below only
        // by the Int versus String? type of the third argument.
        loadManager.loadImageCorner(uiComponent, ivTarget, res, conerPx, imageSize)
    }

    @JvmStatic
    fun loadImageCorner(uiComponent: Any?, ivTarget: ImageView?, url: String?, conerPx: Int, imageSize: ImageSize? = null) {
        loadManager.loadImageCorner(uiComponent, ivTarget, url, conerPx, imageSize)
    }

    /**
     * 加圆角图片
     *
     * @param uiComponent
     * @param ivTarget
     * @param url
     * @param conerPx          圆角
     */
    @JvmStatic
    fun loadImageCorner(uiComponent: Any?, ivTarget: ImageView?, url: String?, conerPx: Int,
                        placeHodle: Int, errorPlaceHolde: Int, imageSize: ImageSize? = null) {
        // conerPx comes before the two placeholder ids here. That order differs from loadImage,
        // where the placeholders come first unless a corner is given.
        loadManager.loadImageCorner(uiComponent, ivTarget, url, conerPx, placeHodle, errorPlaceHolde, imageSize)
    }

    /**
     * 加圆角图片
     *
     * @param uiComponent
     * @param ivTarget
     * @param url
     * @param conerPx          圆角
     */
    @JvmStatic
    fun loadImageCorner(uiComponent: Any?, ivTarget: ImageView?, url: String?, conerPx: Int,
                        placeHodle: Int, errorPlaceHolde: Int, scalType: Int, imageSize: ImageSize? = null) {
        loadManager.loadImageCorner(uiComponent, ivTarget, url, conerPx, placeHodle, errorPlaceHolde, scalType, imageSize)
    }

    /**
     * 加圆角图片
     *
     * @param uiComponent
     * @param ivTarget
     * @param res
     * @param conerDP          圆角
     */
    @JvmStatic
    fun loadImageCornerDp(uiComponent: Any?, ivTarget: ImageView?, res: Int, conerDP: Int, imageSize: ImageSize? = null) {
        // conerDP is forwarded as given, and this object does no dp-to-pixel conversion. The value
        // is not checked against its pixel counterpart in loadImageCorner.
        loadManager.loadImageCornerDp(uiComponent, ivTarget, res, conerDP)
    }

    /**
     * 加圆角图片
     *
     * @param uiComponent
     * @param ivTarget
     * @param url
     * @param conerDP          圆角
     */
    @JvmStatic
    fun loadImageCornerDp(uiComponent: Any?, ivTarget: ImageView?, url: String?, conerDP: Int, imageSize: ImageSize? = null) {
        // Same argument order as the pixel version at loadImageCorner, so switching between px and
        // dp only needs the method name changed.
        loadManager.loadImageCornerDp(uiComponent, ivTarget, url, conerDP, imageSize)
    }

    /**
     * 加圆角图片
     *
     * @param uiComponent
     * @param ivTarget
     * @param url
     * @param conerDP          圆角
     */
    @JvmStatic
    fun loadImageCornerDp(uiComponent: Any?, ivTarget: ImageView?, url: String?, conerDP: Int,
                          placeHodle: Int, errorPlaceHolde: Int, imageSize: ImageSize? = null) {
        loadManager.loadImageCornerDp(uiComponent, ivTarget, url, conerDP, placeHodle, errorPlaceHolde, imageSize)
    }

    @JvmStatic
    fun loadImageCornerDp(uiComponent: Any?, ivTarget: ImageView?, url: String?, conerDP: Int,
                          placeHodle: Int, errorPlaceHolde: Int, scaleType: Int, imageSize: ImageSize? = null) {
        // scaleType is the last Int, after both placeholder ids, just as in the pixel overload
        // above.
        loadManager.loadImageCornerDp(uiComponent, ivTarget, url, conerDP, placeHodle, errorPlaceHolde, scaleType, imageSize)
    }

    /**
     * @param uiComponent
     * @param ivTarget
     * @param resId
     * @param blurValue
     */
    @JvmStatic
    fun loadBlur(uiComponent: Any?, ivTarget: ImageView?, resId: Int, blurValue: Int) {
        // This resource overload has no placeholder or imageSize parameters, and blurValue is
        // forwarded unchecked.
        loadManager.loadBlur(uiComponent, ivTarget, resId, blurValue)
    }

    /**
     * @param uiComponent
     * @param ivTarget
     * @param url
     * @param blurValue
     * @param placeHodle
     * @param errorPlaceHolde
     */
    @JvmStatic
    fun loadBlur(
        uiComponent: Any?,
        ivTarget: ImageView?,
        url: String?,
        blurValue: Int,
        placeHodle: Int,
        errorPlaceHolde: Int,
        imageSize: ImageSize? = null
    ) {
        // blurValue comes right after url, before the placeholders. Since all three are Int, a
        // wrong order compiles without warning.
        loadManager.loadBlur(
            uiComponent,
            ivTarget,
            url,
            blurValue,
            placeHodle,
            errorPlaceHolde,
            imageSize
        )
    }

    /**
     * @param uiComponent
     * @param ivTarget
     * @param url
     * @param blurValue
     * @param cornerPx
     * @param placeHodle
     * @param errorPlaceHolde
     */
    @JvmStatic
    fun loadBlurCorner(
        uiComponent: Any?,
        ivTarget: ImageView?,
        url: String?,
        blurValue: Int,
        cornerPx: Int,
        placeHodle: Int,
        errorPlaceHolde: Int,
        imageSize: ImageSize? = null
    ) {
        // The order is blurValue, then cornerPx, then the placeholders. For example,
        // loadBlurCorner(ui, iv, url, 10, 4, a, b) blurs with 10 and rounds with 4.
        loadManager.loadBlurCorner(
            uiComponent,
            ivTarget,
            url,
            blurValue,
            cornerPx,
            placeHodle,
            errorPlaceHolde,
            imageSize
        )
    }

    /**
     * @param uiComponent
     * @param ivTarget
     * @param url
     * @param blurValue
     * @param cornerPx
     * @param placeHodle
     * @param errorPlaceHolde
     */
    @JvmStatic
    fun loadBlurCorner(
        uiComponent: Any?,
        ivTarget: ImageView?,
        url: String?,
        blurValue: Int,
        cornerPx: Int,
        placeHodle: Int,
        errorPlaceHolde: Int,
        scaleType: Int,
        imageSize: ImageSize? = null
    ) {
        // Adds scaleType after the placeholders. Otherwise this overload matches the previous one,
        // and the Int count after url decides which one runs.
        loadManager.loadBlurCorner(
            uiComponent,
            ivTarget,
            url,
            blurValue,
            cornerPx,
            placeHodle,
            errorPlaceHolde,
            scaleType,
            imageSize
        )
    }


    /**
     * @param uiComponent
     * @param ivTarget
     * @param url
     * @param blurValue
     * @param cornerDP
     * @param placeHodle
     * @param errorPlaceHolde
     */
    @JvmStatic
    fun loadBlurCornerDP(
        uiComponent: Any?,
        ivTarget: ImageView?,
        url: String?,
        blurValue: Int,
        cornerDP: Int,
        placeHodle: Int,
        errorPlaceHolde: Int,
        imageSize: ImageSize? = null
    ) {
        // cornerDP goes on in dp, unconverted. The argument layout mirrors loadBlurCorner, so the
        // two names differ only in the unit of the corner value.
        loadManager.loadBlurCornerDP(
            uiComponent,
            ivTarget,
            url,
            blurValue,
            cornerDP,
            placeHodle,
            errorPlaceHolde,
            imageSize
        )
    }

    /**
     * @param uiComponent
     * @param ivTarget
     * @param url
     * @param blurValue
     * @param cornerDP
     * @param placeHodle
     * @param errorPlaceHolde
     */
    @JvmStatic
    fun loadBlurCornerDP(
        uiComponent: Any?,
        ivTarget: ImageView?,
        url: String?,
        blurValue: Int,
        cornerDP: Int,
        placeHodle: Int,
        errorPlaceHolde: Int,
        scaleType: Int,
        imageSize: ImageSize? = null
    ) {
        loadManager.loadBlurCornerDP(
            uiComponent,
            ivTarget,
            url,
            blurValue,
            cornerDP,
            placeHodle,
            errorPlaceHolde,
            scaleType,
            imageSize
        )
    }

    /***
     *
     * @param uiComponent
     * @param ivTarget
     * @param url
     * @param cornerRect
     */
    @JvmStatic
    fun loadImageCorner(
        uiComponent: Any?,
        ivTarget: ImageView?,
        url: String?,
        cornerRect: RectF?,
        imageSize: ImageSize? = null
    ) {
        // Takes a RectF in place of a single Int corner size, and a null cornerRect goes to the
        // manager unchanged. Overload resolution against the Int corner versions depends on this
        // fourth argument's type.
        loadManager.loadImageCorner(uiComponent, ivTarget, url, cornerRect, imageSize)
    }

    /**
     * @param uiComponent
     * @param ivTarget
     * @param url
     * @param cornerRect
     * @param placeHodle      默认图片id
     */
    @JvmStatic
    fun loadImageCorner(
        uiComponent: Any?,
        ivTarget: ImageView?,
        url: String?,
        cornerRect: RectF?,
        placeHodle: Int,
        errorPlaceHolde: Int,
        imageSize: ImageSize? = null
    ) {
        // Adds placeholder and error ids after cornerRect. Both are forwarded in that order.
        loadManager.loadImageCorner(
            uiComponent,
            ivTarget,
            url,
            cornerRect,
            placeHodle,
            errorPlaceHolde,
            imageSize
        )
    }

    /**
     * @param uiComponent
     * @param ivTarget
     * @param url
     * @param cornerRect
     * @param placeHodle      默认图片id
     */
    @JvmStatic
    fun loadImageCorner(
        uiComponent: Any?,
        ivTarget: ImageView?,
        url: String?,
        cornerRect: RectF?,
        placeHodle: Int,
        errorPlaceHolde: Int,
        scaleType: Int,
        imageSize: ImageSize? = null
    ) {
        loadManager.loadImageCorner(
            uiComponent,
            ivTarget,
            url,
            cornerRect,
            placeHodle,
            errorPlaceHolde,
            scaleType,
            imageSize
        )
    }

    /**
     * @param uiComponent
     * @param ivTarget
     * @param resId
     * @param blurValue
     */
    @JvmStatic
    fun loadBlurCircle(uiComponent: Any?, ivTarget: ImageView?, resId: Int, blurValue: Int) {
        // This resource version has no placeholder parameters; only resId and blurValue travel
        // with the target.
        loadManager.loadBlurCircle(uiComponent, ivTarget, resId, blurValue)
    }

    /**
     * @param uiComponent
     * @param ivTarget
     * @param url
     * @param blurValue
     * @param placeHodle
     * @param errorPlaceHolde
     */
    @JvmStatic
    fun loadBlurCircle(
        uiComponent: Any?,
        ivTarget: ImageView?,
        url: String?,
        blurValue: Int,
        placeHodle: Int,
        errorPlaceHolde: Int,
        imageSize: ImageSize? = null
    ) {
        loadManager.loadBlurCircle(
            uiComponent,
            ivTarget,
            url,
            blurValue,
            placeHodle,
            errorPlaceHolde,
            imageSize
        )
    }

    /**
     * 加载Gif图片
     *
     * @param uiComponent
     * @param ivTarget
     * @param url
     */
    @JvmStatic
    fun loadGif(
        uiComponent: Any?,
        ivTarget: ImageView?,
        url: String?,
        callback: GifCallback?
    ) {
        // Delegates to the overload below, passing -1 for both placeholders, the same values that
        // overload uses as defaults. Both paths therefore end in the same manager call.
        loadGif(uiComponent, ivTarget, url, -1, -1, callback)
    }

    /**
     * 加载带有占位图Gif图片
     */
    @JvmOverloads
    @JvmStatic
    fun loadGif(
        uiComponent: Any?, ivTarget: ImageView?, url: String?, placeHodle: Int = -1,
        errorPlaceHolde: Int = -1, callback: GifCallback? = null
    ) {
        // @JvmOverloads makes Java overloads that drop trailing defaults in order. They are (ui,
        // iv, url), then with placeHodle added, then with errorPlaceHolde added, then the full
        // form. Kotlin callers who omit callback pass null.
        loadManager.loadGif(uiComponent, ivTarget, url, placeHodle, errorPlaceHolde, callback)
    }

    @JvmStatic
    fun loadCornerGif(uiComponent: Any?, ivTarget: ImageView?, url: String?, cornerSize: Int) {
        // Fills in -1 for both placeholders and a null callback, then forwards cornerSize
        // unchanged.
        loadManager.loadCornerGif(uiComponent, ivTarget, url, -1, -1, cornerSize, null)
    }

    @JvmStatic
    fun loadCornerGif(
        uiComponent: Any?,
        ivTarget: ImageView?,
        url: String?,
        cornerSize: Int,
        callback: GifCallback?,
    ) {
        // Same as above but keeps the caller's callback, so loading still uses -1 placeholders.
        loadManager.loadCornerGif(uiComponent, ivTarget, url, -1, -1, cornerSize, callback)
    }

    @JvmStatic
    fun loadCornerGif(uiComponent: Any?, ivTarget: ImageView?, url: String?, placeHodle: Int, errorPlaceHolde: Int, cornerSize: Int, callback: GifCallback?) {
        loadManager.loadCornerGif(uiComponent, ivTarget, url, placeHodle, errorPlaceHolde, cornerSize, callback)
    }

    @JvmStatic
    fun loadCircleGif(uiComponent: Any?, ivTarget: ImageView?, url: String?, callback: GifCallback?) {
        // Passes -1 for both placeholders. The overload at loadCircleGif below lets callers supply
        // them.
        loadManager.loadCircleGif(uiComponent, ivTarget, url, -1, -1, callback)
    }

    @JvmStatic
    fun loadCornerGif(
        uiComponent: Any?,
        ivTarget: ImageView?,
        url: String?,
        cornerRect: RectF?,
        errorPlaceHolde: Int, cornerSize: Int, callback: GifCallback?,
    ) {
        // Forwards cornerRect with a fixed -1 placeholder, plus the caller's errorPlaceHolde and
        // callback, to the RectF variant of the manager's loadCornerGif.
        loadManager.loadCornerGif(
            uiComponent, ivTarget, url, cornerRect, -1, errorPlaceHolde, callback)
    }


    @JvmStatic
    fun loadCircleGif(
        uiComponent: Any?, ivTarget: ImageView?, url: String?, placeHodle: Int,
        errorPlaceHolde: Int, callback: GifCallback?,
    ) {
        loadManager.loadCircleGif(uiComponent, ivTarget, url, placeHodle, errorPlaceHolde, callback)
    }

    /**
     * 加载圆形图片
     *
     * @param uiComponent
     * @param ivTarget
     * @param resId
     */
    @JvmStatic
    fun loadCircle(uiComponent: Any?, ivTarget: ImageView?, resId: Int) {
        // Resource-id version; the URL version of loadCircle further down adds placeholders and
        // imageSize.
        loadManager.loadCircle(uiComponent, ivTarget, resId)
    }

    /**
     * 加载带有边框的圆形图片
     *
     * @param uiComponent
     * @param ivTarget
     * @param resId
     * @param borderWidth
     * @param borderColor
     */
    @JvmStatic
    fun loadCircleBorder(
        uiComponent: Any?,
        ivTarget: ImageView?,
        resId: Int,
        borderWidth: Int,
        borderColor: Int
    ) {
        // borderWidth and borderColor are both Int, so their order must be kept.
        loadManager.loadCircleBorder(uiComponent, ivTarget, resId, borderWidth, borderColor)
    }

    /**
     * 加载带有边框的圆形图片
     *
     * @param uiComponent
     * @param ivTarget        显示容器
     * @param url             网络图片地址
     * @param borderWidth     边框图片宽度
     * @param borderColor     边框颜色
     * @param placeHodle
     * @param errorPlaceHolde
     */
    @JvmOverloads
    @JvmStatic
    fun loadCircleBorder(
        uiComponent: Any?,
        ivTarget: ImageView?,
        url: String?,
        borderWidth: Int,
        borderColor: Int,
        placeHodle: Int = -1,
        errorPlaceHolde: Int = -1,
        imageSize: ImageSize? = null
    ) {
        // @JvmOverloads gives Java callers shorter forms that end after borderColor, placeHodle or
        // errorPlaceHolde. Kotlin tells this overload apart from the resource one by the String?
        // versus Int third argument.
        loadManager.loadCircleBorder(
            uiComponent,
            ivTarget,
            url,
            borderWidth,
            borderColor,
            placeHodle,
            errorPlaceHolde,
            imageSize
        )
    }


    /**
     * 加载带有边框的圆形图片
     * @param uiComponent
     * @param ivTarget 显示容器
     * @param url  网络图片地址
     * @param borderWidthDp  边框图片宽度，dp
     * @param borderColor 边框颜色
     * @param placeHodle
     * @param errorPlaceHolde
     */
    @JvmStatic
    fun loadCircleBorderDp(
        uiComponent: Any?,
        ivTarget: ImageView?,
        url: String?,
        borderWidthDp: Int,
        borderColor: Int,
        placeHodle: Int,
        errorPlaceHolde: Int,
        imageSize: ImageSize? = null
    ) {
        // borderWidthDp is forwarded in dp with no conversion here. Unlike loadCircleBorder, this
        // overload has no @JvmOverloads, so Java must pass every argument.
        loadManager.loadCircleBorderDp(uiComponent, ivTarget, url, borderWidthDp, borderColor, placeHodle, errorPlaceHolde, imageSize)
    }

    /**
     * 加载圆形图片
     *
     * @param uiComponent
     * @param ivTarget        显示容器
     * @param url             网络图片地址
     * @param placeHodle      占位图
     */
    @JvmStatic
    fun loadCircle(
        uiComponent: Any?, ivTarget: ImageView?, url: String?,
        placeHodle: Int, errorPlaceHolde: Int, imageSize: ImageSize? = null
    ) {
        // placeHodle and errorPlaceHolde are required here.
        loadManager.loadCircle(uiComponent, ivTarget, url, placeHodle, errorPlaceHolde, imageSize)
    }

    /**
     * 设置背景（9路径图）
     *
     * @param target
     * @param url
     * @param errorHold
     */
    @JvmStatic
    fun loadNinePatch(target: View?, url: String?, errorHold: Int) {
        // Delegates to the four-argument overload with a null rect. The errorHold id becomes that
        // overload's defaaultRes.
        loadNinePatch(target,url,errorHold,null)
    }

    /**
     * 设置背景（9路径图）
     *
     * @param target
     * @param url
     * @param defaaultRes
     */
    @JvmStatic
    fun loadNinePatch(target: View?, url: String?, defaaultRes: Int, rect: Rect?) {
        // rect is nullable and forwarded unchanged; this object never builds a default Rect.
        loadManager.loadNinePatch(target, url, defaaultRes, rect)
    }

    /**
     * 设置背景（9路径图）
     *
     * @param target
     * @param url
     * @param defaaultRes
     */
    @JvmStatic
    fun loadNinePatch(
        target: View?,
        url: String?,
        defaaultRes: Int,
        rect: Rect?,
        bubblePicHeight: Float?
    ) {
        // bubblePicHeight is declared nullable, but !! throws NullPointerException before the
        // manager is reached if it is null. Callers of this overload, Java ones included, must
        // pass a value.
        loadManager.loadNinePatch(target, url, defaaultRes, rect, bubblePicHeight!!)
    }

    /**
     * 设置背景（9路径图）
     *
     * @param target
     * @param resId
     * @param rect
     */
    @JvmStatic
    fun loadNinePatch(target: View?, resId: Int, rect: Rect?) {
        // Resource-id version. Kotlin chooses it over the URL version by the Int versus String?
        // second argument.
        loadManager.loadNinePatch(target, resId, rect)
    }

    /**
     * 设置背景（9路径图）
     *
     * @param target
     * @param resId
     * @param rect
     */
    @JvmStatic
    fun loadNinePatch(target: View?, resId: Int, rect: Rect?, bubblePicHeight: Float) {
        // Here bubblePicHeight is a non-null Float, so no assertion is needed before forwarding.
        loadManager.loadNinePatch(target, resId, rect, bubblePicHeight)
    }

    /**
     * 获取9路径图
     */
    @JvmStatic
    fun getNinePatchDrawable(resid: Int, rect: Rect?): NinePatchDrawable? {
        // Returns the manager's drawable without setting it on any view, and the result may be
        // null.
        return loadManager.getNinePatchDrawable(resid, rect)
    }

    /**
     * 获取9路径图
     */
    @JvmStatic
    fun getNinePatchDrawable(
        resid: Int,
        rect: Rect?,
        bubblePicHeight: Float
    ): NinePatchDrawable? {
        // Same as above with a height value forwarded unchanged. No check is done here on its
        // range.
        return loadManager.getNinePatchDrawable(resid, rect, bubblePicHeight)
    }

    /**
     * 模糊处理图片
     */
    @JvmStatic
    fun blur(src: Bitmap?, blurValue: Int): Bitmap {
        // src may be null while the declared return is a non-null Bitmap. What comes back for a
        // null src is decided by the manager.
        return loadManager.blur(src, blurValue)
    }

    /**
     * 获取图片的cache
     */
    @JvmStatic
    fun getBitmap(url: String?): Bitmap? {
        // Only queries what the manager has cached for url. This object starts no load when
        // nothing is found.
        return loadManager.getBitmap(url)
    }

    /**
     * 获取文件的缓存地址
     *
     */
    @JvmStatic
    fun getFileFromDiskCache(url: String?): File? {
        // Returns the manager's disk-cache file for url, or null. This object does not check that
        // the file exists.
        return loadManager.getFileFromDiskCache(url)
    }

    /**
     * 判断缓存
     *
     */
    @JvmStatic
    fun hasCache(url: String?): Boolean {
        // Result comes straight from the manager for the given url, and a null url is forwarded
        // unchanged.
        return loadManager.hasCache(url)
    }

    /**
     * 修改 当前加载器
     *
     * @param loaderEnum
     */
    @JvmStatic
    fun switchLoad(loaderEnum: LoaderEnum?) {
        // Only forwards loaderEnum. Whether the choice persists for later loads is held by the
        // manager, not by this object.
        loadManager.switchLoad(loaderEnum)
    }

    /**
     * 设置当前的加载器，加载图片
     *
     * @param loaderEnum
     * @param options
     */
    @JvmStatic
    fun loadImage(loaderEnum: LoaderEnum?, options: LoadOptions) {
        // Sends loaderEnum and options together in one call, unlike calling switchLoad and then
        // loadImage(options) as two separate steps.
        loadManager.loadImage(loaderEnum, options)
    }
}
