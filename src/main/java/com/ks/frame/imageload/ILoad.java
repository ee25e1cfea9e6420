/*
 * Contract for loading images into views: overloads for plain, cornered (px, dp or RectF),
 * blurred, circular, bordered and GIF loads, plus nine-patch backgrounds, bitmap access, cache
 * control, pause and resume by tag, and network, WebP and context hooks.
 */
package com.ks.frame.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ks.frame.imageload.listener.GifCallback;
import com.ks.frame.imageload.param.ImageSize;

import java.io.File;

/**
 *
 * 加载的接口，所有的使用者使用该类进行图片加载
 */
public interface ILoad {
    /**
     * AbsLoader sets no placeholder on a queued request when its placeholder equals this value,
     * and its shorter overloads pass -1 for both placeholder and error.
     */
    public static final  int NO_HOLD=-1;
    /**
     * In AbsLoader, requests made before this call are queued and replayed afterwards, so loads
     * may be submitted first.
     */
    void init(Context context, ImageLoaderConfig config);
    /**
     * AbsLoader changes the options in place, replacing the size and URL, so sending the same
     * object twice converts the size twice: 50 dp becomes 150 px at density 3, then 450 px.
     */
    void loadImage(LoadOptions loadOptions);


    void loadImage(Object owner,ImageView imageView,int drawableId);
    /**
     * ImageSize values are given in dp; AbsLoader turns them into px before loading and URL
     * conversion.
     */
    void loadImage(Object owner,ImageView imageView, String imageUrl,ImageSize imageSize);
    /**
     * AbsLoader reads the two ints as placeholder and then error resource.
     */
    void loadImage(Object owner, ImageView imageView, String imageUrl, int errorHolder, int noData, ImageSize imageSize);
    void loadImage(Object owner,ImageView imageView, String imageUrl, int cornerPx, int errorHolder, int scaleType, ImageSize imageSize);
    void loadImage(Object owner,ImageView imageView, String imageUrl, int holder, int error, int radis, int scaleType, ImageSize imageSize);

    /**
     * The corner radius is in pixels here; the Dp variants below take it in dp.
     */
    void loadImageCorner(Object owner,ImageView imageView,int drawableId,int cornerPx,ImageSize imageSize);
    void loadImageCorner(Object owner,ImageView imageView, String imageUrl, int cornerPx,ImageSize imageSize);
    void loadImageCorner(Object owner,ImageView imageView, String imageUrl, int cornerPx,int holder,int error,ImageSize imageSize);
    void loadImageCorner(Object owner,ImageView imageView, String imageUrl, int cornerPx,int holder,int error,int scaleType,ImageSize imageSize);
    /**
     * The RectF describes the corners in place of a single radius.
     */
    void loadImageCorner(Object owner,ImageView imageView, String imageUrl, RectF corners,int holder,int error,ImageSize imageSize);
    void loadImageCorner(Object owner,ImageView imageView, String imageUrl, RectF corners,ImageSize imageSize);
    void loadImageCorner(Object owner,ImageView imageView, String imageUrl, RectF corners,int holder,int error,int scaleType,ImageSize imageSize);


    void loadImageCornerDp(Object owner, ImageView imageView, int drawableId, int cornerDp);
    void loadImageCornerDp(Object owner,ImageView imageView, String imageUrl, int cornerDp,ImageSize imageSize);
    void loadImageCornerDp(Object owner, ImageView imageView, String imageUrl, int cornerDp, int holder, int error, ImageSize imageSize);
    void loadImageCornerDp(Object owner,ImageView imageView, String imageUrl, int cornerDp,int holder,int error,int scaleType,ImageSize imageSize);


    /**
     * The int is the blur value passed to the loader's options.
     */
    void loadBlur(Object owner, ImageView imageView, int drawableId, int blurRadis);
    void loadBlur(Object owner, ImageView imageView, String imageUrl,int blurRadis, int errorHolder, int error, ImageSize imageSize);
    void loadBlurCorner(Object owner,ImageView imageView,String imageUrl,int radis,int cornerPx,int errorHolder,int error,ImageSize imageSize);
    void loadBlurCorner(Object owner,ImageView imageView,String imageUrl,int radis,int cornerPx,int errorHolder,int error,int scaleType,ImageSize imageSize);
    void loadBlurCornerDP(Object owner,ImageView imageView,String imageUrl,int radis,int cornerDp,int errorHolder,int error,ImageSize imageSize);
    void loadBlurCornerDP(Object owner,ImageView imageView,String imageUrl,int radis,int cornerDp,int errorHolder,int error,int scaleType,ImageSize imageSize);
    void loadBlurCircle(Object owner,ImageView imageView,int resId,int radis);
    void loadBlurCircle(Object owner,ImageView imageView,String url,int radis,int holder,int error,ImageSize imageSize);

