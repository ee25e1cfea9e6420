/*
 * Round-trips bytes through standard Base64: encode emits a single line, and decode reverses it.
 */
package com.ks.frame.urirouter.utils;

import android.util.Base64;

/**
 * 路由参数 pageParams 的 Base64 编解码（标准字母表，不换行）
 */
public class Base64InRouter {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** 内容为 null 或不是 Base64 时抛出异常 */
    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
