/*
 * Describes one image request. It holds the source (a URL string or a resource id), the target
 * view, placeholder and error images, a size override, caching choices, and transforms such as
 * blur, circle, corner radius, border and gray, plus callbacks for progress, GIF playback and the
 * load result. Callers start with createImageOptions, chain Builder setters, call build(), then
 * show(), which passes the finished options to the PicLoaderManager singleton. Every field is
 * copied from the Builder, so a built instance holds the Builder's defaults, not the field
 * initializers.
 */
package com.ks.frame.imageload;

import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import com.ks.frame.imageload.listener.GifCallback;
import com.ks.frame.imageload.listener.LoaderCallBack;
import com.ks.frame.imageload.listener.ProgressCallback;
import com.ks.frame.imageload.param.ImageSize;

public class LoadOptions {
    public boolean asGif = false;

    /**
     * The constructor always overwrites this true initializer with the Builder's value, which
     * defaults to false, so cross fade is off unless isCrossFade(true) is called.
     */
    public boolean isCrossFade = true;

    public boolean isSkipMemoryCache = false;

    /**
     * Carried unchanged to the loader; DEFAULT is the value when diskCacheStrategy is never
     * called.
     */
    public enum DiskCacheStrategy {
        All,
        NONE,
        SOURCE,
        RESULT,
        DEFAULT
    }

    public DiskCacheStrategy mDiskCacheStrategy = DiskCacheStrategy.DEFAULT;

    public boolean blurImage = false;
    public int blurValue; //模糊程度
    public int imageRadius = 0;
    public boolean isCircle = false;
    public RectF cornerRect;
    public int borderWidth; //边框宽度
    public int borderColor;
    /**
     * Plain int handed to the loader as is; the Builder's default is 257.
     */
    public int scaleType;


    public ImageSize imageSize;
    public Object viewOwner;
    /**
     * 占位图
     */
    public int holderDrawable;
    /**
     * 加载出错图片
     */
    public int errorDrawable;
    public boolean isGray;

    public GifCallback gifCallback;
    public View targetView;
    /**
     * Stays -1 when the options were built from a URL, while url stays null when they were built
     * from a resource id.
     */
    public int resource;
    public String url;
    public ProgressCallback progressCallback;
    public LoaderCallBack loaderCallBack;

    private LoadOptions(Builder params) {
        this.viewOwner = params.viewOwner;
        this.asGif = params.asGif;
        this.gifCallback = params.gifCallback;
        this.errorDrawable = params.errorDrawable;
        this.holderDrawable = params.holderDrawable;
        this.imageSize = params.mImageSize;
        this.isCrossFade = params.isCrossFade;
        this.isSkipMemoryCache = params.isSkipMemoryCache;
        this.mDiskCacheStrategy = params.mDiskCacheStrategy;
        this.url = params.url;
        this.resource = params.resource;
        this.targetView = params.targetView;
        this.blurImage = params.blurImage;
        this.loaderCallBack = params.loaderCallBack;
        this.isCircle = params.isCircle;
        this.blurValue = params.blurValue;
        this.imageRadius = params.imageRadius;
        this.scaleType = params.scaleType;
        this.progressCallback = params.progressCallback;
        this.cornerRect = params.cornerRect;
        this.borderColor = params.borderColor;
        this.borderWidth = params.borderWidth;
        this.isGray = params.isGray;
    }

    public LoaderCallBack getLoaderCallBack() {
        return loaderCallBack;
    }

    public GifCallback getGifCallback() {
        return gifCallback;
    }

    public int getScaleType() {
        return scaleType;
    }

    public Object getViewOwner() {
        return viewOwner;
    }

    public boolean isGray() {
        return isGray;
    }

    public int getBlurValue() {
        return blurValue;
    }

    /**
     * True only for a positive radius, so the default 0, or a negative value passed to cornerPx,
     * means no rounding.
     */
    public boolean needImageRadius() {
        return imageRadius > 0;
    }

    public int getImageRadius() {
        return imageRadius;
    }

    public int getResource() {
        return resource;
    }

    public boolean isBlurImage() {
        return blurImage;
    }

    public View getTargetView() {
        return targetView;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCircle() {
        return isCircle;
    }

    public int placeholder() {
        return holderDrawable;
    }

    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }

    /**
     * Null unless overrideSize or imageSize was called on the Builder.
     */
    public ImageSize getImageSize() {
        return imageSize;
    }

    public int errorDrawable() {
        return errorDrawable;
    }

    public boolean isAsGif() {
        return asGif;
    }

    public boolean isCrossFade() {
        return isCrossFade;
    }

