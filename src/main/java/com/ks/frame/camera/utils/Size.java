/*
 * An immutable width-and-height pair that can travel in a Parcel or be serialized, with a
 * converter from the old Camera API's size list.
 */
package com.ks.frame.camera.utils;

import android.hardware.Camera;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 宽高尺寸，可 Parcel 也可序列化（相机配置两种方式都会传）
 */
public class Size implements Parcelable, Serializable {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static List<Size> fromList(List<Camera.Size> sizes) {
        // A null list gives null rather than an empty list; each Camera.Size is copied into a new
        // Size in the same order.
        if (sizes == null) return null;
        List<Size> result = new ArrayList<>(sizes.size());
        for (Camera.Size size : sizes) {
            result.add(new Size(size.width, size.height));
        }
        return result;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        // Prints as width x height, for example 720x1280.
        return width + "x" + height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes width then height; createFromParcel reads them back in this order.
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<Size> CREATOR = new Creator<Size>() {
        @Override
        public Size createFromParcel(Parcel in) {
            return new Size(in.readInt(), in.readInt());
        }

        @Override
        public Size[] newArray(int size) {
            return new Size[size];
        }
    };
}
