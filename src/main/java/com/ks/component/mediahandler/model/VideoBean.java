/*
 * The ratio is kept as ffprobe prints it, such as "16:9". It is empty when the video stream lacks
 * the field.
 */
package com.ks.component.mediahandler.model;

/** 视频流信息 (ffprobe) */
public class VideoBean {
    private String displayAspectRatio;

    public String getDisplayAspectRatio() {
        return displayAspectRatio;
    }

    public void setDisplayAspectRatio(String displayAspectRatio) {
        this.displayAspectRatio = displayAspectRatio;
    }
}