    public boolean isSkipMemoryCache() {
        return isSkipMemoryCache;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public RectF getCornerRect() {
        return cornerRect;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return mDiskCacheStrategy;
    }

    /**
     * Leaves resource at -1; the two factories differ only in which source they set.
     */
    public static Builder createImageOptions(View targetView, String url) {
        return new Builder(targetView, url);
    }

    public static Builder createImageOptions(View targetView, int resId) {
        return new Builder(targetView, resId);
    }

    public static final class Builder {
        private boolean isGray;
        private Object viewOwner;
        /**
         * 占位图
         */
        private int holderDrawable = -1;
        private ImageSize mImageSize;
        private int resource = -1;
        /**
         * 加载出错图片
         */
        private int errorDrawable = -1;
        private boolean asGif = false;
        private ProgressCallback progressCallback;
        private GifCallback gifCallback;
        private boolean isCrossFade = false;
        private boolean isSkipMemoryCache = false;
        private boolean blurImage = false;

        private DiskCacheStrategy mDiskCacheStrategy = DiskCacheStrategy.DEFAULT;

        private View targetView;
        private String url;
        private LoaderCallBack loaderCallBack;
        private boolean isCircle = false;
        /**
         * Blur strength that goes with blurImage(true); 15 when blurValue is never called.
         */
        private int blurValue = 15;
        private int imageRadius = 0;
        private int scaleType = 257;
        private RectF cornerRect;
        private int borderWidth; //边框宽度
        private int borderColor;

        public Builder(View targetView, String url) {
            this.url = url;
            this.targetView = targetView;
        }

        public Builder(View targetView, int resource) {
            this.resource = resource;
            this.targetView = targetView;
        }

        public Builder owner(Object viewOwner) {
            this.viewOwner = viewOwner;
            return this;
        }

        public Builder placeholder(int drawable) {
            this.holderDrawable = drawable;
            return this;
        }

        public Builder isCrossFade(boolean crossFade) {
            this.isCrossFade = crossFade;
            return this;
        }

        public Builder blurImage(boolean blurImage) {
            this.blurImage = blurImage;
            return this;
        }

        public Builder circle() {
            this.isCircle = true;
            return this;
        }

        /**
         * COMPLEX_UNIT_PX makes applyDimension return the value unchanged, so 12 stays 12. A null
         * targetView throws here, because the display metrics come from its context. cornerPx and
         * cornerDp write the same field, so the later call wins.
         */
        public Builder cornerPx(int radisPx) {
            imageRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                    radisPx,
                    targetView.getContext().getApplicationContext().getResources().getDisplayMetrics());
            return this;
        }

        /**
         * Converts dp to px with the screen density and truncates the result: 5 dp at density 1.5
         * gives 7.5, stored as 7. Needs a non-null targetView.
         */
        public Builder cornerDp(int radisDp) {
            imageRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    radisDp,
                    targetView.getContext().getApplicationContext().getResources().getDisplayMetrics());
            return this;
        }

        /**
         * Stored in its own field; it does not change imageRadius or what needImageRadius()
         * returns.
         */
        public Builder corner(RectF rectF) {
            cornerRect = rectF;
            return this;
        }

        public Builder borderColor(int color) {
            this.borderColor = color;
            return this;
        }

        /**
         * Stores pixels with no conversion, while borderDp converts; both write borderWidth, so
         * the later call wins.
         */
        public Builder borderPx(int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        /**
         * Same conversion as cornerDp: 2 dp at density 3.0 gives 6 px. A null targetView throws
         * here.
         */
        public Builder borderDp(int dpValue) {
            borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dpValue,
                    targetView.getContext().getApplicationContext().getResources().getDisplayMetrics());
            return this;
        }

        public Builder blurValue(int value) {
            this.blurValue = value;
            return this;
        }

        public Builder isSkipMemoryCache(boolean isSkipMemory) {
            this.isSkipMemoryCache = isSkipMemory;
            return this;
        }

        /**
         * Shares mImageSize with imageSize(ImageSize), so whichever is called last decides the
         * size.
         */
        public Builder overrideSize(int width, int height) {
            this.mImageSize = new ImageSize(width, height);
            return this;
        }

        public Builder imageSize(ImageSize size) {
            this.mImageSize = size;
            return this;
        }

        public Builder asGif(boolean asGif) {
            this.asGif = asGif;
            return this;
        }

        public Builder error(int drawable) {
            this.errorDrawable = drawable;
            return this;
        }

        /**
         * This overload sets the LoaderCallBack, not an error image; error(int) sets the drawable.
         */
        public Builder error(LoaderCallBack callBack) {
            this.loaderCallBack = callBack;
            return this;
        }

        public Builder setProgressCallback(ProgressCallback progressCallback) {
            this.progressCallback = progressCallback;
            return this;
        }

        public Builder setGifCallBack(GifCallback gifCallback) {
            this.gifCallback = gifCallback;
            return this;
        }

        public Builder isGray(boolean value) {
            this.isGray = value;
            return this;
        }

        public Builder diskCacheStrategy(DiskCacheStrategy strategy) {
            this.mDiskCacheStrategy = strategy;
            return this;
        }

        public Builder scaleType(int type) {
            this.scaleType = type;
            return this;
        }

        public LoadOptions build() {
            return new LoadOptions(this);
        }
    }

    /**
     * Hands this instance to the PicLoaderManager singleton, which performs the load. It exists
     * only on built options, so build() must come first.
     */
    public void show() {
        PicLoaderManager.getInstance().loadImage(this);
    }
}
