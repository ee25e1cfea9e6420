/*
 * Models one media folder: its name, cover path, creation time, selection flag and the MediaFile
 * items inside it. Items come in either as a whole list, which setMediaFiles filters down to files
 * that exist on disk, or one at a time through addMediaFile, which checks the path first. The
 * object moves between Android components as a Parcelable. equals and hashCode match directories
 * by name, and photo folders also by id.
 */
package com.ks.frame.camera.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ks.frame.camera.utils.MediaFileUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaFileDirectory implements Parcelable {

    /**
     * Set only through setType and read only by equals, where it picks the comparison rule.
     */
    private int type = -1;//文件类型

    private String id;
    //目录封面路径
    private String coverPath = "";
    //目录名称
    private String name = "";
    //目录创建时间
    private long dateAdded;

    private boolean isSelected;

    private List<MediaFile> mediaFilesList = new ArrayList<>();

    public MediaFileDirectory() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; type is not among them, so it
     * keeps its default of -1.
     */
    protected MediaFileDirectory(Parcel in) {
        id = in.readString();
        coverPath = in.readString();
        name = in.readString();
        dateAdded = in.readLong();
        isSelected = in.readByte() != 0;
        mediaFilesList = new ArrayList<>();
        in.readList(mediaFilesList, MediaFile.class.getClassLoader());
    }

    public static final Creator<MediaFileDirectory> CREATOR = new Creator<MediaFileDirectory>() {
        @Override
        public MediaFileDirectory createFromParcel(Parcel in) {
            return new MediaFileDirectory(in);
        }

        @Override
        public MediaFileDirectory[] newArray(int size) {
            return new MediaFileDirectory[size];
        }
    };

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setMediaFilesList(List<MediaFile> mediaFilesList) {
        this.mediaFilesList = mediaFilesList;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof MediaFileDirectory)) return false;
        MediaFileDirectory mediaFileDirectory = (MediaFileDirectory) object;
        // The rule comes from the other object's type. A photo match needs both ids non-empty and
        // equal, plus equal names. A video match needs only equal names. Any other type gives
        // false.
        if (mediaFileDirectory.type == MediaFile.photo) {
            boolean consIdOk = !TextUtils.isEmpty(this.id);
            boolean objIdOk = !TextUtils.isEmpty(mediaFileDirectory.id);
            return consIdOk && objIdOk && TextUtils.equals(this.id, mediaFileDirectory.id) && TextUtils.equals(this.name, mediaFileDirectory.name);
        } else if (mediaFileDirectory.type == MediaFile.video) {
            return TextUtils.equals(this.name, mediaFileDirectory.name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The id is left out and an empty name hashes to 0, so any two directories that equals
        // treats as equal share a hash.
        if (TextUtils.isEmpty(this.id)) {
            return TextUtils.isEmpty(this.name) ? 0 : this.name.hashCode();
        } else {
            int result = 0;
            if (TextUtils.isEmpty(this.name)) {
                return result;
            }
            result = 31 * result + this.name.hashCode();
            return result;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must stay in step with the Parcel constructor.
        dest.writeString(id);
        dest.writeString(coverPath);
        dest.writeString(name);
        dest.writeLong(dateAdded);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeList(mediaFilesList);
    }

    public List<MediaFile> getMediaFilesList() {
        return mediaFilesList;
    }

    /**
     * Removes null entries and entries whose path does not exist from the given list in place,
     * then keeps that same list. A null argument leaves the current list as it was.
     */
    public void setMediaFiles(List<MediaFile> mediaFileList) {
        if (mediaFileList == null) return;
        int size = mediaFileList.size();
        int index = 0;
        // The loop runs once per original element, but index moves only past kept items, so a
        // removal re-checks the slot that shifted down. For [a, gone, b]: a is kept (index 1),
        // gone is removed, then b, now at slot 1, is kept.
        for (int i = 0; i < size; i++) {
            MediaFile media = mediaFileList.get(index);
            if (media == null || !MediaFileUtils.fileIsExists(media.getPath())) {
                mediaFileList.remove(index);
            } else {
                index++;
            }
        }
        this.mediaFilesList = mediaFileList;
    }

    public List<String> getMediaFilePaths() {
        // Returns one path per item, in list order.
        List<String> paths = new ArrayList<>(mediaFilesList.size());
        for (MediaFile media : mediaFilesList) {
            paths.add(media.getPath());
        }
        return paths;
    }

    public void addMediaFile(int mediaType, String path, String mineType, long duration, int width, long height) {
        // A path that does not exist is dropped without telling the caller.
        if (MediaFileUtils.fileIsExists(path)) {
            MediaFile mediaFile = new MediaFile(mediaType, path, mineType, duration, width, height);
            mediaFilesList.add(mediaFile);
        }
    }

}
