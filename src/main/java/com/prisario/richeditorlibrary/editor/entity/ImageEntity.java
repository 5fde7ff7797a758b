/*
 * A mutable description of an image block: the image path, pen, background and sticker paths for
 * doodles, and a timestamp. build and copyTo write it into an IMAGE DataEntity, and one
 * constructor reads it back from such an entity. copy duplicates it field by field, and clear
 * resets it. It can be parcelled, and two instances are equal when their paths match.
 */
package com.prisario.richeditorlibrary.editor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.richeditorlibrary.editor.EntityType;

import util.StringUtils;

import doodle.DoodleUtil;

public class ImageEntity implements Parcelable {
    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {

        public ImageEntity createFromParcel(Parcel source) {
            return new ImageEntity(source);
        }

        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };
    public String path;
    public String penPath;
    public String doodleBg;
    public String doodleImage;
    public long timestamp;

    public ImageEntity() {
    }

    public ImageEntity(String path) {
        this.path = path;
    }

    /**
     * The timestamp is not set here and stays 0.
     */
    public ImageEntity(String path, String doodlePath, String backgroundPath, String stickerPath) {
        this.path = path;
        this.penPath = doodlePath;
        this.doodleBg = backgroundPath;
        this.doodleImage = stickerPath;
    }

    /**
     * mediaTimestamp is not read, so timestamp stays 0 even though copyTo writes it.
     */
    public ImageEntity(DataEntity entity) {
        this.path = entity.getMediaPath();
        this.penPath = entity.getDoodlePath();
        this.doodleBg = entity.getDoodleBackground();
        this.doodleImage = entity.getDoodleSticker();
    }

    public DataEntity build() {
        DataEntity entity = new DataEntity(EntityType.IMAGE);
        copyTo(entity);
        return entity;
    }

    /**
     * Overwrites all five fields with the argument's values and returns this, so calls can be
     * chained.
     */
    public ImageEntity copy(ImageEntity entity) {
        path = entity.path;
        penPath = entity.penPath;
        doodleBg = entity.doodleBg;
        doodleImage = entity.doodleImage;
        timestamp = entity.timestamp;
        return this;
    }

    public ImageEntity copy() {
        // The new instance holds the same String references as this one.
        return new ImageEntity().copy(this);
    }

    /**
     * Resets every field to its default, leaving an empty instance that can be reused.
     */
    public void clear() {
        this.path = null;
        this.penPath = null;
        this.doodleBg = null;
        this.doodleImage = null;
        this.timestamp = 0;
    }

    protected ImageEntity(Parcel in) {
        this.path = in.readString();
        this.penPath = in.readString();
        this.doodleBg = in.readString();
        this.doodleImage = in.readString();
        this.timestamp = in.readLong();
    }

    /**
     * path and timestamp go into the media fields and the three doodle paths into the doodle
     * fields. The target's type is not changed.
     */
    public void copyTo(DataEntity entity) {
        entity.setMediaPath(path);
        entity.setMediaTimestamp(timestamp);
        entity.setDoodlePath(penPath);
        entity.setDoodleBackground(doodleBg);
        entity.setDoodleSticker(doodleImage);
    }

    public boolean isDoodle() {
        // Uses the same DoodleUtil path test as DataEntity.isDoodle.
        return DoodleUtil.isDoodlePath(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: path, penPath, doodleBg, doodleImage,
        // timestamp.
        dest.writeString(this.path);
        dest.writeString(this.penPath);
        dest.writeString(this.doodleBg);
        dest.writeString(this.doodleImage);
        dest.writeLong(this.timestamp);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ImageEntity that = (ImageEntity) obj;
        // Only path is compared, which matches hashCode; the doodle paths and timestamp do not
        // affect equality.
        return StringUtils.equals(this.path, that.path);
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }

    @Override
    public String toString() {
        // The timestamp is left out of this text.
        return "ImageEntity{" +
                "path='" + path + '\'' +
                ", penPath='" + penPath + '\'' +
                ", doodleBg='" + doodleBg + '\'' +
                ", doodleImage='" + doodleImage + '\'' +
                '}';
    }
}
