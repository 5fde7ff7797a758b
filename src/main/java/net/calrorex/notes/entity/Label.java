/*
 * Models a note label: its id, title, timestamps, widget ids, cover, sort position, type and note
 * count, passed between components as a Parcelable. Besides user labels of TYPE_LABELS, shared
 * constants such as ALL_NOTE and TRASH_NOTE stand for built-in categories, and their constructor
 * gives each the negative of its type as id. Identity rests on id alone: equals and hashCode
 * ignore every other field, so any Label with id -6 equals TRASH_NOTE. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package net.calrorex.notes.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.oldnotes.entity.ITrash;

import java.util.Objects;

/**
 * 标签/记事本实体类
 *
 * 用于表示笔记的分类标签，以及全部、提醒、收藏、归档、回收站、私密、搜索等系统分类，
 * 并包含笔记统计、封面设置、排序等信息。实现了Parcelable接口支持Activity间传递，
 * 实现了ITrash接口支持回收站功能。
 */
public class Label implements Parcelable, ITrash {

    /** 标签类型 */
    public static final int TYPE_LABELS = 1;

    /** 显示所有笔记 */
    public static final int TYPE_ALL = 2;

    /** 提醒笔记 */
    public static final int TYPE_REMINDER = 3;

    /** 收藏笔记 */
    public static final int TYPE_FAVORITE = 4;

    /** 归档笔记 */
    public static final int TYPE_ARCHIVE = 5;

    /** 回收站笔记 */
    public static final int TYPE_TRASH = 6;

    /** 私密笔记 */
    public static final int TYPE_PRIVACY = 7;

    /** 搜索结果 */
    public static final int TYPE_SEARCH = 8;

    /**
     * 所有笔记
     */
    public static final Label ALL_NOTE = new Label(TYPE_ALL);

    /**
     * 提醒笔记
     */
    public static final Label REMIND_NOTE = new Label(TYPE_REMINDER);

    /**
     * 收藏笔记
     */
    public static final Label FAVORITE_NOTE = new Label(TYPE_FAVORITE);

    /**
     * 归档笔记
     */
    public static final Label ARCHIVE_NOTE = new Label(TYPE_ARCHIVE);

    /**
     * 回收站笔记
     */
    public static final Label TRASH_NOTE = new Label(TYPE_TRASH);

    /**
     * 私密笔记
     */
    public static final Label PRIVACY_NOTE = new Label(TYPE_PRIVACY);

    /**
     * 搜索结果
     */
    public static final Label SEARCH_NOTE = new Label(TYPE_SEARCH);

    /**
     * 标签ID（主键）
     */
    private long id;

    /**
     * 标签标题/名称
     */
    private String title;

    /**
     * 创建时间（时间戳）
     */
    private long createdDate;

    /**
     * 修改时间（时间戳）
     */
    private long modifiedDate;

    /**
     * 锁定时间（时间戳）
     */
    private long lockDate;

    /**
     * 移到回收站时间（时间戳）
     */
    private long trashDate;

    /**
     * 绑定的小部件ID
     */
    private String widgetIds;

    /**
     * 封面类型ID
     */
    private int coverId;

    /**
     * 自定义封面图片路径
     */
    private String coverPath;

    /**
     * 排序位置
     */
    private int sort;

    /**
     * 标签类型，取值为TYPE_*常量，默认为TYPE_LABELS
     */
    private int type = TYPE_LABELS;

    /**
     * 标签下的笔记数量
     */
    private int count;

    public Label() {
    }

    /**
     * Only types other than TYPE_LABELS get a derived id: new Label(TYPE_ARCHIVE) has id -5. new
     * Label(TYPE_LABELS) keeps id 0 like the no-argument constructor, so those two compare equal.
     */
    public Label(int labelType) {
        type = labelType;
        if (labelType != TYPE_LABELS) id = -labelType;
    }

    /**
     * Reads the twelve fields in exactly the order writeToParcel writes them. Adding or reordering
     * a field on one side only shifts every later value, so that type, for example, would receive
     * the count.
     */
    protected Label(Parcel in) {
        id = in.readLong();
        title = in.readString();
        createdDate = in.readLong();
        modifiedDate = in.readLong();
        lockDate = in.readLong();
        trashDate = in.readLong();
        widgetIds = in.readString();
        coverId = in.readInt();
        coverPath = in.readString();
        sort = in.readInt();
        type = in.readInt();
        count = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Label label = (Label) o;
        // Compares only id, so a renamed or re-sorted copy of the same label still matches. Two
        // unsaved labels that both still have id 0 also match.
        return id == label.id;
    }

    public int getCount() {
        return count;
    }

    public int getCoverId() {
        return coverId;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public long getId() {
        return id;
    }

    public long getLockDate() {
        return lockDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public long getTrashDate() {
        return trashDate;
    }

    /**
     * Fixed at true for every Label, whatever its type.
     */
    @Override
    public boolean isNoteFolder() {
        return true;
    }

    public int getType() {
        return type;
    }

    public String getWidgetIds() {
        return widgetIds;
    }

    @Override
    public int hashCode() {
        // Hashes id only, which keeps it consistent with equals. Changing id through setId while
        // the label is a hash set member or map key breaks later lookups.
        return Objects.hash(id);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCoverId(int coverId) {
        this.coverId = coverId;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLockDate(long lockDate) {
        this.lockDate = lockDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrashDate(long trashDate) {
        this.trashDate = trashDate;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidgetIds(String widgetIds) {
        this.widgetIds = widgetIds;
    }

    @Override
    public String toString() {
        // Leaves out type and count, so two printed labels can look identical while differing in
        // those fields.
        return "Label{" +
                "id=" + this.id +
                ", title='" + this.title + '\'' +
                ", createdDate=" + this.createdDate +
                ", modifiedDate=" + this.modifiedDate +
                ", lockDate=" + this.lockDate +
                ", trashDate=" + this.trashDate +
                ", widgetIds='" + this.widgetIds + '\'' +
                ", coverId=" + this.coverId +
                ", coverPath='" + this.coverPath + '\'' +
                ", sort=" + this.sort +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the layout the Parcel constructor reads back. Unlike toString, it
        // includes type and count.
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeLong(createdDate);
        dest.writeLong(modifiedDate);
        dest.writeLong(lockDate);
        dest.writeLong(trashDate);
        dest.writeString(widgetIds);
        dest.writeInt(coverId);
        dest.writeString(coverPath);
        dest.writeInt(sort);
        dest.writeInt(type);
        dest.writeInt(count);
    }

    /**
     * Required by Parcelable: rebuilds a Label through the Parcel constructor and sizes arrays for
     * bulk reads.
     */
    public static final Creator<Label> CREATOR = new Creator<Label>() {
        @Override
        public Label createFromParcel(Parcel in) {
            return new Label(in);
        }

        @Override
        public Label[] newArray(int size) {
            return new Label[size];
        }
    };
}
