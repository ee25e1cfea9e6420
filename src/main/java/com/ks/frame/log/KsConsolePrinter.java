/*
 * Writes a log message to Android's log at the given priority and tag.
 */
package com.ks.frame.log;

import android.util.Log;

/**
 * <p>
 * 控制台打印
 */
public class KsConsolePrinter implements KsLogPrinter {
    @Override
    public void print(KsLogConfig config, int level, String tag, String msg) {
        int msgLen = msg.length();

        //分段数
        int segmentNum = msgLen / KsLogConfig.MAX_LEN;

        // When the message is at least MAX_LEN long, it is copied in MAX_LEN-sized pieces plus any
        // remainder. For example, two and a half times MAX_LEN gives two full pieces and one half
        // piece. The joined text goes out in a single println call.
        if (segmentNum > 0) {

            StringBuilder builder = new StringBuilder();

            int pos = 0;
            for (int i = 0; i < segmentNum; i++) {
                builder.append(msg.substring(pos, pos + KsLogConfig.MAX_LEN));
                pos += KsLogConfig.MAX_LEN;
            }

            if (pos != msgLen) {
                builder.append(msg.substring(pos, msgLen));
            }

            Log.println(level, tag, builder.toString());
        } else {
            Log.println(level, tag, msg);
        }

    }
}
