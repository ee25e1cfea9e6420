/*
 * Holds the parsed ffprobe result; FFmpegHandler fills only its video part.
 */
package com.ks.component.mediahandler.model;

/** 媒体信息 (ffprobe) */
public class MediaBean {
    private VideoBean videoBean;

    public VideoBean getVideoBean() {
        return videoBean;
    }

    public void setVideoBean(VideoBean videoBean) {
        this.videoBean = videoBean;
    }
}
