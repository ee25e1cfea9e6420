/*
 * Base loader that turns most ILoad load overloads into a LoadOptions object and sends each one
 * through one private gate, checkLoad. Until init() runs, checkLoad only stores requests per
 * target view, showing the placeholder where one is set. init() records the context, config, WebP
 * flag, URL converter and display metrics, marks the loader ready and replays the stored requests.
 * Ready requests get their ImageSize turned from dp to px and http URLs rewritten by the converter
 * with the current network type and WebP flag, then go to the subclass's load(). Nine-patch
 * backgrounds and blur are built here directly from resources, without load().
 */
package com.ks.frame.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.ks.frame.imageload.config.IUrlConvert;
import com.ks.frame.imageload.internal.FastBlur;
import com.ks.frame.imageload.listener.GifCallback;
import com.ks.frame.imageload.param.ImageSize;
import com.ks.frame.imageload.util.NinePatchBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>对ILoad 接口的抽象实现，处理些通用逻辑,如果是自定义加载器，继承这个类
 * 初始化参看 onCreate() 方法；init 之前提交的加载请求会被缓存，初始化后再执行
 */
public abstract class AbsLoader implements ILoad {
    /**
     * Volatile, so a request made on another thread after init() sees the ready state instead of
     * being queued.
     */
    private volatile boolean hasInit = false;
    protected Context mContext;
    protected ImageLoaderConfig config;
    /**
     * Requests made before init(), keyed by target view in arrival order; a second request for the
     * same view replaces the first but keeps its place. Created lazily and set back to null once
     * replayed.
     */
    private Map<View,LoadOptions> preInitOptions=null;
    /**
     * Network type last passed to updateCurrentNetType and handed to the URL converter; 0 until
     * that is called.
     */
    private int mNetType=0;
    /**
     * Taken from config in init() and overridable later by isUseWebp; read each time an http URL
     * is converted.
     */
    private boolean isWebP=false;
    /**
     * Set in init(); while it is null, dp2px falls back to a density of 2.
     */
    private DisplayMetrics metrics;

    /**
     * When null, URLs reach load() unchanged.
     */
    private IUrlConvert mUrlConvert;
    @Override
    public void init(Context context, ImageLoaderConfig config) {
        // The application context is stored, not the one passed in, so it lives as long as the
        // process; setContext can still replace it later.
        this.mContext = context.getApplicationContext();
        this.config=config;
        // Subclass setup runs before the queued requests are replayed below.
        onCreate();
        isWebP=config.isWebP();
        // The URL converter and display metrics are read before the replay, so queued requests
        // are converted and sized with them.
        mUrlConvert=config.getUrlConvert();
        metrics= mContext.getResources().getDisplayMetrics();
        // The flag must be true before the replay loop, otherwise checkLoad would put each queued
        // request back into the map instead of loading it.
        hasInit=true;
        if(preInitOptions!=null){
            for(LoadOptions option:preInitOptions.values()){
                checkLoad(option);
            }
            // Emptied and dropped after the replay, so the queued views are no longer referenced
            // and later requests skip the queue.
            preInitOptions.clear();
            preInitOptions=null;
        }
    }


    /**
     * 生命周期的实现方法，loader初始化时会调用该方法
     */
    protected abstract void onCreate();

    @Override
    public void updateCurrentNetType(int netType){
        // Only stored: it affects URLs converted after this call, not requests already converted.
        mNetType=netType;
    }

    @Override
    public void isUseWebp(boolean isWebP) {
        // Overrides the config value; a call made before init() is overwritten when init() reads
        // the config.
        this.isWebP=isWebP;
    }

    @Override
    public void setContext(Context context) {
        // Unlike init(), the context is stored as given, and it becomes the one used for the
        // nine-patch resource lookups below.
        this.mContext=context;
    }


    @Override
    public void loadImage(LoadOptions options) {
        checkLoad(options);
    }

    @Override
    public void loadImage(Object owner, ImageView imageView, int resource) {
        // Resource-id loads carry no URL, so checkLoad skips the converter for them.
        checkLoad(LoadOptions.createImageOptions(imageView,resource).owner(owner).build());
    }

    @Override
    public void loadImage(Object owner, ImageView imageView, String imageUrl, ImageSize size) {
        // -1 for placeholder and error equals NO_HOLD, so checkLoad shows no placeholder while the
        // request waits for init().
        loadImage(owner,imageView,imageUrl, -1, -1,size);
    }

