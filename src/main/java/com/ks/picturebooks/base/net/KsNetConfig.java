/*
 * Supplies the network component's settings: environment, base url, logging, signing, certificate
 * source, and the common headers and url parameters. Headers and parameters are rebuilt in a new
 * map on every call, so later changes to the token or channel reach the next request. The
 * certificate check is enabled only by the server-sent system config held in ConfigHolder.
 */
package com.ks.picturebooks.base.net;

import android.app.Application;

import com.ks.component.network.TokenHolder;
import com.ks.component.network.common.NetComponent;
import com.ks.frame.deviceid.DeviceIdHolder;
import com.ks.frame.deviceid.DeviceParamsUtils;
import com.ks.frame.utils.AppGlobals;
import com.ks.picturebooks.base.bean.SystemConfig;
import com.ks.picturebooks.base.config.ConfigHolder;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * 网络组件的配置：环境、域名、公共请求头与参数、签名、证书
 */
public class KsNetConfig implements NetComponent.NetConfig {

    /** 渠道名，启动时由 InitTask 写入 */
    public static String channel = "";

    public static String getChannel() {
        return channel;
    }

    @Override
    public int targetEnv() {
        return HttpConfigHelper.getBuildTarget();
    }

    @Override
    public boolean isOpenLogging() {
        return BuildConfigUtils.isDebug;
    }

    /** 服务端配置（/app/config/v2 的 system）要求时用 pem 证书校验，未取到配置前按系统信任的证书校验 */
    @Override
    public boolean isNeedSSL() {
        SystemConfig system = ConfigHolder.Companion.getINSTANCE().getSystemConfig();
        // Before any system config is loaded this is false.
        return system != null && system.isNeedSSL();
    }

    @Override
    public boolean openSignParam() {
        // Signing is always on, using the key returned by getSignKey.
        return true;
    }

    @Override
    public String pemPath() {
        return "/v2/app/config";
    }

    /** 公共请求头，每次请求时读取（登录后 token 即生效） */
    @Override
    public Map<String, String> getHeaderMap() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("token", TokenHolder.INSTANCE.getToken());
        headers.put("appId", HttpConfigHelper.getAppId());
        headers.put("deviceId", String.valueOf(DeviceIdHolder.getDeviceid()));
        headers.put("appVersion", String.valueOf(DeviceParamsUtils.INSTANCE.getVersionName()));
        // The channel is sent both as this header and as a url parameter in getQueryString.
        headers.put("channel", channel);
        headers.put("platform", "android");
        return headers;
    }

    @Override
    public Application application() {
        return AppGlobals.INSTANCE.get();
    }

    @Override
    public String baseUrl() {
        return HttpConfigHelper.baseUrl;
    }

    /** 随包没有内置证书，证书由 pemPath 的配置下载 */
    @Override
    public List<InputStream> getAssetsPems() {
        return new ArrayList<>();
    }

    @Override
    public File getPemFile() {
        // A file named pem in the app's private files directory.
        return new File(application().getFilesDir(), "pem");
    }

    /** 公共 url 参数 */
    @Override
    public Map<String, String> getQueryString() {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", HttpConfigHelper.getAppId());
        params.put("appVersionCode", String.valueOf(DeviceParamsUtils.INSTANCE.getVersionCode()));
        params.put("channel", channel);
        return params;
    }

    @Override
    public String getSignKey() {
        return HttpConfigHelper.signKey;
    }

    @Override
    public void customInterceptor(OkHttpClient.Builder builder) {
    }
}
