/*
 * An immutable pair of ints, position and where, that can be passed through a Parcel. The Parcel
 * constructor and writeToParcel read and write the two values in the same order, and CREATOR
 * rebuilds instances from that form.
 */
package com.prisario.richeditorlibrary.editor;

import android.os.Parcel;
import android.os.Parcelable;

public class CursorInfo implements Parcelable {
    public static final Creator<CursorInfo> CREATOR = new Creator<CursorInfo>() {

        public CursorInfo createFromParcel(Parcel source) {
            return new CursorInfo(source);
        }

        public CursorInfo[] newArray(int size) {
            return new CursorInfo[size];
        }
    };
    private final int position;
    private final int where;

    public CursorInfo(int position, int where) {
        this.position = position;
        this.where = where;
    }

    protected CursorInfo(Parcel in) {
        this.position = in.readInt();
        this.where = in.readInt();
    }

    public int getPosition() {
        return position;
    }

    public int getWhere() {
        return where;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "CursorInfo{" +
                "position=" + position +
                ", where=" + where +
                '}';
    }

    /**
     * Keep this order in step with the Parcel constructor: position first, then where.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.position);
        dest.writeInt(this.where);
    }

}
