/*
 * Data holder for an album that can be written to and read from a Parcel. CREATOR builds an empty
 * Album and fills it through readFromParcel, so writing and reading share one field order. Only
 * the five fields declared here enter the parcel.
 */
package com.ks.component.audioplayer.data.protocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专辑：音频所属的专辑
 */
public class Album extends KsDataSupport implements Parcelable {
    /** 专辑id */
    private long albumId;
    /** 专辑名 */
    private String albumTitle;
    /** 封面 */
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            Album album = new Album();
            album.readFromParcel(in);
            return album;
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: id, title, then small, middle and large covers. A Parcel has no field names, so
        // readFromParcel must read in exactly this order; any mismatch shifts every later value,
        // and the same applies when the album is nested in a Track's parcel.
        dest.writeLong(albumId);
        dest.writeString(albumTitle);
        dest.writeString(coverUrlSmall);
        dest.writeString(coverUrlMiddle);
        dest.writeString(coverUrlLarge);
    }

    /**
     * Overwrites all five fields from the parcel's current position and moves past them; null
     * strings come back as null.
     */
    public void readFromParcel(Parcel source) {
        albumId = source.readLong();
        albumTitle = source.readString();
        coverUrlSmall = source.readString();
        coverUrlMiddle = source.readString();
        coverUrlLarge = source.readString();
    }
}
