/*
 * Keeps one shared instance that sends image requests to one of several ILoad loaders, each stored
 * under a LoaderEnum key. Loaders come either from init, which takes the config's map and
 * initialises each entry, or from registLoader, which needs setContext to have been called first.
 * Each load, nine-patch, bitmap and per-key cache call goes to the loader named by curLoader, and
 * does nothing or returns null or false when that key has no loader; switchLoad changes which
 * loader is current. Network type, WebP, clearing and trim calls go to every registered loader.
 * The gray flag and the quality config are held here for all loaders.
 */
package com.ks.frame.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.lifecycle.MutableLiveData;

import com.ks.frame.imageload.config.QualityConfig;
import com.ks.frame.imageload.internal.FastBlur;
import com.ks.frame.imageload.listener.GifCallback;
import com.ks.frame.imageload.param.ImageSize;

import java.io.File;
import java.util.Map;

/**
 * Holds no per-request state: the only mutable state is the loader map, the current key, the
 * context, the config and the gray flag, and all calls share them through the single instance.
 */
class PicLoaderManager implements ILoadManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and no locking is
     * needed to create it.
     */
    private static final ILoadManager INSTANCE = new PicLoaderManager();

    /**
     * Used by registLoader to give each new loader a context and by switchLoad to show its Toast;
     * it stays null until setContext or init runs.
     */
    private Context mContext;

    /**
     * 全局配置文件
     */
    private ImageLoaderConfig config;

    private int mCurrentNetType = 0;

    /**
     * Starts empty for use with registLoader; init replaces it with the map returned by the
     * config, so anything registered before init is no longer reachable here.
     */
    private Map<LoaderEnum, ILoad> loaderMap = new ArrayMap<>();

    /**
     * 没有配置默认读取的是全局配置
     */
    private MutableLiveData<Boolean> globeGray = new MutableLiveData<>();

    /**
     * 根据网络不同类型 配置的一些策略
     */
    public static QualityConfig qualityConfig;

    private ILoad mLoader;

    /**
     * Returns the interface type, so callers reach only the ILoadManager methods and never these
     * private fields.
     */
    public static ILoadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Key of the loader that single-loader calls go to; while it is null, or names a key with no
     * loader, those calls do nothing or return their fallback value.
     */
    private LoaderEnum curLoader = null;

    /**
     * Private so the static INSTANCE stays the only object of this class.
     */
    private PicLoaderManager() {

    }

    /**
     * Must be called before registLoader when loaders are registered one by one instead of through
     * init.
     */
    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Takes over the loader map from the config, so the loaders registered before this call are
     * replaced by the config's set. Every non-null loader is initialised with the same context and
     * config. curLoader is set only while it is still null, so the first non-null entry seen in
     * iteration becomes current, and a repeated init keeps the loader already chosen.
     */
    @Override
    public void init(Context context, ImageLoaderConfig config) {

        this.mContext = context;
        this.config = config;

        loaderMap = config.getImageloaderMap();

        for (Map.Entry<LoaderEnum, ILoad> entry : loaderMap.entrySet()) {

            if(entry.getValue() != null){
                entry.getValue().init(context, config);
            }

            if(curLoader == null && entry.getValue() != null){
                curLoader = entry.getKey();
            }
        }

        // Stored in a static field, so the value is shared across the process and the latest call
        // wins, whether from init or from setNetQualityConfig.
        setNetQualityConfig(config.qulityConfig);
        // MutableLiveData.setValue must run on the main thread, so init has to be called there;
        // observers then receive the config's initial gray state.
        globeGray.setValue(config.isGlobeGray());
    }

    @Override
    public void setNetQualityConfig(QualityConfig qualityConfig) {
        PicLoaderManager.qualityConfig = qualityConfig;
    }

    /**
     * Sent to every registered loader, not only the current one, so a loader chosen later with
     * switchLoad already knows the network type.
     */
    @Override
    public void updateCurrentNetType(int netType) {

        for (Map.Entry<LoaderEnum, ILoad> entry : loaderMap.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().updateCurrentNetType(netType);
            }
        }

    }

    /**
     * Like updateCurrentNetType, this reaches every non-null loader, so the WebP setting survives
     * a later switchLoad.
     */
    @Override
    public void isUseWebp(boolean isUseWebp) {

        for (Map.Entry<LoaderEnum, ILoad> entry : loaderMap.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().isUseWebp(isUseWebp);
            }
        }
    }

    /**
     * Builds options for view v and url with cross-fade turned on and every other builder field
     * left at its default, e.g. obtainOption(imageView, url) can be passed straight to
     * loadImage(LoadOptions).
     */
    public static LoadOptions obtainOption(View v, String url) {
        LoadOptions loadOptions = new LoadOptions.Builder(v, url)
                .isCrossFade(true)
                .build();

        return loadOptions;
    }

    /**
     * Returns whatever the map holds for the key, which is null when nothing is registered under
     * it; every forwarding method below relies on that null to skip the call.
     */
    @Override
    public ILoad getLoad(LoaderEnum loaderEnum) {
        return loaderMap.get(loaderEnum);
    }

    @Override
    public void registLoader(LoaderEnum loaderEnum, ILoad newLoader) {

        // Fails fast, because each new loader is given mContext on the next lines and would
        // otherwise get null.
        if (mContext == null) {
            throw new RuntimeException("context = null 注册模式先调用 setContext() ");
        }

        // A null loader is dropped before it touches the map, so registering null never replaces
        // an existing entry and never changes curLoader.
        if (newLoader != null) {
            newLoader.setContext(mContext);
        }else{
            return;
        }

        // Emptiness is read before the put, so only the first loader registered into an empty map
        // becomes current; later registrations, including one that replaces the current key, leave
        // curLoader as it is.
        boolean isEmpty = loaderMap.isEmpty();

        loaderMap.put(loaderEnum, newLoader);

        if(isEmpty){
            curLoader = loaderEnum;
        }

    }

    @Override
    public void setGlobleGray(boolean isGray) {
        // Before init, config is null and the call is ignored entirely, so neither the LiveData
        // nor the config sees the change; afterwards both are updated, and setValue again needs
        // the main thread.
        if(config != null){
            globeGray.setValue(isGray);
            config.setGlobeGray(isGray);
        }
    }


    /**
     * Forwards to the current loader only when one is registered under curLoader; with none, the
     * request is dropped and the target view is left unchanged. The other loadImage, corner, blur,
     * gif, circle and nine-patch methods below follow this same pattern.
     */
    @Override
    public void loadImage(LoadOptions options) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadImage(options);
        }
    }

    @Override
    public void loadImage(Object context, ImageView target, int options) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadImage(context,target,options);
        }
    }

    @Override
    public void loadImage(Object context, ImageView target, String url, ImageSize imageSize) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadImage(context,target,url,imageSize);
        }
    }

    @Override
    public void loadImage(Object context, ImageView target, String thumb, int sourceWidth, int sourceHeight, ImageSize imageSize) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadImage(context,target,thumb,sourceWidth,sourceHeight,imageSize);
        }
    }

    @Override
    public void loadImage(Object context, ImageView target, String thumb, int sourceWidth, int sourceHeight, int radius, ImageSize imageSize) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadImage(context,target,thumb,sourceWidth,sourceHeight,radius,imageSize);
        }
    }

    @Override
    public void loadImage(Object context, ImageView target, String thumb, int sourceWidth, int sourceHeight, int androidRadius, int radiusDp, ImageSize imageSize) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadImage(context,target,thumb,sourceWidth,sourceHeight,androidRadius, radiusDp, imageSize);
        }
    }

    /**
     * Corner variants differ only in how the radius is given (int, dp, per-corner RectF, or
     * Android and dp radius together); they all forward without changing any argument.
     */
    @Override
    public void loadImageCorner(Object context, ImageView target, int options, int radius, ImageSize imageSize) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadImageCorner(context,target,options,radius, imageSize);
        }
    }

    @Override
    public void loadImageCorner(Object context, ImageView target, String thumb, int radius, ImageSize imageSize) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadImageCorner(context,target,thumb,radius,imageSize);
        }
    }

    @Override
    public void loadImageCorner(Object context, ImageView target, String thumb, int sourceWidth, int sourceHeight, int radius, ImageSize imageSize) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadImageCorner(context,target,thumb,sourceWidth,sourceHeight, radius,imageSize);
        }
    }

    @Override
    public void loadImageCorner(Object context, ImageView target, String thumb, int sourceWidth, int sourceHeight, int androidRadius, int radiusDp, ImageSize imageSize) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadImageCorner(context,target,thumb,sourceWidth,sourceHeight,androidRadius,radiusDp,imageSize);
        }
    }

    @Override
    public void loadImageCornerDp(Object context, ImageView target, int options, int radius) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadImageCornerDp(context,target,options, radius);
        }
    }

    @Override
    public void loadImageCornerDp(Object context, ImageView target, String thumb, int radius, ImageSize imageSize) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadImageCornerDp(context,target,thumb,radius, imageSize);
        }
    }

    @Override
    public void loadImageCornerDp(Object context, ImageView target, String thumb, int sourceWidth, int sourceHeight, int radius, ImageSize imageSize) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadImageCornerDp(context,target,thumb,sourceWidth,sourceHeight,radius,imageSize);
        }
    }

    @Override
    public void loadImageCornerDp(Object context, ImageView target, String thumb, int sourceWidth, int sourceHeight, int androidRadius, int radiusDp, ImageSize imageSize) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadImageCornerDp(context,target,thumb,sourceWidth,sourceHeight,androidRadius,radiusDp,imageSize);
        }
    }

    @Override
    public void loadImageCorner(Object context, ImageView target, String thumb, RectF rectF, ImageSize imageSize) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadImageCorner(context,target,thumb,rectF,imageSize);
        }
    }

    @Override
    public void loadImageCorner(Object context, ImageView target, String thumb, RectF rectF, int sourceWidth, int sourceHeight, ImageSize imageSize) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadImageCorner(context,target,thumb,rectF,sourceWidth,sourceHeight,imageSize);
        }
    }

    @Override
    public void loadImageCorner(Object context, ImageView target, String thumb, RectF rectF, int sourceWidth, int sourceHeight, int androidRadius, ImageSize imageSize) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadImageCorner(context,target,thumb,rectF,sourceWidth,sourceHeight,androidRadius,imageSize);
        }
    }

    /**
     * The blur variants forward the radius values as given; none is checked or clamped before it
     * reaches the current loader.
     */
    @Override
    public void loadBlur(Object context, ImageView target, int options, int radius) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadBlur(context,target,options,radius);
        }
    }

    @Override
    public void loadBlur(Object context, ImageView target, String thumb, int sourceWidth, int sourceHeight, int radius, ImageSize imageSize) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadBlur(context,target,thumb,sourceWidth,sourceHeight,radius,imageSize);
        }
    }


    @Override
    public void loadBlurCorner(Object context, ImageView target, String thumb, int sourceWidth, int sourceHeight, int dpRadius, int androidRadius, ImageSize imageSize) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadBlurCorner(context,target,thumb,sourceWidth,sourceHeight,dpRadius,androidRadius,imageSize);
        }
    }

    @Override
    public void loadBlurCorner(Object context, ImageView target, String thumb, int sourceWidth, int sourceHeight, int dpRadius, int androidRadius, int blurRadius, ImageSize imageSize) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadBlurCorner(context,target,thumb,sourceWidth,sourceHeight,dpRadius,androidRadius,blurRadius,imageSize);
        }
    }

    @Override
    public void loadBlurCornerDP(Object context, ImageView target, String thumb, int sourceWidth, int sourceHeight, int radius, int corners, ImageSize imageSize) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadBlurCornerDP(context,target,thumb,sourceWidth,sourceHeight,radius,corners,imageSize);
        }
    }

    @Override
    public void loadBlurCornerDP(Object context, ImageView target, String thumb, int sourceWidth, int sourceHeight, int radius, int corners, int blur, ImageSize imageSize) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadBlurCornerDP(context,target,thumb,sourceWidth,sourceHeight,radius,corners,blur,imageSize);
        }
    }

    @Override
    public void loadBlurCircle(Object context, ImageView target, int options, int radius) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadBlurCircle(context,target,options,radius);
        }
    }

    @Override
    public void loadBlurCircle(Object context, ImageView target, String thumb, int sourceWidth, int sourceHeight, int radius, ImageSize imageSize) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadBlurCircle(context,target,thumb,sourceWidth,sourceHeight,radius,imageSize);
        }
    }


    /**
     * The GifCallback is passed on unchanged, so whether and when it fires depends only on the
     * current loader; with no loader it is never called.
     */
    @Override
    public void loadGif(Object context, ImageView target, String thumb, int sourceWidth, int sourceHeight, GifCallback gifCallback) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadGif(context,target,thumb,sourceWidth,sourceHeight,gifCallback);
        }
    }

    @Override
    public void loadCornerGif(Object context, ImageView target, String thumb, int sourceWidth, int sourceHeight, int radius, GifCallback gifCallback) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadCornerGif(context,target,thumb,sourceWidth,sourceHeight,radius,gifCallback);
        }
    }

    @Override
    public void loadCornerGif(Object context, ImageView target, String thumb, RectF rectF, int sourceWidth, int sourceHeight, GifCallback gifCallback) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadCornerGif(context,target,thumb,rectF,sourceWidth,sourceHeight,gifCallback);
        }
    }


    @Override
    public void loadCircleGif(Object context, ImageView target, String thumb, int sourceWidth, int sourceHeight, GifCallback gifCallback) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadCircleGif(context,target,thumb,sourceWidth,sourceHeight,gifCallback);
        }
    }


    @Override
    public void loadCircle(Object context, ImageView target, int drawableId) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadCircle(context,target,drawableId);
        }
    }

    @Override
    public void loadCircleBorder(Object context, ImageView target, int drawableId, int borderWidth, int borderColor) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadCircleBorder(context,target,drawableId,borderWidth,borderColor);
        }
    }

    @Override
    public void loadCircle(Object context, ImageView target, String thumb, int sourceWidth, int sourceHeight, ImageSize imageSize) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadCircle(context,target,thumb,sourceWidth,sourceHeight,imageSize);
        }
    }

    @Override
    public void loadCircleBorder(Object context, ImageView target, String thumb, int sourceWidth, int sourceHeight, int borderWidth, int borderColor, ImageSize imageSize) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadCircleBorder(context,target,thumb,sourceWidth,sourceHeight,borderWidth,borderColor,imageSize);
        }
    }

    @Override
    public void loadCircleBorderDp(Object context, ImageView target, String thumb, int sourceWidth, int sourceHeight, int borderWidth, int borderColor, ImageSize imageSize) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadCircleBorderDp(context,target,thumb,sourceWidth,sourceHeight,borderWidth,borderColor,imageSize);
        }
    }

    @Override
    public void loadNinePatch(View target, String thumb, int options) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadNinePatch(target,thumb,options);
        }
    }

    @Override
    public void loadNinePatch(View target, String thumb, int options, Rect padding) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadNinePatch(target,thumb,options,padding);
        }
    }

    @Override
    public void loadNinePatch(View target, String thumb, int options, Rect padding, float bitmapScale) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadNinePatch(target,thumb,options,padding,bitmapScale);
        }
    }

    @Override
    public void loadNinePatch(View target, int drawableId, Rect padding) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadNinePatch(target,drawableId,padding);
        }
    }

    @Override
    public void loadNinePatch(View target, int drawableId, Rect padding, float bitmapScale) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).loadNinePatch(target,drawableId,padding,bitmapScale);
        }
    }

    /**
     * Unlike the void methods, this returns null when no loader is current, so callers must
     * null-check the drawable.
     */
    @Override
    public NinePatchDrawable getNinePatchDrawable(int drawableId, Rect padding) {
        if(getLoad(curLoader) != null){
            return getLoad(curLoader).getNinePatchDrawable(drawableId,padding);
        }

        return null;
    }

    @Override
    public NinePatchDrawable getNinePatchDrawable(int drawableId, Rect padding, float bitmapScale) {
        if(getLoad(curLoader) != null){
            return getLoad(curLoader).getNinePatchDrawable(drawableId,padding,bitmapScale);
        }

        return null;
    }

    /**
     * The only method with a local fallback: with no current loader the bitmap is still blurred
     * through FastBlur instead of returning null.
     */
    @Override
    public Bitmap blur(Bitmap bitmap, int radius) {
        if(getLoad(curLoader) != null){
            return getLoad(curLoader).blur(bitmap,radius);
        }

        return FastBlur.blur(bitmap, radius, true);
    }

    /**
     * Returns null both when no loader is current and when the loader itself yields null, so
     * callers cannot tell the two cases apart.
     */
    @Override
    public Bitmap getBitmap(String url) {

        if(getLoad(curLoader) != null){
            return getLoad(curLoader).getBitmap(url);
        }

        return null;

    }

    @Override
    public File getFileFromDiskCache(String key) {

        if(getLoad(curLoader) != null){
            return getLoad(curLoader).getFileFromDiskCache(key);
        }

        return null;

    }

    /**
     * Reports false when no loader is current, even if another registered loader holds the key,
     * because only curLoader is checked.
     */
    @Override
    public boolean hasCache(String key) {

        if(getLoad(curLoader) != null){
            return getLoad(curLoader).hasCache(key);
        }

        return false;
    }

    @Override
    public void switchLoad(LoaderEnum loaderEnum) {

        // A null key is ignored, so the current loader stays as it is.
        if(loaderEnum == null){
            return;
        }

        // Switching to the loader that is already current is a no-op.
        if(loaderEnum == curLoader){
            return;
        }

        // Only a key that has a loader registered is accepted, so curLoader never moves to an
        // empty slot through this method.
        if(getLoad(loaderEnum) != null){
            this.curLoader = loaderEnum;
        }else{

            // Toast needs a Looper thread, so the notice is shown only on the main thread; from
            // any other thread an unregistered key is rejected without any message.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                Toast.makeText(mContext, "请注册图片组件", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Uses the named loader for this one request without changing curLoader, so later plain
     * loadImage calls still go to the current loader.
     */
    @Override
    public void loadImage(LoaderEnum loaderEnum, LoadOptions options) {

        if(getLoad(loaderEnum) != null){
            getLoad(loaderEnum).loadImage(options);
        }
    }

    /**
     * Clears the disk cache of every registered loader, not only the current one, unlike
     * removeCache, which works on the current loader only.
     */
    @Override
    public void clearDiskCache() {
        for (Map.Entry<LoaderEnum, ILoad> entry : loaderMap.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().clearDiskCache();
            }
        }
    }

    @Override
    public void clearMemoryCache() {
        for (Map.Entry<LoaderEnum, ILoad> entry : loaderMap.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().clearMemoryCache();
            }
        }
    }

    /**
     * Passes the trim level to every non-null loader, so loaders that are not current also free
     * memory.
     */
    @Override
    public void onTrim(int level) {
        for (Map.Entry<LoaderEnum, ILoad> entry : loaderMap.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().onTrim(level);
            }
        }
    }

    /**
     * Removes the url only from the current loader's cache; copies held by other registered
     * loaders stay.
     */
    @Override
    public void removeCache(String url) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).removeCache(url);
        }
    }

    /**
     * Pause and resume reach only the current loader, so calling switchLoad between them leaves
     * the first loader paused.
     */
    @Override
    public void pause(Object context) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).pause(context);
        }
    }

    @Override
    public void resume(Object context) {
        if(getLoad(curLoader) != null){
            getLoad(curLoader).resume(context);
        }
    }



    /**
     * Clears every non-null loader, one after another in the map's iteration order.
     */
    @Override
    public void clearAllCache() {

        for (Map.Entry<LoaderEnum, ILoad> entry : loaderMap.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().clearAllCache();
            }
        }
    }



}