    @Override
    public void loadImage(Object owner, ImageView imageView, String imageUrl, int placeHolder, int errorPlace, ImageSize size) {
        checkLoad(new LoadOptions.Builder(imageView,imageUrl).error(errorPlace).placeholder(placeHolder).owner(owner).imageSize(size).build());
    }

    @Override
    public void loadImage(Object owner, ImageView imageView, String imageUrl, int placeHolder, int errorPlace, int scaleType, ImageSize size) {
        checkLoad(new LoadOptions.Builder(imageView,imageUrl).error(errorPlace).placeholder(placeHolder).imageSize(size).owner(owner).scaleType(scaleType).build());
    }

    @Override
    public void loadImage(Object owner, ImageView imageView, String imageUrl, int radis, int placeHolder, int errorPlace, int scaleType, ImageSize size) {
        // radis goes to the builder as the corner radius in pixels.
        checkLoad(new LoadOptions.Builder(imageView,imageUrl).owner(owner).error(errorPlace).placeholder(placeHolder).cornerPx(radis).scaleType(scaleType).imageSize(size).build());
    }

    @Override
    public void loadImageCorner(Object owner, ImageView imageView, int drawableId, int cornerPx, ImageSize imageSize) {
        checkLoad(LoadOptions.createImageOptions(imageView,drawableId).cornerPx(cornerPx).owner(owner).imageSize(imageSize).build());
    }


    @Override
    public void loadImageCorner(Object owner, ImageView imageView, String imageUrl, int cornerPx, ImageSize imageSize) {
        loadImageCorner(owner,imageView,imageUrl,cornerPx, -1, -1,imageSize);
    }

    @Override
    public void loadImageCorner(Object owner, ImageView imageView, String imageUrl, int cornerPx, int placeHolder, int errorPlace, ImageSize imageSize) {
        // 257 is the scale type this class passes in each shorter corner and blur-corner overload
        // when the caller gives none.
        loadImageCorner(owner,imageView,imageUrl,cornerPx, placeHolder, errorPlace, 257,imageSize);
    }

    @Override
    public void loadImageCorner(Object owner, ImageView imageView, String imageUrl, int cornerPx, int placeHolder, int errorPlace, int scaleType, ImageSize imageSize) {
        checkLoad(LoadOptions.createImageOptions(imageView,imageUrl).cornerPx(cornerPx).placeholder(placeHolder).error(errorPlace).owner(owner).scaleType(scaleType).imageSize(imageSize).build());
    }

    @Override
    public void loadImageCornerDp(Object owner, ImageView imageView, int drawableId, int cornerDp) {
        // The radius is given in dp here; no ImageSize is set, so checkLoad has no size to
        // convert.
        checkLoad(LoadOptions.createImageOptions(imageView,drawableId).cornerDp(cornerDp).owner(owner).build());
    }

    @Override
    public void loadImageCornerDp(Object owner, ImageView imageView, String imageUrl, int cornerDp, ImageSize imageSize) {
        loadImageCornerDp(owner,imageView,imageUrl,cornerDp, -1, -1,imageSize);
    }

    @Override
    public void loadImageCornerDp(Object owner, ImageView imageView, String imageUrl, int cornerDp, int placeHolder, int errorPlace, ImageSize imageSize) {
       loadImageCornerDp(owner,imageView,imageUrl,cornerDp,placeHolder,errorPlace, 257,imageSize);
    }

    @Override
    public void loadImageCornerDp(Object owner, ImageView imageView, String imageUrl, int cornerDp, int placeHolder, int errorPlace, int scaleType, ImageSize imageSize) {
        checkLoad(LoadOptions.createImageOptions(imageView,imageUrl).cornerDp(cornerDp).placeholder(placeHolder).error(errorPlace) .owner(owner).scaleType(scaleType).imageSize(imageSize).build());
    }

    @Override
    public void loadBlur(Object owner, ImageView imageView, int drawableId, int radis) {
        // No image size is set for resource blurs, so only owner, blur value and the blur flag
        // reach the builder.
        checkLoad(LoadOptions.createImageOptions(imageView,drawableId).owner(owner).blurValue(radis).blurImage(true).build());
    }

    @Override
    public void loadBlur(Object owner, ImageView imageView, String imageUrl, int radis, int placeHolder, int errorPlace, ImageSize imageSize) {
        checkLoad(new LoadOptions.Builder(imageView,imageUrl).error(errorPlace).placeholder(placeHolder).blurImage(true).imageSize(imageSize).blurValue(radis).owner(owner).build());
    }

