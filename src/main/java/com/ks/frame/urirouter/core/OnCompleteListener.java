package com.ks.frame.urirouter.core;

/**
 * 页面跳转结果回调
 */
public interface OnCompleteListener extends UriResult {

    /**
     * 处理路由错误，在指定的页面处理错误回调
     */
    void onError(UriRequest request, int resultCode);

    /**
     * 处理路由成功，跳转指定的页面
     */
    void onSuccess(UriRequest request);

}
