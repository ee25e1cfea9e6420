/*
 * Lazily created singleton that sets up the X5 browser core and holds two flags read elsewhere:
 * isDebug, which turns on ExtendedWebViewX5's overlay, and isInitSuccess, which is set from the
 * SDK callback once the core has initialised.
 */
package com.ks.frame.webview;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;
import java.util.Map;

public class WebViewX5Manager {
    private static volatile WebViewX5Manager singletonLazy;
    public boolean isInitSuccess;
    public boolean isDebug;
    private WebViewX5Manager(){}
    public static WebViewX5Manager getInstance(){
        if (singletonLazy == null) {
            synchronized (WebViewX5Manager.class) {
                if (singletonLazy == null) {
                    singletonLazy = new WebViewX5Manager();
                }
            }
        }
        return singletonLazy;
    }
    public void initX5Core(Context context) {
        // preInit is skipped when the core already reports itself initialised, but the settings
        // and environment setup still run on every call.
        if(!QbSdk.isTbsCoreInited()){
            QbSdk.preInit(context,null);
        }
        Map<String, Object> map = new HashMap<>();
        //开启极速模式
        map.put("use_speedy_classloader", true);
        //使用dexloader服务
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                // The view-init result is only logged and does not affect isInitSuccess.
                Log.e("x5webview"," onViewInitFinished is "+arg0);
            }
            @Override
            public void onCoreInitFinished() {
                Log.e("x5webview"," onCoreInitFinished is ");
                // The flag stays false until this callback fires, and nothing in this class sets
                // it back to false.
                WebViewX5Manager.this.isInitSuccess=true;
            }
        });
    }
    public void setDebug(boolean isPrint){
        this.isDebug=isPrint;
    }

}
