/*
 * A static entry point that holds one root handler and one page delegate, both set by init. Each
 * start method builds a UriRequest and hands it to the root handler. The common URI handlers later
 * fetch the page delegate to open the page. init must run before any start call or getter, because
 * both getters throw while their field is still null.
 */
package com.ks.frame.urirouter;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.ks.frame.urirouter.constants.KsUriConstants;
import com.ks.frame.urirouter.core.Debugger;
import com.ks.frame.urirouter.core.RootUriHandler;
import com.ks.frame.urirouter.core.UriRequest;
import com.ks.frame.urirouter.delegate.KsPageDelegate;

public class KsUriRouter {
    /**
     * These fields are shared across the process and set only through init. A second init reports
     * through Debugger.fatal and does not replace a value that is already set.
     */
    private static RootUriHandler ROOT_HANDLER;
    private static KsPageDelegate pageDelegate;

    /**
     * If no logger has been set, init writes warnings. It reports through Debugger.fatal when
     * called off the main looper or when called again. Each field is checked on its own, so
     * passing null leaves that field empty and a later init can still fill it.
     */
    public static void init(RootUriHandler rootHandler, KsPageDelegate pageDelegate) {
        if (!Debugger.isLogSetting()) {
            Log.w("KsUriRouter", "!!当前未设置Logger,建议通过 Debugger.setLogger()方法设置Logger");
            Log.w("KsUriRouter", "!!并在测试环境通过 Debugger.EnableLog(true)方法开启日志");
            Log.w("KsUriRouter", "!!通过Debugger.setEnableDebug(true)方法在测试环境及时抛出严重类型异常");
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Debugger.fatal("初始化方法init应该在主线程调用");
        }
        if (ROOT_HANDLER == null) {
            ROOT_HANDLER = rootHandler;
        } else {
            Debugger.fatal("请勿重复初始化UriRouter");
        }

        if (KsUriRouter.pageDelegate == null) {
            KsUriRouter.pageDelegate = pageDelegate;
        } else {
            Debugger.fatal("请勿重复初始化pageDelegate");
        }

    }

    /**
     * This throws a RuntimeException until init has stored a non-null delegate. The common
     * handlers call it for every page they open.
     */
    public static KsPageDelegate getPageDelegate() {
        if (pageDelegate != null) {
            return pageDelegate;
        } else {
            throw new RuntimeException("请先调用init初始化pageDelegate");
        }
    }

    /**
     * Every start method goes through this getter, so routing before init ends in a
     * RuntimeException instead of a silent no-op.
     */
    public static RootUriHandler getRootHandler() {
        if (ROOT_HANDLER != null) {
            return ROOT_HANDLER;
        } else {
            throw new RuntimeException("请先调用init初始化UriRouter");
        }
    }

    public static void startUri(UriRequest request) {
        getRootHandler().startUri(request);
    }


    public static void startUri(Context context, String uri) {
        getRootHandler().startUri(new UriRequest(context, uri));
    }

    /**
     * page and pageParams are turned into a URI string by KsUriConstants, then routed like any
     * other URI.
     */
    public static void startRnUri(Context context, String page, String pageParams) {
        getRootHandler().startUri(new UriRequest(context,KsUriConstants.getRnUri(page,pageParams)));
    }

    public static void startH5Uri(Context context, String page, String pageParams) {
        getRootHandler().startUri(new UriRequest(context,KsUriConstants.getH5Uri(page,pageParams)));
    }

    public static void startNativeUri(Context context, String page, String pageParams) {
        getRootHandler().startUri(new UriRequest(context,KsUriConstants.getNativeUri(page,pageParams)));
    }

    public static void startSchemaUri(Context context, String schema) {
        // getSchemaUri is called twice, once to check and once to build the request. If it returns
        // an empty result, only an error is logged and no request is started.
        if (!KsUriConstants.getSchemaUri(schema).isEmpty()){
            getRootHandler().startUri(new UriRequest(context,KsUriConstants.getSchemaUri(schema)));
        }else {
            Log.e("KsUriRouter","startSchemaUri: null");
        }
    }

}
