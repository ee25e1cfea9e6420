package com.iflytek.cloud.util;

import android.content.Context;

/** Stand-in for iFlytek's offline resource paths (see com.iflytek.cloud.SpeechUtility). */
public class ResourceUtil {

    public static final String TTS_RES_PATH = "tts_res_path";

    public enum RESOURCE_TYPE { assets, res, path }

    /** "type|path": the offline engine that would read it is not available */
    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return type + "|" + path;
    }
}
