/*
 * Holds the global settings of the image loading layer: memory and disk cache sizes, bitmap
 * format, disk cache folder, WebP and gray switches, an optional URL converter, an HTTP client and
 * headers, quality settings, and the loader registered for each LoaderEnum. Values are gathered on
 * the nested Builder and copied into the config once, by build(). Only the gray switch can change
 * afterwards, through a package-private setter. The maps are handed over by reference, so the
 * config shares the Builder's loader map and header map.
 */
package com.ks.frame.imageload;

import android.graphics.Bitmap;

import com.ks.frame.imageload.config.IUrlConvert;
import com.ks.frame.imageload.config.QualityConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片加载配置
 */
public class ImageLoaderConfig {
    /**
     * The constructor replaces these initializers with the Builder's values, so the getters report
     * the Builder's limits (40 MB memory and 60 MB disk unless set).
     */
    private int maxMemory = 40 * 1024 * 1024;
    private long maxEviction = 10 * 1024 * 1024;
    private int maxDisk = 50 * 1024 * 1024;
    private Bitmap.Config option = Bitmap.Config.RGB_565;
    /**
     * Handed to PicLoaderManager on init, for the quality step of converted URLs.
     */
    QualityConfig qulityConfig;
    private String diskCacheDir;
    private boolean globeGray = false;
    private boolean isWebP;
    private Object httpClient;
    private boolean logEnable;
    private IUrlConvert urlConvert;
    /**
     * Stays null when the Builder never received a header, so callers of headers() must handle
     * null.
     */
    Map<String, String> headers;
    /**
     * Same HashMap instance as the Builder's, so registering another loader on the Builder after
     * build() also changes this map.
     */
    private HashMap<LoaderEnum, ILoad> imageloaderMap;

    private ImageLoaderConfig(Builder builder) {
        this.imageloaderMap = builder.imageloaderMap;
        this.maxMemory = builder.maxMemory;
        this.maxDisk = builder.maxDisk;
        this.diskCacheDir = builder.cacheDir;
        this.option = builder.option;
        this.isWebP = builder.isUseWebP;
        this.httpClient = builder.httpClient;
        this.logEnable = builder.logEnable;
        this.globeGray = builder.globeGray;
        this.urlConvert = builder.urlConvert;
        this.headers = builder.headers;
        this.qulityConfig = builder.qulityConfig;
    }

    /**
     * Package-private, and the only value that can change after build(); isGlobeGray reflects the
     * change at once.
     */
    void setGlobeGray(boolean globeGray) {
        this.globeGray = globeGray;
    }

    public boolean isGlobeGray() {
        return globeGray;
    }

    public int getMaxDisk() {
        return maxDisk;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public Bitmap.Config getOption() {
        return option;
    }

    public String getDiskCacheDir() {
        return diskCacheDir;
    }

    public boolean isWebP() {
        return isWebP;
    }

    public Object getHttpClient() {
        return httpClient;
    }

    public int getMaxMemory() {
        return maxMemory;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public IUrlConvert getUrlConvert() {
        return urlConvert;
    }

    public Map<LoaderEnum, ILoad> getImageloaderMap() {
        return imageloaderMap;
    }

    public static class Builder {
        /**
         * Holds one loader per LoaderEnum key; adding a second loader for the same key replaces
         * the first.
         */
        private HashMap<LoaderEnum, ILoad> imageloaderMap = new HashMap<>();
        private int maxMemory = 40 * 1024 * 1024;
        /**
         * 60 MB, unlike the 50 MB initializer on the outer field, which the constructor always
         * overwrites with this value.
         */
        private int maxDisk = 60 * 1024 * 1024;
        private String cacheDir;
        QualityConfig qulityConfig;
        private Bitmap.Config option = Bitmap.Config.RGB_565;
        private boolean isUseWebP;
        private boolean logEnable;
        private boolean globeGray;
        private IUrlConvert urlConvert;
        private Object httpClient;
        private Map<String, String> headers;

        public Builder addImageLodaer(LoaderEnum le, ILoad imageLodaer) {
            this.imageloaderMap.put(le, imageLodaer);
            return this;
        }

        public Builder maxMemorySize(int maxSize) {
            this.maxMemory = maxSize;
            return this;
        }

        public Builder maxDiskSize(int maxDisk) {
            this.maxDisk = maxDisk;
            return this;
        }

        public Builder diskCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder optionConfig(Bitmap.Config option) {
            this.option = option;
            return this;
        }

        public Builder isUseWebP(boolean isWebP) {
            this.isUseWebP = isWebP;
            return this;
        }

        /**
         * Installs DefaultUrlConvert only when no converter is set yet, so a converter given
         * earlier through urlConvert is kept. A later urlConvert call replaces the default, and
         * passing null removes it.
         */
        public Builder openUrlConvert() {
            if(urlConvert == null) {
                urlConvert = new DefaultUrlConvert();
            }
            return this;
        }

        public Builder urlConvert(IUrlConvert urlConvert) {
            this.urlConvert = urlConvert;
            return this;
        }

        public Builder isUseGlobeGray(boolean globeGray) {
            this.globeGray = globeGray;
            return this;
        }

        public Builder httpClient(Object httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        /**
         * Merges into the header map, creating it on first use; keys already present take the new
         * map's values. A null argument makes HashMap.putAll throw NullPointerException.
         */
        public Builder httpHeaders(Map<String, String> httpHeaders) {
            if(headers == null) {
                headers = new HashMap<>();
            }
            this.headers.putAll(httpHeaders);
            return this;
        }

        /**
         * Adds one header and replaces any earlier value for the same key.
         */
        public Builder addHttpHeader(String key, String value) {
            if(headers == null) {
                headers = new HashMap<>();
            }
            this.headers.put(key, value);
            return this;
        }

        public Builder logEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }

        public Builder qualityConfig(QualityConfig config) {
            this.qulityConfig = config;
            return this;
        }

        /**
         * Each call creates a new config, but all configs from one Builder share its loader and
         * header maps.
         */
        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(this);
        }
    }
}
