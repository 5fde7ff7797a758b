/*
 * A small file-attachment value holding path, title and size. It is filled from a DataEntity's
 * media fields, and build or copyTo turn it back into them. It can be parcelled. equals and
 * hashCode both use only path, so entries with the same path but different title or size count as
 * equal, for example in a HashSet.
 */
package com.prisario.richeditorlibrary.editor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.richeditorlibrary.editor.EntityType;

import util.StringUtils;

public class FileEntity implements Parcelable {
    public static final Creator<FileEntity> CREATOR = new Creator<FileEntity>() {

        public FileEntity createFromParcel(Parcel source) {
            return new FileEntity(source);
        }

        public FileEntity[] newArray(int size) {
            return new FileEntity[size];
        }
    };
    public String path;
    public String title;
    public long size;

    public FileEntity(String path, String title, long size) {
        this.path = path;
        this.title = title;
        this.size = size;
    }

    /**
     * Reads the media fields whatever the entity's type is.
     */
    public FileEntity(DataEntity entity) {
        this.path = entity.getMediaPath();
        this.title = entity.getMediaTitle();
        this.size = entity.getMediaSize();
    }

    protected FileEntity(Parcel in) {
        this.path = in.readString();
        this.title = in.readString();
        this.size = in.readLong();
    }

    public DataEntity build() {
        DataEntity entity = new DataEntity(EntityType.FILE);
        copyTo(entity);
        return entity;
    }

    /**
     * Overwrites only the three media fields; the target's type and every other field are left
     * unchanged.
     */
    public void copyTo(DataEntity entity) {
        entity.setMediaPath(path);
        entity.setMediaTitle(title);
        entity.setMediaSize(size);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (obj == null || getClass() != obj.getClass()) return false;

        FileEntity that = (FileEntity) obj;

        return StringUtils.equals(this.path, that.path);
    }

    @Override
    public int hashCode() {
        // Consistent with equals because it uses path alone; a null path hashes to 0.
        return path != null ? path.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: path, title, size.
        dest.writeString(this.path);
        dest.writeString(this.title);
        dest.writeLong(this.size);
    }
}
