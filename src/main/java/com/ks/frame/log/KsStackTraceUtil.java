/*
 * Trims a stack trace for log output. It first drops the frames belonging to the logging code
 * itself, then keeps at most maxCount of the remaining frames, counted from the top.
 */
package com.ks.frame.log;

/**
 * <p>
 * 堆栈信息
 */
public class KsStackTraceUtil {

    /**
     * 获取裁剪的堆栈信息
     *
     * @param trace          堆栈信息
     * @param ignorePackage  忽略的包前缀
     * @param maxCount       最大的解析个数
     * @return 处理后的堆栈信息
     */
    public static StackTraceElement[] getCroppedRealStackTrack(
            StackTraceElement[] trace, String ignorePackage, int maxCount) {
        return cropStackTrace(getRealStackTrack(trace, ignorePackage), maxCount);
    }

    private static StackTraceElement[] getRealStackTrack(StackTraceElement[] trace,
                                                         String ignorePackage) {

        int ignoreDepth = 0;

        int allDepth = trace.length;

        String className;

        // The scan starts at the outermost frame and stops at the first match, so every frame up
        // to the highest-index one in ignorePackage is dropped. With 10 frames where indexes 0 to
        // 3 match, ignoreDepth is 4 and frames 4 to 9 are kept. With no match or a null prefix,
        // the whole trace is kept.
        for (int i = allDepth - 1; i >= 0; i--) {
            className = trace[i].getClassName();

            if (ignorePackage != null && className.startsWith(ignorePackage)) {
                ignoreDepth = i + 1;
                break;
            }
        }

        int realDepth = allDepth - ignoreDepth;

        StackTraceElement[] realTrack = new StackTraceElement[realDepth];

        System.arraycopy(trace, ignoreDepth, realTrack, 0, realDepth);

        return realTrack;
    }

    private static StackTraceElement[] cropStackTrace(StackTraceElement[] callStack,
                                                      int maxDepth) {
        int realDepth = callStack.length;
        // A maxDepth of zero or below means no limit; 6 frames with maxDepth 3 keep the first 3.
        if (maxDepth > 0) {
            realDepth = Math.min(maxDepth, realDepth);
        }
        StackTraceElement[] realStack = new StackTraceElement[realDepth];
        System.arraycopy(callStack, 0, realStack, 0, realDepth);
        return realStack;
    }
}
