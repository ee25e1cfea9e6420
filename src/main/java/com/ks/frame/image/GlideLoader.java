/*
 * Runs the AbsLoader contract on Glide. load turns LoadOptions into Glide RequestOptions
 * (placeholders, disk-cache mode, size and an ordered chain of transformations). It takes a
 * RequestManager from the options' owner and loads into the target ImageView. onCreate swaps
 * Glide's network loader for an OkHttp one built on DownLoadManager's client; load registers
 * progress callbacks per URL there and adds a request listener from DownLoadManager.remover.
 * Pause, resume and cache clearing run each Glide call on the thread it needs, while the cache
 * lookups and nine-patch methods return fixed results or do nothing.
 */
package com.ks.frame.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.ks.frame.image.transform.BlurTransformation;
import com.ks.frame.image.transform.CircleTransformation;
import com.ks.frame.image.transform.CropCircleWithBorderTransformation;
import com.ks.frame.image.transform.GrayscaleTransformation;
import com.ks.frame.imageload.AbsLoader;
import com.ks.frame.imageload.ImageLoaderConfig;
import com.ks.frame.imageload.LoadOptions;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * FileName: GlideLoader
 *
 * @Description: Glide 加载器
 */
public class GlideLoader extends AbsLoader {

    @Override
    protected void onCreate() {
        // Copies the instance config into the static field below, so that field holds the config
        // of the most recently created loader.
        imageLoaderConfig = config;
        // 网络图片经 OkHttp 取，DownLoadManager 登记的进度回调才有进度
        Glide.get(mContext).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(DownLoadManager.client()));
    }

    static ImageLoaderConfig imageLoaderConfig;

    /**
     * Picks the Glide lifecycle scope from the owner: Fragment, FragmentActivity, Activity or
     * View. Any other owner type, or no owner, falls back to the target view and then to the
     * loader's context. Returns null for a detached fragment or a finishing or destroyed activity,
     * and load then skips the request.
     */
    private RequestManager getRequestManager(LoadOptions options) {
        Object ownerObj = options.getViewOwner();
        if (ownerObj != null) {
            if (ownerObj instanceof Fragment) {
                Fragment fragment = (Fragment) ownerObj;
                if (fragment.isDetached()) {
                    return null;
                }
                return Glide.with(fragment);
            } else if (ownerObj instanceof FragmentActivity) {
                Activity activity = (Activity) ownerObj;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return null;
                }
                return Glide.with((FragmentActivity) ownerObj);
            } else if (ownerObj instanceof Activity) {
                Activity activity = (Activity) ownerObj;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return null;
                }
                return Glide.with(activity);
            } else if (ownerObj instanceof View) {
                return Glide.with((View) ownerObj);
            }else {
                //取目标控件的信息
                if(options.getTargetView() != null){
                    return Glide.with(options.getTargetView());
                }else{
                    return Glide.with(mContext);
                }
            }
        } else {
            //取目标控件的信息
            if(options.getTargetView() != null){
                return Glide.with(options.getTargetView());
            }else{
                return Glide.with(mContext);
            }
        }
    }

    private RequestBuilder getRequestBuilder(LoadOptions options){

        // getRequestManager is called once here for the null check and again below to build the
        // request.
        if(getRequestManager(options) == null){
            return null;
        }
        RequestBuilder builder;
        if (options.isAsGif()) {
            builder = getRequestManager(options).asGif();
            if(options.getGifCallback() != null){
                // The GIF callback is attached only when the options ask for a GIF; on a drawable
                // request it is never called.
                builder.addListener(new GlideGifReqListner(options.getGifCallback()));
            }
        } else {
            builder = getRequestManager(options).asDrawable();
        }
        // A non-empty URL takes priority; the resource is loaded only when the URL is null or
        // empty.
        if(!TextUtils.isEmpty(options.getUrl())){
            builder.load(options.getUrl());
        }else{
            builder.load(options.getResource());
        }
        return builder;
    }

    @Override
    public void pause(Object obj) {
        if (obj != null) {
            if (obj instanceof Fragment) {
                Glide.with((Fragment) obj).pauseRequests();
            } else if (obj instanceof FragmentActivity) {
                Glide.with((FragmentActivity) obj).pauseRequests();
            } else if (obj instanceof Activity) {
                Glide.with((Activity) obj).pauseRequests();
            } else if (obj instanceof Context) {
                Glide.with((Context) obj).pauseRequests();
            }
        } else {
            if (mContext != null) {
                Glide.with(mContext).pauseRequests();
            }
        }
    }

    @Override
    public void resume(Object obj) {
        // Matches pause branch for branch, so the same owner resumes the same RequestManager.
        if (obj != null) {
            if (obj instanceof Fragment) {
                Glide.with((Fragment) obj).resumeRequests();
            } else if (obj instanceof FragmentActivity) {
                Glide.with((FragmentActivity) obj).resumeRequests();
            } else if (obj instanceof Activity) {
                Glide.with((Activity) obj).resumeRequests();
            } else if (obj instanceof Context) {
                Glide.with((Context) obj).resumeRequests();
            }
        } else {
            if (mContext != null) {
                Glide.with(mContext).resumeRequests();
            }
        }
    }

    @Override
    public void clearAllCache() {
        //清内存和磁盘
        if (mContext != null) {
            // Memory is cleared first, on the main thread or posted there, and the disk cache is
            // then cleared on a background thread.
            clearMemoryCache();
            clearDiskCache();
        }
    }

    @Override
    public void clearDiskCache() {
        if (mContext != null) {
            // Glide's clearDiskCache must not run on the main thread, so calls from the main
            // thread start a new thread for it.
            if (Util.isOnBackgroundThread()) {
                Glide.get(mContext).clearDiskCache();
            } else {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(mContext).clearDiskCache();
                    }
                });
                thread.start();
            }
        }
    }

    @Override
    public void clearMemoryCache() {
        //清内存
        if (mContext != null) {
            // Glide's clearMemory must run on the main thread; calls from other threads post it to
            // the main looper, so it runs later.
            if (Util.isOnMainThread()) {
                Glide.get(mContext).clearMemory();
            } else {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(mContext).clearMemory();
                    }
                };
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(runnable);
            }
        }
    }

    @Override
    public void onTrim(final int level) {
        if (mContext != null) {
            if (Util.isOnMainThread()) {
                // Follows the same main-thread rule as clearMemory; level is final so the posted
                // runnable can capture it.
                Glide.get(mContext).onTrimMemory(level);
            } else {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(mContext).onTrimMemory(level);
                    }
                };
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(runnable);
            }
        }
    }

    @Override
    public File getFileFromDiskCache(String path) {
        // These four cache methods return fixed results (null, false, null) or do nothing,
        // whatever the argument.
        return null;
    }

    @Override
    public boolean hasCache(String url) {
        return false;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return null;
    }

    @Override
    public void removeCache(String url) {}

    @Override
    protected void load(final LoadOptions options) {
        RequestOptions options1 = new RequestOptions();
        // A value of -1 means no drawable was set, and Glide's default is kept.
        if(options.placeholder() != -1){
            options1.placeholder(options.placeholder());
        }
        if(options.errorDrawable() != -1){
            // The error drawable also serves as fallback, which Glide shows when the model to load
            // is null.
            options1.error(options.errorDrawable());
            options1.fallback(options.errorDrawable());
        }
        // DEFAULT adds no strategy, so Glide's own default disk cache strategy applies.
        if (options.getDiskCacheStrategy() != LoadOptions.DiskCacheStrategy.DEFAULT) {
            if (LoadOptions.DiskCacheStrategy.NONE == options.getDiskCacheStrategy()) {
                options1.diskCacheStrategy(DiskCacheStrategy.NONE);
            } else if (LoadOptions.DiskCacheStrategy.All == options.getDiskCacheStrategy()) {
                //所有
                options1.diskCacheStrategy(DiskCacheStrategy.ALL);
            } else if (LoadOptions.DiskCacheStrategy.SOURCE == options.getDiskCacheStrategy()) {
                //原图
                options1.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            } else if (LoadOptions.DiskCacheStrategy.RESULT == options.getDiskCacheStrategy()) {
                //处理过图
                options1.diskCacheStrategy(DiskCacheStrategy.DATA);
            }
        }
        if (options.getProgressCallback() != null && !TextUtils.isEmpty(options.getUrl())) {
            // Registered before the request starts so progress from the first bytes can reach the
            // callback.
            DownLoadManager.addListener(options.getUrl(), options.getProgressCallback());
        }

        if (options.isSkipMemoryCache()) {
            options1.skipMemoryCache(true);
        }
        if (options.imageSize != null) {
            // override is applied only when both sides are positive; a size such as 0x300 leaves
            // the size unchanged.
            if (options.imageSize.width > 0 && options.imageSize.height > 0) {
                options1.override(options.imageSize.width, options.imageSize.height);
            }
        }
        List<Transformation> list = new ArrayList<>();
        //缩放方式
        switch (options.getScaleType()) {
            case 257:
                list.add(new CenterCrop());
                break;
            case 261:
                list.add(new CenterInside());
                break;
            case 258:
                list.add(new FitCenter());
                break;
            default:
                // For any other scale type, CenterCrop is used only when no size is given; with a
                // size, no scaling transformation is added.
                if (options.imageSize == null) {
                    list.add(new CenterCrop());
                }
                break;
        }
        if (options.isBlurImage()) {
            list.add(new BlurTransformation(options.getBlurValue()));
        }
        // A circle takes priority over a corner radius. A border width of 0 or less gives a plain
        // circle; otherwise the border width and color are drawn.
        if (options.isCircle()) {
            if (options.getBorderWidth() <= 0) {
                list.add(new CircleTransformation());
            } else {
                list.add(new CropCircleWithBorderTransformation(options.getBorderWidth(), options.getBorderColor()));
            }
        } else if (options.needImageRadius()) {
            list.add(new RoundedCorners(options.getImageRadius()));
        } else {
            //暂不支持这些
            options.getCornerRect();
        }
        // Grayscale applies when this request asks for it or when the config turns on gray for
        // every image.
        if (options.isGray() || (config != null && config.isGlobeGray())) {
            list.add(new GrayscaleTransformation());
        }
        // The chain runs in list order: scaling, then blur, then circle or corners, then
        // grayscale. A blurred circle is therefore cropped first, blurred, and cut round last.
        if (list.size() > 0) {
            Transformation[] transformations = list.toArray(new Transformation[list.size()]);
            MultiTransformation<Bitmap> multiTransformation = new MultiTransformation<>(transformations);
            // optionalTransform skips resource types that have no matching transformation instead
            // of throwing.
            options1.optionalTransform(multiTransformation);
            // Animated WebP needs its own transformation wrapper to get the same chain. Detection
            // is a case-insensitive substring test, so "a.WEBP?x=1" matches.
            if(options.getUrl() != null && options.getUrl().toLowerCase().contains(".webp")){
                options1.optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(multiTransformation));
            }

        }

        RequestBuilder builder = getRequestBuilder(options);
        if(builder == null){
            // The owner is gone, so nothing is loaded.
            return;
        }
        if(options.getLoaderCallBack() != null){
            builder.addListener(new _Glitener(options.getLoaderCallBack()));
        }
        if (options.getProgressCallback() != null && !TextUtils.isEmpty(options.getUrl())) {
            // Adds the DownLoadManager listener for the progress callback registered above.
            builder.addListener(DownLoadManager.remover(options.getUrl(), options.getProgressCallback()));
        }

        // The target view must be an ImageView, or the cast throws ClassCastException.
        builder.apply(options1).into((ImageView) options.getTargetView());

    }

    @Override
    public void loadNinePatch(View imageView, String path, int resId) {}

    @Override
    public void loadNinePatch(View imageView, String path, int resId, Rect ninePatchRect) {}

    @Override
    public void loadNinePatch(View imageView, String path, int resId, Rect ninePatchRect, float ratio) {}
}
