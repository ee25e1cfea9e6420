package com.ks.frame.urirouter.core;

public interface UriResult {
    //http 400，请求参数无效
    int CODE_BAD_REQUEST = 400;

    //http 500
    int CODE_ERROR = 500;

    //http 403，权限不够，或路由拦截器拦截拒绝路由
    int CODE_FORBIDDEN = 403;

    //http 404
    int CODE_NOT_FOUND = 404;

    //http 301，无法处理路由的scheme或没有对应的scheme
    int CODE_REDIRECT = 301;

    //http 200，指定的页面处理路由成功
    int CODE_SUCCESS = 200;
}
