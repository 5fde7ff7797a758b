/*
 * Holds one note's stored fields in a mutable object that Android can pass between components
 * through a Parcel. createEmptyNote builds a new note from user preferences: an editor background
 * color when that switch is on, the preferred default folder when none is given, and a lock time
 * when the target folder is locked. writeToParcel and the Parcel constructor handle the fields in
 * one shared order, and copyObject copies each field into a new instance. The widget constants
 * form two separate groups, a widget kind and a widget size, whose values overlap.
 */
package net.calrorex.notes.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lb.library.ActivityLifecycle;

import net.calrorex.notes.tool.NoteUtils;
import net.calrorex.notes.tool.PreferenceUtil;

/**
 * 笔记实体类
 */
public class Note implements Parcelable {
    /**
     * Values 0 to 2 here equal TYPE_WIDGET_2X, TYPE_WIDGET_4X and TYPE_WIDGET_1X below, so a bare
     * int does not reveal which group it belongs to.
     */
    public static final int TYPE_WIDGET_ENTITY=0;//桌面实体小部件
    public static final int TYPE_WIDGET_CREATE=1;//桌面创建小部件
    public static final int TYPE_WIDGET_LIST=2;//桌面列表小部件

    public static final int TYPE_WIDGET_2X = 0;//2x的小部件
    public static final int TYPE_WIDGET_4X = 1;//4x的小部件
    public static final int TYPE_WIDGET_1X = 2;//1x的小部件
    /**
     * Equals -1, the default the notes table gives widget_type in DBVersion4.
     */
    public static final int INVALIDE = -1;

    private int showType;//在不同界面中显示的类型
    private long id;//id
    private long folderId;//所属的文件夹Id
    private String title;//标题
    private String content;//内容
    private long createdDate;//创建时间
    private long modifiedDate;//修改时间
    private long alertDate;//提醒时间
    private int bgColorId;//背景颜色id
    /**
     * Has no initializer, so it is null until set; it is the last value written to and read from a
     * Parcel.
     */
    private String customPath;
    private int widgetId;//小部件id
    private int widgetType;//小部件类型
    /**
     * Kept as an integer in the database and as a byte in a Parcel, with 1 meaning true.
     */
    private boolean listMode;//列表模式
    private long trashDate;//垃圾时间
    private long archiveDate;//归档时间
    private long pinDate;//置顶时间
    /**
     * A new Note leaves this at 0; createEmptyNote sets it to the current time in milliseconds
     * when the folder is locked.
     */
    private long lockDate;//上锁时间
    private String pictures;//图片地址
    private int repeatType;//重复类型
    private boolean isFavorite;//是否收藏

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public long getAlertDate() {
        return alertDate;
    }

    public void setAlertDate(long alertDate) {
        this.alertDate = alertDate;
    }

    public int getBgColorId() {
        return bgColorId;
    }

