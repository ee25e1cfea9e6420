/*
 * Hooks that outside code implements: one reacts to a click in the preview of selected media, and
 * one compresses a media list into a given path and reports through CompressCallback.
 */
package com.ks.media;

import android.app.Activity;
import android.content.Context;

import com.ks.media.bean.MediaData;

import java.util.List;

public interface MediaEvenDigist {
    public void onPreviewClick(Activity activity, int pos, int curPosition, List<MediaData> datas, List<MediaData> routDatas,
                               int maxNum, int mode, int calSize, boolean calCompressImage, String dirName, MediaCallback callback);
    public void compress(Context mContext, List<MediaData> list,String compressPath , CompressCallback compressCallback);

}
