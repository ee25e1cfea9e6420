/*
 * Stand-in for the shuzilm device-id SDK (vendor SDK with a native fingerprint and its own server,
 * not served): there is no id to give, so every query answers null.
 */
package cn.shuzilm.core;

import android.content.Context;

public class Main {
    public static void init(Context context, String key) {
    }

    public static void getQueryID(Context context, String channel, String message, int flag, Listener listener) {
        if (listener != null) {
            listener.handler(null);
        }
    }
}
