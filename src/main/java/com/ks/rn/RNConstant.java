/*
 * Log tag shared by this package's React Native logging.
 */
package com.ks.rn;

public class RNConstant {
    /**
     * 用于log里面放在第一位，筛选的时候好过滤
     */
    public static final String TAG = "react-native-tag";
}
