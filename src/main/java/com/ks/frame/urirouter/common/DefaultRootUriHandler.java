/*
 * A root handler that comes with child handlers for native, RN and H5 URIs, plus a StartUriHandler
 * registered at priority -100. It also sets DefaultOnCompleteListener.INSTANCE as the global
 * completion callback.
 */
package com.ks.frame.urirouter.common;

import android.content.Context;

import com.ks.frame.urirouter.components.DefaultOnCompleteListener;
import com.ks.frame.urirouter.core.RootUriHandler;

public class DefaultRootUriHandler extends RootUriHandler {

    /**
     * This delegates with rootKey and rootValue both null.
     */
    public DefaultRootUriHandler(Context context) {
        this(context, null, null);
    }

    public DefaultRootUriHandler(Context context, String rootKey, String rootValue) {
        super(context);

        // 此处注册自己的uri处理逻辑
         addChildHandler(new NativeUriHandler(), 300);
         // Priorities are 300 for native, 200 for RN and 100 for H5.
         addChildHandler(new RNUriHandler(), 200);
         addChildHandler(new H5UriHandler(),100);

        // 此处注册启动系统页面代码
         addChildHandler(new StartUriHandler(), -100);

        // 此处设置自己的跳转处理完成之后默认的回调代码
        setGlobalOnCompleteListener(DefaultOnCompleteListener.INSTANCE);
    }
}