    @Override
    public void loadBlurCorner(Object owner, ImageView imageView, String imageUrl, int radis, int cornerPx, int placeHolder, int errorPlace, ImageSize imageSize) {
        loadBlurCorner(owner,imageView,imageUrl,radis,cornerPx,placeHolder,errorPlace,257,imageSize);
    }

    @Override
    public void loadBlurCorner(Object owner, ImageView imageView, String imageUrl, int radis, int cornerPx, int placeHolder, int errorPlace, int scaleType, ImageSize imageSize) {
        checkLoad(LoadOptions.createImageOptions(imageView,imageUrl).cornerPx(cornerPx).blurImage(true).blurValue(radis).placeholder(placeHolder).error(errorPlace) .owner(owner).scaleType(scaleType).imageSize(imageSize).build());
    }

    @Override
    public void loadBlurCornerDP(Object owner, ImageView imageView, String imageUrl, int radis, int cornerDp, int placeHolder, int errorPlace, ImageSize imageSize) {
        loadBlurCornerDP(owner,imageView,imageUrl,radis,cornerDp,placeHolder,errorPlace, 257,imageSize);
    }

    @Override
    public void loadBlurCornerDP(Object owner, ImageView imageView, String imageUrl, int radis, int cornerDp, int placeHolder, int errorPlace, int scaleType, ImageSize imageSize) {
        checkLoad(LoadOptions.createImageOptions(imageView,imageUrl).cornerDp(cornerDp).blurImage(true).blurValue(radis).placeholder(placeHolder).error(errorPlace) .owner(owner).scaleType(scaleType).imageSize(imageSize).build());
    }

    @Override
    public void loadBlurCircle(Object owner, ImageView imageView, int drawableId, int radis) {
        checkLoad(LoadOptions.createImageOptions(imageView,drawableId).owner(owner).blurImage(true).blurValue(radis).circle().build());
    }

    @Override
    public void loadBlurCircle(Object owner, ImageView imageView, String imageUrl, int radis, int placeHolder, int errorPlace, ImageSize imageSize) {
        checkLoad(LoadOptions.createImageOptions(imageView,imageUrl).owner(owner).blurImage(true).blurValue(radis).placeholder(placeHolder).error(errorPlace).circle().imageSize(imageSize).build());
    }

    @Override
    public void loadGif(Object owner, ImageView imageView, String imageUrl, int placeHolder, int errorPlace, GifCallback gifCallback) {
        // No ImageSize is set for GIFs; an http URL still goes through the converter, and
        // DefaultUrlConvert stops before resize and quality for paths containing .gif.
        checkLoad(new LoadOptions.Builder(imageView,imageUrl).error(errorPlace).placeholder(placeHolder).asGif(true)
                .setGifCallBack(gifCallback).owner(owner).build());
    }

    @Override
    public void loadCornerGif(Object owner, ImageView imageView, String imageUrl, int placeHolder, int errorPlace, int cornerPx, GifCallback gifCallback) {
        checkLoad(new LoadOptions.Builder(imageView,imageUrl).error(errorPlace).placeholder(placeHolder).asGif(true)
                .cornerPx(cornerPx).setGifCallBack(gifCallback).owner(owner).build());
    }

    @Override
    public void loadCircleGif(Object owner, ImageView imageView, String imageUrl, int placeHolder, int errorPlace, GifCallback gifCallback) {
        checkLoad(new LoadOptions.Builder(imageView, imageUrl).error(errorPlace).placeholder(placeHolder).asGif(true).circle()
                .setGifCallBack(gifCallback).owner(owner).build());
    }

