/*
 * Holds one picture or video entry: its type, folder, size, duration, date and the string in data.
 * It moves between Android components as a Parcelable. writeToParcel writes the fields in one
 * fixed order, and the Parcel constructor reads them back in that same order. Equality and hashing
 * use only data, so two entries with equal data count as one even if every other field differs.
 */
package com.prisario.richeditorlibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Media implements Parcelable {

    public static final int MEDIA_TYPE_PICTURE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Index used by callers. It is parceled, but toString, equals and hashCode all leave it out.
     */
    private int position;
    private int mediaType; // 图片或者视频
    private long folderId; // 存放该媒体的文件夹ID
    private String folderName; // 存放该媒体的文件夹名
    private String data;
    private long size;// 文件大小
    private int duration;// 视频时长
    private long date;// 保存时间

    public Media() {
    }

    public Media(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Reads each field in the same order and with the same width (int, long or String) that
     * writeToParcel writes it. Any added field must be placed in the same slot in both methods, or
     * every field after it is read wrongly.
     */
    protected Media(Parcel in) {
        this.position = in.readInt();
        this.mediaType = in.readInt();
        this.folderId = in.readLong();
        this.folderName = in.readString();
        this.data = in.readString();
        this.size = in.readLong();
        this.duration = in.readInt();
        this.date = in.readLong();
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.position);
        dest.writeInt(this.mediaType);
        dest.writeLong(this.folderId);
        dest.writeString(this.folderName);
        dest.writeString(this.data);
        dest.writeLong(this.size);
        dest.writeInt(this.duration);
        dest.writeLong(this.date);
    }

    @Override
    public String toString() {
        return "Media{" +
                "mediaType=" + mediaType +
                ", folderId=" + folderId +
                ", folder='" + folderName + '\'' +
                ", data='" + data + '\'' +
                ", size=" + size +
                ", duration=" + duration +
                ", date=" + date +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Media media = (Media) o;
        return Objects.equals(data, media.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(data);
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
