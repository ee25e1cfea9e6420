/*
 * Holds a broadcaster's id, nickname, avatar URL and kind, filled from JSON by Gson through the
 * serialized names and passed between Android components as a Parcelable.
 */
package com.ks.component.audioplayer.data.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 广播员
 */
public class Announcer extends KsDataSupport implements Parcelable {
    /**广播id*/
    @SerializedName("id")
    private long announcerId;
    /**昵称*/
    @SerializedName("nick_name")
    private String nickname;
    /**头像*/
    @SerializedName("avatar_url")
    private String avatarUrl;
    /**类型*/
    private String kind;

    public long getAnnouncerId() {
        return announcerId;
    }

    public void setAnnouncerId(long announcerId) {
        this.announcerId = announcerId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * Builds an empty object and fills it from the parcel, relying on readFromParcel reading
     * fields in the order writeToParcel wrote them.
     */
    public static final Creator<Announcer> CREATOR = new Creator<Announcer>() {
        @Override
        public Announcer createFromParcel(Parcel in) {
            Announcer announcer = new Announcer();
            announcer.readFromParcel(in);
            return announcer;
        }

        @Override
        public Announcer[] newArray(int size) {
            return new Announcer[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is the long id, then nickname, avatar URL and kind; readFromParcel must keep
        // exactly this order or the strings get swapped.
        dest.writeLong(announcerId);
        dest.writeString(nickname);
        dest.writeString(avatarUrl);
        dest.writeString(kind);
    }

    /**
     * Public so the creator can reuse it; null strings come back as null because writeString and
     * readString carry nulls.
     */
    public void readFromParcel(Parcel source) {
        announcerId = source.readLong();
        nickname = source.readString();
        avatarUrl = source.readString();
        kind = source.readString();
    }

    @Override
    public String toString() {
        return "Announcer{" +
                "announcerId=" + announcerId +
                ", nickname='" + nickname + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", kind='" + kind + '\'' +
                '}';
    }
}
