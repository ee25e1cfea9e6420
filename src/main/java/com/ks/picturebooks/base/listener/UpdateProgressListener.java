/*
 * Every method is empty, so subclasses override only what they need; error has a per-url and a
 * message form.
 */
package com.ks.picturebooks.base.listener;

/**
 * 下载进度回调，按需覆写
 */
public class UpdateProgressListener {
    public void update(String id, String url, int progress) {
    }

    public void success(String id, String filePath) {
    }

    public void error(String id, String url) {
    }

    public void error(String msg) {
    }
}
