package com.meituan.android.walle;

import android.content.Context;

/**
 * Stand-in for Walle's channel reader (not served): Walle reads the channel written into the installed APK's
 * signing block, which no package here has, so no channel is ever found (the app then takes the manifest's).
 */
public final class WalleChannelReader {

    public static String getChannel(Context context) {
        return null;
    }
}
