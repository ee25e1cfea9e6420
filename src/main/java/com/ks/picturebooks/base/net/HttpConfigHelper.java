/*
 * Loads every server setting once, in the static initializer, from a properties file in the app's
 * assets, and keeps them in public static fields that KsNetConfig reads. The initializer runs on
 * first use of the class, so AppGlobals must already hold the application; otherwise, or when the
 * file can't be read, every value keeps its empty default.
 */
package com.ks.picturebooks.base.net;

import android.app.Application;

import com.ks.frame.utils.AppGlobals;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 服务端地址配置：接口域名表、H5 域名、协议地址、微信 appId 等。
 * 取值来自随包配置 assets/http_config.properties（源码中没有服务端地址与密钥）。
 */
public class HttpConfigHelper {

    private static final String CONFIG_FILE = "http_config.properties";
    private static final String DOMAIN_PREFIX = "domain.";

    /** 网络环境 0 test, 1 dev, 2 gamma, 3 pro */
    public static int buildTarget = 3;
    /** 接口的主域名（Retrofit baseUrl） */
    public static String baseUrl;
    /** 按名称（请求头 ksdomain）区分的域名表 */
    public static Map<String, String> baseUrlMap = new HashMap<>();
    public static String h5Domain;
    public static String appId;
    /** [0] 分享/支付/登录使用的微信 appId, [1] 微信登录的 secret 位 */
    public static String[] wechatAppId;
    public static String signKey;
    private static final Properties config = new Properties();

    static {
        Application app = AppGlobals.INSTANCE.get();
        if (app != null) {
            try (InputStream in = app.getAssets().open(CONFIG_FILE)) {
                config.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        baseUrl = config.getProperty("baseUrl", "");
        for (String key : config.stringPropertyNames()) {
            // Each key starting with domain. adds an entry without the prefix: domain.user gives
            // the key user.
            if (key.startsWith(DOMAIN_PREFIX)) baseUrlMap.put(key.substring(DOMAIN_PREFIX.length()), config.getProperty(key));
        }
        h5Domain = config.getProperty("h5Domain", "");
        appId = config.getProperty("appId", "");
        // The -1 limit keeps empty parts: the default "," gives two empty strings, so indices 0
        // and 1 exist, while a value without a comma gives a single element.
        wechatAppId = config.getProperty("wechatAppId", ",").split(",", -1);
        signKey = config.getProperty("signKey", "");
    }

    public static int getBuildTarget() {
        return buildTarget;
    }

    /**
     * Only the target changes; addresses were loaded once and stay the same.
     */
    public static void setBuildTarget(int target) {
        buildTarget = target;
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * These getters return the same value for every target.
     */
    public static String getH5Domain(int target) {
        return h5Domain;
    }

    public static String getUserServiceAgreementUrl(int target) {
        return config.getProperty("agreement.userService", "");
    }

    public static String getUserPrivacyAgreementUrl(int target) {
        return config.getProperty("agreement.userPrivacy", "");
    }

    public static String getChildInfoAgreementUrl(int target) {
        return config.getProperty("agreement.childInfo", "");
    }
}
