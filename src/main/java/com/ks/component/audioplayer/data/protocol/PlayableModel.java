/*
 * Base parcelable entry identified by dataId. It writes only that id, and subclasses call super
 * first, so the id always leads their parcel; equality and hashing use the id alone.
 */
package com.ks.component.audioplayer.data.protocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可播放的数据：播放列表里的条目，以 dataId 区分（跨进程传回的副本与原条目视为同一条）
 */
public class PlayableModel extends KsDataSupport implements Parcelable {
    /** 内容id */
    private long dataId;

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public static final Creator<PlayableModel> CREATOR = new Creator<PlayableModel>() {
        @Override
        public PlayableModel createFromParcel(Parcel in) {
            PlayableModel model = new PlayableModel();
            model.readFromParcel(in);
            return model;
        }

        @Override
        public PlayableModel[] newArray(int size) {
            return new PlayableModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dataId);
    }

    public void readFromParcel(Parcel source) {
        // Reads one long: exactly what writeToParcel wrote.
        dataId = source.readLong();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because classes are compared, a Track and a plain PlayableModel with the same dataId are
        // not equal, while two Tracks with the same dataId are equal whatever their titles.
        return o != null && getClass() == o.getClass() && dataId == ((PlayableModel) o).dataId;
    }

    @Override
    public int hashCode() {
        // Built from dataId alone, so it agrees with equals and the object can serve as a hash
        // key.
        return Long.hashCode(dataId);
    }
}
