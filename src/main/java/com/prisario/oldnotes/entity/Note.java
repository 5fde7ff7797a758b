/*
 * Note model passed between components through a Parcel; it also reports its trash details through
 * ITrash. createEmptyNote builds a new unsaved note from AppSettings and the target folder, and
 * createInvalidNote builds a sentinel that isValid rejects. copy duplicates the persisted fields,
 * and equals and hashCode use the id alone. The deprecated fields take part in neither the Parcel
 * format nor copy.
 */
package com.prisario.oldnotes.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import settings.AppSettings;

public class Note implements Parcelable, ITrash {

    /**
     * Widget size codes that go with the deprecated widgetType field.
     */
    public static final int TYPE_WIDGET_2X = 0;
    public static final int TYPE_WIDGET_4X = 1;
    public static final int TYPE_WIDGET_1X = 2;

    /**
     * Sentinel id used by createInvalidNote. Because it is negative, isValid returns false for it.
     */
    public static final long INVALID_ID = Long.MIN_VALUE;

    /**
     * 笔记id
     */
    private long id;

    /**
     * 文件夹Id
     */
    private long folderId;

    /**
     * 标题
     */
    private String title;

    /**
     * 正文
     */
    private String content;

    /**
     * 创建时间
     */
    private long createdDate;

    /**
     * 修改时间
     */
    private long modifiedDate;

    /**
     * 提醒时间
     */
    private long alertDate;

    /**
     * 移至回收站时间
     */
    private long trashDate;

    /**
     * 归档时间
     */
    private long archiveDate;

    /**
     * 置顶时间
     */
    private long pinDate;

    /**
     * 加锁时间
     */
    private long lockDate;

    /**
     * 背景色
     */
    private int bgColorId;

    /**
     * 自定义封面
     */
    private String customPath;

    /**
     * 重复类型
     */
    private int repeatType;

    /**
     * 排序
     */
    private int customSort;

    /**
     * 是否收藏
     */
    private boolean isFavorite;

    /**
     * 字体
     */
    private String fontName;

    /**
     * 同步id
     */
    private String syncId;

    /**
     * 同步状态
     */
    private int syncState;

    /**
     * 文件夹是否锁定
     */
    private boolean isFolderLocked;

    /**
     * The deprecated fields below are neither written to a Parcel nor copied, so they come back at
     * their defaults after either operation.
     */
    @Deprecated
    private boolean listMode;

    @Deprecated
    private int widgetType;
    @Deprecated
    private int widgetId;

    @Deprecated
    private String pictures;

    public Note() {

    }

    /**
     * The read order must match writeToParcel field for field. The booleans travel as single
     * bytes.
     */
    protected Note(Parcel in) {
        id = in.readLong();
        folderId = in.readLong();
        title = in.readString();
        content = in.readString();
        createdDate = in.readLong();
        modifiedDate = in.readLong();
        alertDate = in.readLong();
        trashDate = in.readLong();
        archiveDate = in.readLong();
        pinDate = in.readLong();
        lockDate = in.readLong();
        bgColorId = in.readInt();
        customPath = in.readString();
        repeatType = in.readInt();
        customSort = in.readInt();
        // Reads any non-zero byte as true, while isFolderLocked below accepts only 1.
        // writeToParcel writes 0 or 1, so both agree on parcels written by this class.
        isFavorite = in.readByte() != 0;
        fontName = in.readString();
        syncId = in.readString();
        syncState = in.readInt();
        isFolderLocked = in.readByte() == 1;
    }

    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    /**
     * Uses the ALL_NOTE folder, which goes to the folder-0 branch unless its getType() is 1.
     */
    public static Note createEmptyNote() {
        return createEmptyNote(NoteFolder.ALL_NOTE);
    }

    public static Note createEmptyNote(NoteFolder folder) {
        Note note = new Note();
        // The background colour is set only when AppSettings enables colours; otherwise bgColorId
        // stays 0.
        if (AppSettings.getInstance().isBgColorEnabled()) {
            note.setBgColorId(AppSettings.getInstance().getDefaultBgColorId());
        }
        // Only a folder whose getType() is 1 assigns its id. It also sets lockDate to now when the
        // folder's lockDate is above 0. Any other type puts the note in folder 0.
        if (folder.getType() == 1) {
            note.setFolderId(folder.getId());
            if (folder.getLockDate() > 0) {
                note.setLockDate(System.currentTimeMillis());
            }
        } else {
            note.setFolderId(0L);
        }
        // Id 0 makes isValid false until a positive id is assigned.
        note.setId(0L);
        note.setContent("");
        note.setCreatedDate(System.currentTimeMillis());
        // Reads back createdDate instead of calling currentTimeMillis again, so both timestamps
        // are identical rather than a millisecond apart.
        note.setModifiedDate(note.getCreatedDate());
        note.setFontName("system");
        return note;
    }

