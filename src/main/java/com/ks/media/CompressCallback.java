/*
 * Callback contract for a compression run: start, progress counts, failure, or the list of
 * resulting media on finish.
 */
package com.ks.media;

import com.ks.media.bean.MediaData;

import java.util.List;

public interface CompressCallback {
    public void onFinish(List<MediaData> targets);
    public void onFail();
    public void onStart();
    void onProgress(int target, int total);
}
