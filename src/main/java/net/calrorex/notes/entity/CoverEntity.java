/*
 * A cover choice: a resource id, a custom image path or both, plus a record id, carried through a
 * Parcel. DEFAULT is one shared instance that refers to resource cover9 and has no custom path.
 */
package net.calrorex.notes.entity;

import android.os.Parcel;
import android.os.Parcelable;

import tool.notepad.notes.notebooks.R;

public class CoverEntity implements Parcelable {

    /**
     * A single static instance; its fields are public and can be changed.
     */
    public static final CoverEntity DEFAULT = new CoverEntity(R.mipmap.cover9, null);

    public long id;

    /**
     * -1 means no resource cover has been chosen.
     */
    public int coverId = -1;

    public String coverPath;

    public CoverEntity() {
    }

    public CoverEntity(int coverId, String coverPath) {
        this.coverId = coverId;
        this.coverPath = coverPath;
    }

    /**
     * Reads id, then coverId, then coverPath, in the same order writeToParcel writes them.
     */
    protected CoverEntity(Parcel in) {
        id = in.readLong();
        coverId = in.readInt();
        coverPath = in.readString();
    }

    public static final Creator<CoverEntity> CREATOR = new Creator<CoverEntity>() {
        @Override
        public CoverEntity createFromParcel(Parcel in) {
            return new CoverEntity(in);
        }

        @Override
        public CoverEntity[] newArray(int size) {
            return new CoverEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCoverId() {
        return coverId;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getId() {
        return id;
    }

    public void setCoverId(int coverId) {
        this.coverId = coverId;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(coverId);
        dest.writeString(coverPath);
    }
}
