package com.ks.frame.disk.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** 单位最小级别
 *
 */

@Retention(RetentionPolicy.CLASS)
public @interface UnitMinLevel {
    /** 单位Byte */
    int LevelB = 0;
    /** 单位KB */
    int LevelKb = 1;
    /** 单位MB */
    int LevelMb = 2;
    /** 单位GB */
    int LevelGb = 3;
    /** 单位TB */
    int LevelTb = 4;
}
