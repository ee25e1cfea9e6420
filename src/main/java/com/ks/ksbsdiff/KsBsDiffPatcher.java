/*
 * Loads the ksbspatcher native library on class load and exposes its patch entry point.
 */
package com.ks.ksbsdiff;

/**
 * 通过 native 库 ksbspatcher，用旧文件和补丁文件合成新文件
 */
public class KsBsDiffPatcher {
    static {
        System.loadLibrary("ksbspatcher");
    }


    public static native void ksBsPatch(String oldzip, String patch, String mergez);
}
