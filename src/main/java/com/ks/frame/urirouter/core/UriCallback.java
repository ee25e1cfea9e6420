package com.ks.frame.urirouter.core;

/**
 * 执行拦截器callback
 */
public interface UriCallback extends UriResult {

    /**
     * 中断跳转
     * @param resultCode 中断跳转结果code，{@link UriResult}
     */
    void onComplete(int resultCode);

    /**
     * 进入下一步拦截
     */
    void onNext();

}