    /**
     * Common path for every load request: before init() it is queued, and init() replays it here;
     * after init() the size is converted from dp to px, http URLs are rewritten through the
     * converter, and it is loaded. A null options object is ignored.
     */
    private void checkLoad(LoadOptions loadOptions){

        if(loadOptions!=null){
            if(hasInit){
                // The pixel size goes into a copy, so an ImageSize object reused across calls keeps
                // its dp values.
                if(loadOptions.imageSize!=null){
                    ImageSize dpSize=loadOptions.imageSize;
                    // The pixel size is truncated from dp times density: 100 x 50 dp at density 3
                    // gives 300 x 150 px. The constructor call passes only the two sizes, so
                    // fitType is copied over on the next line.
                    loadOptions.imageSize=new ImageSize(dp2px(dpSize.width),dp2px(dpSize.height));
                    loadOptions.imageSize.fitType=dpSize.fitType;
                }
                // Only URLs starting with "http", which includes https, are converted, and only
                // after the px step above, so the converter sees pixel sizes; resource loads and
                // other URLs go straight to load().
                if(loadOptions.url!=null&&loadOptions.url.startsWith("http")&&mUrlConvert!=null){
                    loadOptions.url=mUrlConvert.convertWebp(mNetType,isWebP,loadOptions.url,loadOptions.imageSize);
                }
                load(loadOptions);
            }else{
                // not initialised yet: show the placeholder now and queue the request until init()
                if(preInitOptions==null){
                    preInitOptions=new LinkedHashMap<View,LoadOptions>();
                }
                // The placeholder is set only when one was given and the target is an ImageView;
                // the queued options still carry it for the real load.
                if(loadOptions.placeholder()!=NO_HOLD&&loadOptions.getTargetView() instanceof ImageView){
                    ((ImageView)loadOptions.getTargetView()).setImageResource(loadOptions.placeholder());
                }
                // A newer request for the same view overwrites the older one, so each view gets at
                // most one replayed request.
                preInitOptions.put(loadOptions.getTargetView(),loadOptions);
            }

        }
    }

    private int dp2px(float dp){
        // The cast truncates toward zero: 1.5 dp at density 3 gives 4 px (4.5 cut), and 33 dp at
        // density 2.625 gives 86 px.
        return (int)(dp*(metrics==null?2:metrics.density));
    }
    /**
     * Called only after init(), with sizes already in px and http URLs already converted.
     */
    protected abstract void load(LoadOptions loadOptions);

    @Override
    public void loadCircle(Object owner, ImageView imageView, String imageUrl, int placeHolder, int errorPlace, ImageSize imageSize) {
        checkLoad(new LoadOptions.Builder(imageView,imageUrl).error(errorPlace).imageSize(imageSize).placeholder(placeHolder).circle().owner(owner).build());
    }

    @Override
    public void loadNinePatch(View target, int drawbleId, Rect patchPadding) {
        // A scale of 0 keeps the decoded bitmap at its own size.
        loadNinePatch(target, drawbleId, patchPadding, 0);
    }

    @Override
    public void loadNinePatch(View target, int drawbleId, Rect patchPadding, float scale) {
        // decodeResource returns null for resources that are not bitmap files, such as XML
        // drawables; the fallback below then draws the drawable instead.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawbleId);
        if(bitmap == null){
            Drawable drawable = mContext.getResources().getDrawable(drawbleId);
            if(drawable != null){

                if(drawable instanceof BitmapDrawable){
                    bitmap = ((BitmapDrawable)drawable).getBitmap();
                }else{
                    // Non-bitmap drawables are drawn at their intrinsic size into an RGB_565
                    // bitmap, which has no alpha channel.
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }
            }
            // With no bitmap, the target's background is left unchanged.
            if(bitmap == null)
                return;
        }
        if(scale != 0){
            // scale is read as a target height in px; see caleBitmap for the factor.
            bitmap = caleBitmap(bitmap, scale);
        }
        if(bitmap != null)
            setCenterPatchImageBg(mContext, bitmap, target, patchPadding);
    }

    @Override
    public void loadNinePatch(View target, String url, int errorDrawable) {
        loadNinePatch(target, url, errorDrawable,null);
    }

    @Override
    public void loadNinePatch(View target, String url, int errorDrawable, Rect patchPadding) {
        loadNinePatch(target, url, errorDrawable, patchPadding, 0);
    }

    @Override
    public NinePatchDrawable getNinePatchDrawable(int drawbleId, Rect patchPadding) {
        return getNinePatchDrawable(drawbleId,patchPadding,0);
    }

    @Override
    public NinePatchDrawable getNinePatchDrawable(int drawbleId, Rect patchPadding, float scale) {

        // Same decode-and-fallback steps as the View variant of loadNinePatch, but the drawable is
        // returned instead of being posted to a view; null when the resource gives no bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawbleId);
        if(bitmap == null){
            Drawable drawable = mContext.getResources().getDrawable(drawbleId);
            if(drawable != null){
                if(drawable instanceof BitmapDrawable){
                    bitmap = ((BitmapDrawable)drawable).getBitmap();
                }else{
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }
            }
            if(bitmap == null)
                return null;
        }
        if(scale != 0){
            bitmap = caleBitmap(bitmap, scale);
        }
        // Centred regions of 4 are requested on both axes, as setCenterPatchImageBg does for
        // views.
        NinePatchBuilder builder = new NinePatchBuilder(mContext.getResources(), bitmap);
        builder.addXCenteredRegion(4);
        builder.addYCenteredRegion(4);
       return builder.buildWithPadding(patchPadding);
    }

