/*
 * Adds display and playback fields to PlayableModel and extends its parcel format. After the
 * inherited dataId, writeToParcel writes the strings, duration, the free flag as an int, the album
 * as a nested parcelable and the extra map, and readFromParcel reads them in that sequence.
 * CREATOR starts from an empty Track and delegates to readFromParcel. equals and hashCode are
 * inherited, so two Tracks with the same dataId compare equal even if other fields differ.
 */
package com.ks.component.audioplayer.data.protocol;

import android.os.Parcel;

import java.util.HashMap;

/**
 * 音频（播放列表里的一首）
 */
public class Track extends PlayableModel {
    /** 内容类型，请求播放地址时带上 */
    private String type;
    /** 标题 */
    private String trackTitle;
    /** 简介 */
    private String trackIntro;
    /** 封面 */
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    /** 时长 */
    private int duration;
    /** 是否可免费播放 */
    private boolean free;
    /** 所属专辑 */
    private Album album;
    /** 业务层自定义参数 */
    private HashMap<String, String> extraMap = new HashMap<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getTrackIntro() {
        return trackIntro;
    }

    public void setTrackIntro(String trackIntro) {
        this.trackIntro = trackIntro;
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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public HashMap<String, String> getExtraMap() {
        // Returns the live map, so a caller's edits change this track; it is never null because
        // both the initializer and setExtraMap supply a map.
        return extraMap;
    }

    public void setExtraMap(HashMap<String, String> extraMap) {
        // Null becomes a fresh empty map, which also covers a null result when reading from a
        // parcel.
        this.extraMap = extraMap != null ? extraMap : new HashMap<>();
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            Track track = new Track();
            track.readFromParcel(in);
            return track;
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // dataId first (PlayableModel), then the track's own fields, in the order readFromParcel reads them
        super.writeToParcel(dest, flags);
        dest.writeString(type);
        dest.writeString(trackTitle);
        dest.writeString(trackIntro);
        dest.writeString(coverUrlSmall);
        dest.writeString(coverUrlMiddle);
        dest.writeString(coverUrlLarge);
        dest.writeInt(duration);
        // Written as 1 or 0 and read back as non-zero, so any non-zero int reads as true.
        dest.writeInt(free ? 1 : 0);
        // writeParcelable records the class name before the album, so readParcelable needs Album's
        // class loader to find its CREATOR; a null album is written as null and read back as null.
        dest.writeParcelable(album, flags);
        // writeMap stores each key and value with type tags; readHashMap returns a raw HashMap,
        // hence the unchecked warning suppressed on readFromParcel.
        dest.writeMap(extraMap);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel source) {
        // Reads dataId first, because the superclass wrote it first.
        super.readFromParcel(source);
        type = source.readString();
        trackTitle = source.readString();
        trackIntro = source.readString();
        coverUrlSmall = source.readString();
        coverUrlMiddle = source.readString();
        coverUrlLarge = source.readString();
        duration = source.readInt();
        free = source.readInt() != 0;
        // Reading the album here consumes its five fields, so the map read next starts at the
        // right position.
        album = source.readParcelable(Album.class.getClassLoader());
        setExtraMap(source.readHashMap(String.class.getClassLoader()));
    }

    @Override
    public String toString() {
        // Shows only the id and title, keeping log lines short.
        return "Track{" +
                "dataId=" + getDataId() +
                ", trackTitle='" + trackTitle + '\'' +
                '}';
    }
}
