/*
 * Holds one folder's stored fields and passes them through Android's Parcel. writeToParcel and the
 * Parcel constructor share one field order, which places trashDate last rather than in declaration
 * order. equals and hashCode both depend only on id, so two folder objects with the same id count
 * as one folder in sets and maps even when their titles or dates differ. toString lists every
 * field on a single line.
 */
package net.calrorex.notes.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 笔记文件夹实体类
 */
public class NoteFolder implements Parcelable {
    //文件夹id
    private long id;
    //文件夹名称
    private String title;
    //创建日期
    private long createdDate;
    //上次编辑日期
    private long modifiedDate;
    //删除日期
    private long trashDate;
    //加锁日期，0表示没有上锁，否则为加锁时间
    private long lockDate;
    //封面颜色的id
    private int coverId;
    //封面路径
    private String coverPath;
    //该文件夹下的小组件id
    private String widgetId;
    //排序时间
    private long sortingTime;


    public long getTrashDate() {
        return trashDate;
    }

    public void setTrashDate(long trashDate) {
        this.trashDate = trashDate;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public long getLockDate() {
        return lockDate;
    }

    public void setLockDate(long lockDate) {
        this.lockDate = lockDate;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getCoverId() {
        return coverId;
    }

    public void setCoverId(int coverId) {
        this.coverId = coverId;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public long getSortingTime() {
        return sortingTime;
    }

    public void setSortingTime(long sortingTime) {
        this.sortingTime = sortingTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // trashDate is written last although it is declared third; the constructor reads it last
        // too.
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeLong(this.createdDate);
        dest.writeLong(this.modifiedDate);
        dest.writeLong(this.lockDate);
        dest.writeString(this.coverPath);
        dest.writeInt(this.coverId);
        // widgetId is a String here, unlike the int widget id on Note, so it goes through
        // writeString.
        dest.writeString(this.widgetId);
        dest.writeLong(this.sortingTime);
        dest.writeLong(this.trashDate);
    }

    /**
     * Leaves ids, dates and coverId at 0 and title, coverPath and widgetId null.
     */
    public NoteFolder() {
    }

    /**
     * Reads values in the same sequence writeToParcel wrote them.
     */
    protected NoteFolder(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.createdDate = in.readLong();
        this.modifiedDate = in.readLong();
        this.lockDate = in.readLong();
        this.coverPath = in.readString();
        this.coverId = in.readInt();
        this.widgetId = in.readString();
        this.sortingTime = in.readLong();
        this.trashDate = in.readLong();
    }

    /**
     * Android's Parcelable contract uses this field to rebuild folders and folder arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<NoteFolder> CREATOR = new Parcelable.Creator<NoteFolder>() {
        @Override
        public NoteFolder createFromParcel(Parcel source) {
            return new NoteFolder(source);
        }

        @Override
        public NoteFolder[] newArray(int size) {
            return new NoteFolder[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An exact class check, rather than instanceof, means a subclass instance is never equal
        // to a NoteFolder.
        if (o == null || NoteFolder.class != o.getClass()) {
            return false;
        }
        NoteFolder that = (NoteFolder) o;
        // Title, dates and cover are ignored; identity is the id alone.
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Hashes only id, matching equals; for id 5 this gives 31 * 1 + 5 = 36.
        return Arrays.hashCode(new long[]{id});
    }

    @Override
    public String toString() {
        // The id appears under the label _id, and fields are separated by runs of spaces.
        return "_id:" + id + "     title:" + title + "     createdDate:" + createdDate + "     modifiedDate:"
                + modifiedDate + "     lockDate:" + lockDate + "     coverPath:" + coverPath + "     coverId:" + coverId +
                "     widgetId:" + widgetId + "     trashDate:" + trashDate + "     sortingTime:" + sortingTime;
    }
}
