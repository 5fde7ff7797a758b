/*
 * Links a widget id and widget type to a note id and a folder id, and carries that record through
 * Android's Parcel. The full constructor fills all four values at once, while the empty one leaves
 * each at 0 for the setters to fill. writeToParcel and the Parcel constructor use one shared
 * order, note id, folder id, widget id, widget type, which differs from the declaration order of
 * the fields.
 */
package net.calrorex.notes.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WidgetEntity implements Parcelable {
    private long note_id;//笔记id
    private int widget_id;//小部件id
    private int widget_type;//小部件类型
    private long folder_id;//所属文件夹

    /**
     * Parameters run note id, folder id, widget id, widget type, unlike the field order; the two
     * longs or the two ints can be swapped without a compile error.
     */
    public WidgetEntity(long note_id, long folder_id, int widget_id, int widget_type) {
        this.note_id = note_id;
        this.widget_id = widget_id;
        this.widget_type = widget_type;
        this.folder_id = folder_id;
    }

    public void setFolder_id(long folder_id) {
        this.folder_id = folder_id;
    }

    public long getFolder_id() {
        return folder_id;
    }

    public long getNote_id() {
        return note_id;
    }

    public void setNote_id(long note_id) {
        this.note_id = note_id;
    }

    public int getWidget_id() {
        return widget_id;
    }

    public void setWidget_id(int widget_id) {
        this.widget_id = widget_id;
    }

    public int getWidget_type() {
        return widget_type;
    }

    public void setWidget_type(int widget_type) {
        this.widget_type = widget_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read these four values in this same order.
        dest.writeLong(this.note_id);
        dest.writeLong(this.folder_id);
        dest.writeInt(this.widget_id);
        dest.writeInt(this.widget_type);
    }

    /**
     * All ids and the type start at 0 until set.
     */
    public WidgetEntity() {
    }

    protected WidgetEntity(Parcel in) {
        this.note_id = in.readLong();
        this.folder_id = in.readLong();
        this.widget_id = in.readInt();
        this.widget_type = in.readInt();
    }

    /**
     * Android's Parcelable contract uses this field to rebuild entities and arrays from a Parcel.
     */
    public static final Creator<WidgetEntity> CREATOR = new Creator<WidgetEntity>() {
        @Override
        public WidgetEntity createFromParcel(Parcel source) {
            return new WidgetEntity(source);
        }

        @Override
        public WidgetEntity[] newArray(int size) {
            return new WidgetEntity[size];
        }
    };
}
