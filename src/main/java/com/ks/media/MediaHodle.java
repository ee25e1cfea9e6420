/*
 * Process-wide static holder that lets components share the media callbacks, the preview handler,
 * both media lists and the code interceptor; release nulls every field so none of them stays
 * referenced from here.
 */
package com.ks.media;

import com.ks.media.bean.MediaData;

import java.util.List;

public class MediaHodle {
    public static MediaCallback callback;
    public static MediaEvenDigist preview;
    public static MediaCallback innerCallback;
    public static List<MediaData> routDatas;
    public static List<MediaData> selectDatas;
    public static IMediaCodeIntercept mediaCodeIntercept;
    public static void release(){
        callback=null;
        preview=null;
        innerCallback=null;
        routDatas=null;
        selectDatas=null;
        mediaCodeIntercept=null;
    }

}