    public void setBgColorId(int bgColorId) {
        this.bgColorId = bgColorId;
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

    public boolean isListMode() {
        return listMode;
    }

    public void setListMode(boolean listMode) {
        this.listMode = listMode;
    }

    public long getTrashDate() {
        return trashDate;
    }

    public void setTrashDate(long trashDate) {
        this.trashDate = trashDate;
    }

    public long getArchiveDate() {
        return archiveDate;
    }

    public void setArchiveDate(long archiveDate) {
        this.archiveDate = archiveDate;
    }

    public long getPinDate() {
        return pinDate;
    }

    public void setPinDate(long pinDate) {
        this.pinDate = pinDate;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public long getLockDate() {
        return lockDate;
    }

    public void setLockDate(long lockDate) {
        this.lockDate = lockDate;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    /**
     * 创建空笔记实体，使用默认文件夹ID
     *
     * @return 空笔记实体
     */
    public static Note createEmptyNote() {
        // Passing 0 makes the overload below substitute the preferred default folder.
        return createEmptyNote(0);
    }

    /**
     * 创建空笔记实体，如果文件夹ID为0，使用默认文件夹ID
     *
     * @param folderId 文件夹ID
     * @return 空笔记实体
     */
    public static Note createEmptyNote(long folderId) {
        Note note = new Note();
        // When the switch is off, bgColorId keeps the Java default 0 rather than the table default
        // 2.
        if (PreferenceUtil.getBackgroundSwitch(ActivityLifecycle.get().getApplication())) {
            note.setBgColorId(PreferenceUtil.getEditorColorValue(ActivityLifecycle.get().getApplication()));
        }
        // 0 means no folder was chosen; createEmptyNote() arrives here with 0 and ends with the
        // default folder id from preferences.
        if (folderId == 0) {
            folderId = PreferenceUtil.getDefaultFolderId(ActivityLifecycle.get().getApplication());
        }
        note.setFolderId(folderId);
        // The lock lookup runs after the substitution, so it checks the folder the note will
        // actually belong to.
        boolean noteLocked = NoteUtils.getFolderLockedById(ActivityLifecycle.get().getApplication(), folderId);
        if (noteLocked) {
            note.setLockDate(System.currentTimeMillis());
        }
        // Title, content, pictures and customPath are still null on the returned note.
        return note;
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * Field order must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.folderId);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeLong(this.createdDate);
        dest.writeLong(this.modifiedDate);
        dest.writeLong(this.alertDate);
        dest.writeInt(this.bgColorId);
        dest.writeInt(this.widgetId);
        dest.writeInt(this.widgetType);
        // Booleans travel as one byte, 1 or 0, and the constructor turns any nonzero byte back
        // into true.
        dest.writeByte(this.listMode ? (byte) 1 : (byte) 0);
        dest.writeLong(this.trashDate);
        dest.writeLong(this.archiveDate);
        dest.writeLong(this.pinDate);
        dest.writeString(this.pictures);
        dest.writeInt(this.repeatType);
        dest.writeLong(this.lockDate);
        dest.writeInt(this.showType);
        dest.writeByte(this.isFavorite ? (byte) 1 : (byte) 0);
        // writeString accepts null, so a note whose customPath was never set can still be
        // parcelled.
        dest.writeString(this.customPath);
    }

    /**
     * Leaves numbers at 0, booleans false and strings null; createEmptyNote is the path that
     * applies preference defaults.
     */
    public Note() {
    }

    /**
     * A Parcel holds no field names, so any drift from the write order silently assigns values to
     * the wrong fields.
     */
    protected Note(Parcel in) {
        this.id = in.readLong();
        this.folderId = in.readLong();
        this.title = in.readString();
        this.content = in.readString();
        this.createdDate = in.readLong();
        this.modifiedDate = in.readLong();
        this.alertDate = in.readLong();
        this.bgColorId = in.readInt();
        this.widgetId = in.readInt();
        this.widgetType = in.readInt();
        this.listMode = in.readByte() != 0;
        this.trashDate = in.readLong();
        this.archiveDate = in.readLong();
        this.pinDate = in.readLong();
        this.pictures = in.readString();
        this.repeatType = in.readInt();
        this.lockDate = in.readLong();
        this.showType = in.readInt();
        this.isFavorite = in.readByte() != 0;
        this.customPath = in.readString();
    }

    /**
     * Android's Parcelable contract looks up this static field to rebuild Notes and Note arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel source) {
            return new Note(source);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    //拷贝一个对象
    public Note copyObject() {
        // Copies every field, including showType and customPath; strings are shared references,
        // which keeps the copy independent because Java strings are immutable.
        Note note = new Note();
        note.setId(getId());
        note.setFolderId(getFolderId());
        note.setTitle(getTitle());
        note.setBgColorId(getBgColorId());
        note.setCreatedDate(getCreatedDate());
        note.setModifiedDate(getModifiedDate());
        note.setWidgetType(getWidgetType());
        note.setWidgetId(getWidgetId());
        note.setAlertDate(getAlertDate());
        note.setContent(getContent());
        note.setListMode(isListMode());
        note.setTrashDate(getTrashDate());
        note.setArchiveDate(getArchiveDate());
        note.setPinDate(getPinDate());
        note.setPictures(getPictures());
        note.setRepeatType(getRepeatType());
        note.setLockDate(getLockDate());
        note.setShowType(getShowType());
        note.setFavorite(isFavorite());
        note.setCustomPath(this.getCustomPath());
        return note;
    }

    public String getCustomPath() {
        return customPath;
    }

    public void setCustomPath(String customPath) {
        this.customPath = customPath;
    }
}