    @Override
    public Bitmap blur(Bitmap bitmap, int radius) {
        // Callers should use the returned bitmap, not the one passed in.
        bitmap = FastBlur.blur(bitmap, radius, true);
        return bitmap;
    }

    protected void setCenterPatchImageBg(Context context, Bitmap bitmap,final View target,Rect padding){
        // Null or recycled bitmaps are skipped, leaving the target's background unchanged.
        if (bitmap != null && !bitmap.isRecycled()) {
            Bitmap bitmap1 = Bitmap.createBitmap( bitmap);
            NinePatchBuilder builder = new NinePatchBuilder(context.getResources(), bitmap1);
            builder.addXCenteredRegion(4);
            builder.addYCenteredRegion(4);
            final Drawable drawable=builder.buildWithPadding(padding);
            // setBackground is posted to the view's message queue, so it runs on the UI thread
            // even when this method is called from another thread.
            target.post(new Runnable() {
                @Override
                public void run() {
                    target.setBackground(drawable);
                }
            });
        }
    }

    @Override
    public void loadCircle(Object owner, ImageView imageView, int drawableId) {
        checkLoad(new LoadOptions.Builder(imageView,drawableId).circle().owner(owner).build());
    }

    @Override
    public void loadCircleBorder(Object owner, ImageView imageView, String imageUrl, int borderPx, int borderColor, int placeHolder, int errorPlace, ImageSize imageSize) {
        checkLoad(new LoadOptions.Builder(imageView,imageUrl).borderPx(borderPx).borderColor(borderColor).placeholder(placeHolder).error(errorPlace).imageSize(imageSize)
        .circle().owner(owner).build());
    }

    @Override
    public void loadCircleBorderDp(Object owner, ImageView imageView, String imageUrl, int borderPx, int borderColor, int placeHolder, int errorPlace, ImageSize imageSize) {
        // The value named borderPx here is passed to borderDp, so it is read in dp.
        checkLoad(new LoadOptions.Builder(imageView,imageUrl).borderDp(borderPx).borderColor(borderColor).owner(owner).circle()
                .imageSize(imageSize).placeholder(placeHolder).error(errorPlace).build());
    }

    @Override
    public void loadCircleBorder(Object owner, ImageView imageView, int drawableId, int borderPx, int borderColor) {
        // Resource circle border: no placeholder, error or size is set.
        checkLoad(new LoadOptions.Builder(imageView,drawableId).owner(owner).circle().
                borderPx(borderPx).borderColor(borderColor).build());
    }

    @Override
    public void loadImageCorner(Object owner, ImageView imageView, String imageUrl, RectF rectF, ImageSize imageSize) {
        loadImageCorner(owner,imageView,imageUrl,rectF, -1, -1,imageSize);
    }

    @Override
    public void loadImageCorner(Object owner, ImageView imageView, String imageUrl, RectF rectF, int placeHolder, int errorPlace, ImageSize imageSize) {
        loadImageCorner(owner,imageView,imageUrl,rectF, placeHolder, errorPlace, 257,imageSize);
    }

    @Override
    public void loadImageCorner(Object owner, ImageView imageView, String imageUrl, RectF rectF, int placeHolder, int errorPlace, int scaleType, ImageSize imageSize) {
        checkLoad(new LoadOptions.Builder(imageView,imageUrl).corner(rectF).placeholder(placeHolder).error(errorPlace).scaleType(scaleType).imageSize(imageSize).build());
    }

    @Override
    public void loadCornerGif(Object owner, ImageView imageView, String imageUrl, RectF corners, int placeHolder, int errorPlace, GifCallback cb) {
        // The RectF sets the corners instead of a single px radius.
        checkLoad(new LoadOptions.Builder(imageView,imageUrl).corner(corners).placeholder(placeHolder).error(errorPlace).asGif(true)
                .setGifCallBack(cb).owner(owner).build());
    }

    /**
     * Scales both axes by scale / height, so scale acts as the target height in px and the aspect
     * ratio is kept: a 300 x 200 bitmap with scale 100 uses factor 0.5 and becomes 150 x 100.
     */
    protected Bitmap caleBitmap(Bitmap sourceBitmap, float scale){
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        float scaleHeigth=scale/height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleHeigth, scaleHeigth);
        Bitmap bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height,
                matrix, false);
        return bitmap;
    }
}
