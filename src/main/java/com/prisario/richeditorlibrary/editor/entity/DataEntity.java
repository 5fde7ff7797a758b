/*
 * One block of note content stored as a flat record. Its int type selects the kind: plain text,
 * title, one of three list kinds, image, audio, video, file or divider. The is* predicates compare
 * type with EntityType values, while isDoodle depends on mediaPath instead. The record is
 * parcelled field by field. As an IGroupEntity it acts as a leaf: its child methods do nothing and
 * report no children, and GroupEntity overrides them. isSame uses the predicates to choose which
 * fields matter when two entities are compared.
 */
package com.prisario.richeditorlibrary.editor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.richeditorlibrary.editor.EntityType;

import java.util.ArrayList;
import java.util.List;

import util.StringUtils;

import doodle.DoodleUtil;

public class DataEntity implements Parcelable, IGroupEntity {
    public static final Creator<DataEntity> CREATOR = new Creator<DataEntity>() {

        public DataEntity createFromParcel(Parcel source) {
            return new DataEntity(source);
        }

        public DataEntity[] newArray(int size) {
            return new DataEntity[size];
        }
    };
    public static final int VERSION = 1;
    /**
     * An EntityType value stored as an int; the no-argument constructor sets it to TEXT.
     */
    private int type;
    private String text;
    private String span;
    private int cursor;
    private boolean hasFocus;
    private int textAlign;
    private int indentCount;
    private boolean checked;
    private int number;
    private String mediaPath;
    private String mediaTitle;
    private long mediaDuration;
    private long mediaSize;
    private long mediaTimestamp;
    private String doodlePath;
    private String doodleBackground;
    private String doodleSticker;

    public DataEntity() {
        this(EntityType.TEXT.getValue());
    }

    public DataEntity(int type) {
        this.type = type;
    }

