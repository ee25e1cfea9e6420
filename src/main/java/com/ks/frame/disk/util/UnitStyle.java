/*
 * Declares five int style constants on an annotation type that is kept in class files.
 */
package com.ks.frame.disk.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** 单位样式
 *
 */

@Retention(RetentionPolicy.CLASS)
public @interface UnitStyle {
    int Lower = 16;

    int Lower_byte = 18;
    int Upper = 19;
    int Upper_byte = 20;
    int Upper_Byte = 21;
}
