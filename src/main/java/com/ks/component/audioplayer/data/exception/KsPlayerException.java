/*
 * Carries the two player error codes in public fields and across a Parcel. Only mWhat and mExtra
 * are written, and CREATOR rebuilds the exception through the constructor, so the message is
 * regenerated from them and no stack trace is carried.
 */
package com.ks.component.audioplayer.data.exception;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 播放器错误：内核报的 what/extra（612 表示播放地址为空），随播放事件跨进程传给业务层
 */
public class KsPlayerException extends Exception implements Parcelable {
    public int mWhat;
    public int mExtra;

    public KsPlayerException(int what, int extra) {
        super("player error what=" + what + " extra=" + extra);
        mWhat = what;
        mExtra = extra;
    }

    public static final Creator<KsPlayerException> CREATOR = new Creator<KsPlayerException>() {
        @Override
        public KsPlayerException createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first int becomes what and the second
            // extra, matching writeToParcel.
            return new KsPlayerException(in.readInt(), in.readInt());
        }

        @Override
        public KsPlayerException[] newArray(int size) {
            return new KsPlayerException[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mWhat);
        dest.writeInt(mExtra);
    }

    public void readFromParcel(Parcel source) {
        mWhat = source.readInt();
        mExtra = source.readInt();
    }
}
