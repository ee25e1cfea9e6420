/*
 * Describes one photo or video file and carries it between components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, with width as an
 * int and height as a long. Any change to one side must be mirrored on the other.
 */
package com.ks.frame.camera.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个照片或视频文件
 */
public class MediaFile implements Parcelable {
    /**
     * Values for mediaType: 1 for a photo, 2 for a video.
     */
    public static final int photo = 1;
    public static final int video = 2;

    private final int mediaType;
    private final String path;
    private final String mimeType;
    private final long duration;
    private final int width;
    /**
     * Unlike width, this is stored as a long, and the parcel methods write and read it as a long
     * to match.
     */
    private final long height;

    public MediaFile(int mediaType, String path, String mimeType, long duration, int width, long height) {
        this.mediaType = mediaType;
        this.path = path;
        this.mimeType = mimeType;
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    protected MediaFile(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readLong(), in.readInt(), in.readLong());
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mediaType);
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeLong(height);
    }

    /**
     * Lets the Parcel machinery rebuild instances and arrays of them.
     */
    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
}
