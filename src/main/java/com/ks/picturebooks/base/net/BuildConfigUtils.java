/*
 * Static build switches read at run time; isDebug turns on KsNetConfig's request logging.
 */
package com.ks.picturebooks.base.net;

/**
 * 构建配置（发布构建的取值）
 */
public class BuildConfigUtils {
    /** 网络环境，见 HttpConfigHelper.buildTarget */
    public static int netRequestTarget = 3;
    /** 听云 APM（其 key 未随源码提供） */
    public static boolean openTingYun = false;
    public static boolean isDebug = false;

    public static boolean getOpenTingYun() {
        return openTingYun;
    }
}