    public DataEntity(EntityType entityType) {
        this(entityType.getValue());
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or reordering a field
     * means changing both together. Each boolean travels as one byte, and any non-zero byte reads
     * as true.
     */
    protected DataEntity(Parcel in) {
        this.type = in.readInt();
        this.text = in.readString();
        this.span = in.readString();
        this.cursor = in.readInt();
        this.hasFocus = in.readByte() != 0;
        this.textAlign = in.readInt();
        this.indentCount = in.readInt();
        this.checked = in.readByte() != 0;
        this.number = in.readInt();
        this.mediaPath = in.readString();
        this.mediaTitle = in.readString();
        this.mediaDuration = in.readLong();
        this.mediaSize = in.readLong();
        this.mediaTimestamp = in.readLong();
        this.doodlePath = in.readString();
        this.doodleBackground = in.readString();
        this.doodleSticker = in.readString();
    }

    public int getCursor() {
        return cursor;
    }

    public String getDoodleBackground() {
        return doodleBackground;
    }

    public String getDoodlePath() {
        return doodlePath;
    }

    public String getDoodleSticker() {
        return doodleSticker;
    }

    public int getIndentCount() {
        return indentCount;
    }

    public long getMediaDuration() {
        return mediaDuration;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public long getMediaSize() {
        return mediaSize;
    }

    public long getMediaTimestamp() {
        return mediaTimestamp;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public int getNumber() {
        return number;
    }

    public String getSpan() {
        // A null span reads as the empty string, so callers never receive null, though the field
        // itself stays null.
        String span = this.span;
        return span == null ? "" : span;
    }

    public String getText() {
        // Same null-to-empty rule as getSpan, applied to text.
        String text = this.text;
        return text == null ? "" : text;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isHasFocus() {
        return hasFocus;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public void setDoodleBackground(String doodleBackground) {
        this.doodleBackground = doodleBackground;
    }

    public void setDoodlePath(String doodlePath) {
        this.doodlePath = doodlePath;
    }

    public void setDoodleSticker(String doodleSticker) {
        this.doodleSticker = doodleSticker;
    }

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public void setIndentCount(int indentCount) {
        this.indentCount = indentCount;
    }

    public void setMediaDuration(long mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setMediaSize(long mediaSize) {
        this.mediaSize = mediaSize;
    }

    public void setMediaTimestamp(long mediaTimestamp) {
        this.mediaTimestamp = mediaTimestamp;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setSpan(String span) {
        this.span = span;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.text);
        dest.writeString(this.span);
        dest.writeInt(this.cursor);
        // Booleans are written as the bytes 1 or 0 to match the reads in the Parcel constructor.
        dest.writeByte(this.hasFocus ? (byte) 1 : (byte) 0);
        dest.writeInt(this.textAlign);
        dest.writeInt(this.indentCount);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.number);
        dest.writeString(this.mediaPath);
        dest.writeString(this.mediaTitle);
        dest.writeLong(this.mediaDuration);
        dest.writeLong(this.mediaSize);
        dest.writeLong(this.mediaTimestamp);
        dest.writeString(this.doodlePath);
        dest.writeString(this.doodleBackground);
        dest.writeString(this.doodleSticker);
    }

    @Override
    public boolean isGroup() {
        return false;
    }

    public boolean isImage() {
        return type == EntityType.IMAGE.getValue();
    }

    public boolean isAudio() {
        return type == EntityType.AUDIO.getValue();
    }

    public boolean isVideo() {
        return type == EntityType.VIDEO.getValue();
    }

    public boolean isDivider() {
        return type == EntityType.DIVIDER.getValue();
    }

    public boolean isTitle() {
        return type == EntityType.TEXT_TITLE.getValue();
    }

    public boolean isNormal() {
        return type == EntityType.TEXT.getValue();
    }

    public boolean isPointList() {
        return type == EntityType.TEXT_POINT.getValue();
    }

    public boolean isNumberList() {
        return type == EntityType.TEXT_NUM.getValue();
    }

    public boolean isCheckList() {
        return type == EntityType.TEXT_CHECK.getValue();
    }

    /**
     * True for plain text, title and the three list kinds; images, media, files and dividers are
     * not text.
     */
    public boolean isText() {
        return isNormal() || isTitle() || isListMode();
    }

    public boolean isListMode() {
        return isCheckList() || isPointList() || isNumberList();
    }

    public boolean isFile() {
        return type == EntityType.FILE.getValue();
    }

    /**
     * No-op for a leaf, so children passed here are dropped.
     */
    @Override
    public void addChild(DataEntity dataEntity) {

    }

    @Override
    public void addChildAll(List<DataEntity> dataEntityList) {

    }

    @Override
    public void addChildAll(int index, List<DataEntity> dataEntityList) {

    }

    @Override
    public void removeChild(int index) {

    }

    @Override
    public int getChildSize() {
        return 0;
    }

    @Override
    public List<DataEntity> getChildList() {
        // A new empty list is returned on each call, so anything added to it is not kept.
        return new ArrayList<>();
    }

    @Override
    public boolean isEmptyGroup() {
        // A leaf always counts as an empty group.
        return true;
    }

    public boolean isDoodle() {
        // Doodle status is judged from mediaPath through DoodleUtil, not from type, so it can be
        // true alongside IMAGE.
        return DoodleUtil.isDoodlePath(mediaPath);
    }

    /**
     * Entities with different types never match. After that, only the fields for the kind are
     * compared: mediaPath for audio, video and file; mediaPath and mediaTimestamp for images; text
     * and span for text kinds, plus alignment and indent for plain text. cursor, focus, checked
     * and number are ignored, so two check items with equal text but different checked states
     * match. Two dividers always match. e must be non-null.
     */
    public boolean isSame(DataEntity e) {
        if (type != e.type) return false;
        if (isAudio() || isVideo() || isFile()) {
            if (!StringUtils.equals(this.mediaPath, e.mediaPath)) return false;
        }
        if (isImage()) {
            if (!StringUtils.equals(this.mediaPath, e.mediaPath) || this.mediaTimestamp != e.mediaTimestamp)
                return false;
        }
        if (isText()) {
            if (!StringUtils.equals(this.text, e.text) || !StringUtils.equals(this.span, e.span)) return false;
            // The types are already equal here, so testing e is the same as testing this.
            if (e.isNormal()) {
                if (this.textAlign != e.textAlign) return false;
                if (this.indentCount != e.indentCount) return false;
            }
        }
        return true;
    }
}
