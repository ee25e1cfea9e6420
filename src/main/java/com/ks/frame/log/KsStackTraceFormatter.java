/*
 * Turns stack frames into display text. Null or empty input gives null, and one frame gives a
 * single indented line. More frames give a header line followed by one tree-marked line per frame.
 */
package com.ks.frame.log;

public class KsStackTraceFormatter implements KsLogFormatter<StackTraceElement[]> {

    @Override
    public String format(StackTraceElement[] data) {
        StringBuilder sb = new StringBuilder(128);
        if (data == null || data.length == 0) {
            return null;
        } else if (data.length == 1) {
            return "\t─ " + data[0].toString();
        } else {
            for (int i = 0, n = data.length; i < n; i++) {
                if (i == 0) {
                    sb.append("stackTrace:  \n");
                }
                if (i != n - 1) {
                    sb.append("\t├ ").append(data[i].toString()).append("\n");
                } else {
                    // The last frame gets the closing marker and no newline, so three frames give
                    // the header, two middle lines and this one.
                    sb.append("\t└ ").append(data[i].toString());
                }

            }
            return sb.toString();
        }
    }
}