    /**
     * 加载circlle 图
     */
    void loadCircle(Object owner, ImageView imageView, int resId);
    /**
     * Placeholder and error resources are given before the size.
     */
    void loadCircle(Object owner, ImageView imageView, String url, int defaultId, int errorId, ImageSize imageSize);

   /**
     * 加载本地图片并添加相应圆形边框
     *
     * @param imageView
     * @param resId
     * @param borderWidth 边框宽度
     * @param borderColor 边框颜色
     */
   void loadCircleBorder(Object owner, ImageView imageView, int resId, int borderWidth, int borderColor);
    /**
     * The border width is in px here; the Dp variant reads it in dp.
     */
    void loadCircleBorder(Object owner,ImageView imageView, String url, int borderWidth, int borderColor,
                          int defaultId, int errorId, ImageSize imageSize);
    void loadCircleBorderDp(Object owner, ImageView imageView, String url, int borderDp, int borderColor,
                          int defaultId, int errorId, ImageSize imageSize);

    /**
     * 加载gif 图
     * @param imageView
     * @param url
     * @param holder
     * @param error
     * @param gifCallback 最终执行的逻辑
     */
    void loadGif(Object owner,ImageView imageView, String url, int holder, int error, GifCallback gifCallback);
    /**
     * Same as loadGif with a pixel corner radius added.
     */
    void loadCornerGif(Object owner,ImageView imageView, String url, int holder, int error, int cornerPx, GifCallback gifCallback);
    void loadCornerGif(Object owner,ImageView imageView, String url, RectF corners, int holder, int error,GifCallback gifCallback);
    void loadCircleGif(Object owner,ImageView imageView, String url, int holder, int error, GifCallback gifCallback);

    /**
     * 加载.9 图
     * @param target
     * @param drawbleId
     * @param padding
     */
    public void loadNinePatch(View target, int drawbleId, Rect padding);
    /**
     * In AbsLoader the float is the target height in px the bitmap is scaled to; 0 leaves it
     * unscaled.
     */
    public void loadNinePatch(View target, int drawbleId, Rect padding, float maxheigth);
    /**
     * URL variants that take an error drawable id.
     */
    public void loadNinePatch(View target, String url, int drawbleId);
    public void loadNinePatch(View target, String url, int drawbleId, Rect padding);
    public void loadNinePatch(View target, String url, int drawbleId, Rect padding, float maxheigth);
    /**
     * AbsLoader returns null when the resource yields no bitmap.
     */
    public NinePatchDrawable getNinePatchDrawable(int resId, Rect padding);
    public NinePatchDrawable getNinePatchDrawable(int resId, Rect padding,float maxHeigth);

    /**
     * Returns the bitmap for the given URL.
     */
    public Bitmap getBitmap(String url);

    /**
     * 高斯模糊图片
     * @param original
     * @param radius
     * @return
     */
    public Bitmap blur(Bitmap original, int radius);


    /**
     * Clears both memory and disk caches; the next two clear one each.
     */
    void clearAllCache();
    void clearMemoryCache();
    void clearDiskCache();

    /**
     * Cache lookups and removal are keyed by the URI string.
     */
    void removeCache(String uri);
    boolean hasCache(String uri);


    /**
     * 获取磁盘缓存中的文件
     * @param url
     */
    public File getFileFromDiskCache(String url);

    /**
     * Pause and resume requests grouped by the given tag, such as the owner passed to the load
     * calls.
     */
    void pause(Object tag);
    void resume(Object tag);
    /**
     * 网路情况发生改变时调用
     * @param networkType
     */
    public void updateCurrentNetType(int networkType);

    /**
     * 内存管理
     * @param level
     * more see {@link android.content.ComponentCallbacks2}
     */
    public void onTrim(int level);

    /**
     * Overrides the WebP setting from the config for later URL conversions.
     */
    public void isUseWebp(boolean useWebp);

    /**
     * AbsLoader keeps this context as given and uses it for resource lookups.
     */
    void setContext(Context context);
}