    public static Note createInvalidNote() {
        Note note = new Note();
        note.setId(INVALID_ID);
        return note;
    }

    public Note copy() {
        return new Note().copy(this);
    }

    /**
     * Overwrites this instance in place and returns this. Every field that writeToParcel handles
     * is copied; the deprecated fields are not.
     */
    public Note copy(Note note) {
        id = note.id;
        folderId = note.folderId;
        title = note.title;
        content = note.content;
        createdDate = note.createdDate;
        modifiedDate = note.modifiedDate;
        alertDate = note.alertDate;
        trashDate = note.trashDate;
        archiveDate = note.archiveDate;
        pinDate = note.pinDate;
        lockDate = note.lockDate;
        bgColorId = note.bgColorId;
        customPath = note.customPath;
        repeatType = note.repeatType;
        customSort = note.customSort;
        isFavorite = note.isFavorite;
        fontName = note.fontName;
        syncId = note.syncId;
        syncState = note.syncState;
        isFolderLocked = note.isFolderLocked;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares ids only, so two unsaved notes (both id 0) are equal, as are two notes from
     * createInvalidNote.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Note note = (Note) o;
        return id == note.id;
    }

    public long getAlertDate() {
        return alertDate;
    }

    public long getArchiveDate() {
        return archiveDate;
    }

    public int getBgColorId() {
        return bgColorId;
    }

    /**
     * A null content comes back as an empty string; getTitle does the same.
     */
    public String getContent() {
        return content == null ? "" : content;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getCustomPath() {
        return customPath;
    }

    public int getCustomSort() {
        return customSort;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getFontName() {
        return fontName;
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

    public long getPinDate() {
        return pinDate;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public String getSyncId() {
        return syncId;
    }

    public int getSyncState() {
        return syncState;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    @Override
    public long getTrashDate() {
        return trashDate;
    }

    @Override
    public int hashCode() {
        // Hashes id alone, matching equals.
        return Objects.hash(id);
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isFolderLocked() {
        return isFolderLocked;
    }

    /**
     * A note is never a folder, so this is always false here.
     */
    @Override
    public boolean isNoteFolder() {
        return false;
    }

    /**
     * Only positive ids count, so 0 (a new note) and INVALID_ID both return false.
     */
    public boolean isValid() {
        return id > 0;
    }

    public void setAlertDate(long alertDate) {
        this.alertDate = alertDate;
    }

    public void setArchiveDate(long archiveDate) {
        this.archiveDate = archiveDate;
    }

    public void setBgColorId(int bgColorId) {
        this.bgColorId = bgColorId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setCustomPath(String customPath) {
        this.customPath = customPath;
    }

    public void setCustomSort(int customSort) {
        this.customSort = customSort;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public void setFolderLocked(boolean folderLocked) {
        isFolderLocked = folderLocked;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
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

    public void setPinDate(long pinDate) {
        this.pinDate = pinDate;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrashDate(long trashDate) {
        this.trashDate = trashDate;
    }

    public boolean isListMode() {
        return listMode;
    }

    public void setListMode(boolean listMode) {
        this.listMode = listMode;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    /**
     * The write order must match the Parcel constructor exactly. Booleans are written as bytes 1
     * or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(folderId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(createdDate);
        dest.writeLong(modifiedDate);
        dest.writeLong(alertDate);
        dest.writeLong(trashDate);
        dest.writeLong(archiveDate);
        dest.writeLong(pinDate);
        dest.writeLong(lockDate);
        dest.writeInt(bgColorId);
        dest.writeString(customPath);
        dest.writeInt(repeatType);
        dest.writeInt(customSort);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeString(fontName);
        dest.writeString(syncId);
        dest.writeInt(syncState);
        dest.writeByte((byte) (isFolderLocked ? 1 : 0));
    }

    /**
     * The content is masked as "***" so note text does not appear in logs; isFolderLocked is left
     * out.
     */
    @Override
    public String toString() {
        return "Note{" +
                "id=" + id +
                ", folderId=" + folderId +
                ", title='" + title + '\'' +
                ", content='" + "***" + '\'' +
                ", createdDate=" + createdDate +
                ", modifiedDate=" + modifiedDate +
                ", alertDate=" + alertDate +
                ", trashDate=" + trashDate +
                ", archiveDate=" + archiveDate +
                ", pinDate=" + pinDate +
                ", lockDate=" + lockDate +
                ", bgColorId=" + bgColorId +
                ", customPath='" + customPath + '\'' +
                ", repeatType=" + repeatType +
                ", customSort=" + customSort +
                ", isFavorite=" + isFavorite +
                ", fontName=" + fontName +
                ", syncId=" + syncId +
                ", syncState=" + syncState +
                '}';
    }
}
