/*
 * Holds one block of editor content: an int kind code in richTextform, the text with its span
 * info, and a payload object for the kinds that need one. The RichType constructor allocates only
 * the payload for that kind, so the other payload fields stay null, and accessors such as
 * getSerialNumber and isChecked check for null. The is* predicates compare richTextform against
 * RichType values. getRichText maps the code back to the enum and falls back to TEXT. The nested
 * ImageEntity and VideoEntity can be both serialized and parcelled, and each is identified by its
 * path alone.
 */
package com.prisario.oldnotes.editor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.richeditorlibrary.editor.RichType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import common.StringUtils;

import util.PathUtils;

public class BaseEntity implements Serializable {

    /**
     * Keep this value fixed so previously serialized blocks still deserialize; a different value
     * makes Java serialization reject them with InvalidClassException.
     */
    private static final long serialVersionUID = -7126079668558075214L;
    public String content = "";
    public String spanInfo = "";
    /**
     * -1 means no cursor position has been recorded.
     */
    public int selectIndex = -1;
    public int textAlign;
    public int indentCount;
    public boolean shouldFocus;

    //支持转化为 RichType RichTextform
    public int richTextform;
    /**
     * Per-kind payloads: the RichType constructor creates only the one matching richTextform, and
     * the rest stay null.
     */
    public AudioEntity audioEntity;
    public NumListEntity numEntity;
    public CheckListEntity checkEntity;
    public List<ImageEntity> imageEntityList;
    public List<VideoEntity> videoEntityList;

    /****************************************废弃*********************************************/

    @Deprecated
    public int index;
    @Deprecated
    public int richLayoutForm;
    @Deprecated
    public int spanStandWidth;
    @Deprecated
    public String contentValue = "";
    @Deprecated
    public ImageEntity imageEntity;

    /**
     * Gives a plain TEXT block with no payload allocated, so every payload field is null.
     */
    public BaseEntity() {
        this.richTextform = RichType.TEXT.getValue();
    }

    /**
     * Stores the enum's int value first, then allocates the payload. Point list, divider, title
     * and text blocks get no payload at all.
     */
    public BaseEntity(RichType richText) {
        this.richTextform = richText.getValue();
        switch (richText) {
            case AUDIO:
                audioEntity = new AudioEntity();
                break;
            case VIDEO:
                videoEntityList = new ArrayList<>();
                break;
            case TEXT_NUM:
                numEntity = new NumListEntity();
                break;
            case TEXT_CHECK:
                checkEntity = new CheckListEntity();
                break;
            case IMAGE:
                // An IMAGE block gets both the deprecated single imageEntity and the empty list,
                // so code reading either field finds a non-null value.
                imageEntity = new ImageEntity();
                imageEntityList = new ArrayList<>();
                break;
            case TEXT_POINT:
            case DIVIDER:
            case TEXT_TITLE:
            case TEXT:
            default:
                break;
        }
    }

    @Deprecated
    public boolean isText = true;
    @Deprecated
    public boolean needSetLeftMargin = true;

    public String getContent() {
        return content;
    }

    public int getEditType() {
        return richTextform;
    }

    public int getIndentCount() {
        return indentCount;
    }

    /**
     * Linear scan over the enum values. A code that matches no constant, for example one stored by
     * a setRichTextform call with an unknown int, comes back as TEXT rather than null.
     */
    public RichType getRichText() {
        RichType[] rs = RichType.values();
        for (RichType r : rs) {
            if (r.getValue() == richTextform) {
                return r;
            }
        }
        return RichType.TEXT;
    }

    public int getRichTextform() {
        return richTextform;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * 序号
     */
    public int getSerialNumber() {
        // Blocks without a number payload, such as those built with the default constructor,
        // report 0, which NumListEntity treats as "no serial number".
        if (numEntity == null) {
            return 0;
        }
        return numEntity.serialNumber;
    }

    public String getSpanInfo() {
        return spanInfo;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public boolean isAudio() {
        return this.richTextform == RichType.AUDIO.getValue();
    }

    public boolean isCheckList() {
        return this.richTextform == RichType.TEXT_CHECK.getValue();
    }

    /**
     * 选中了
     */
    public boolean isChecked() {
        // A missing checkEntity counts as unchecked rather than throwing.
        return checkEntity != null && checkEntity.isChecked;
    }

    public boolean isDivider() {
        return this.richTextform == RichType.DIVIDER.getValue();
    }

    public boolean isImage() {
        return this.richTextform == RichType.IMAGE.getValue();
    }

    /**
     * True for check, point and number lists only; titles and plain text are excluded.
     */
    public boolean isListMode() {
        return this.richTextform == RichType.TEXT_CHECK.getValue() ||
                this.richTextform == RichType.TEXT_POINT.getValue() ||
                this.richTextform == RichType.TEXT_NUM.getValue();
    }

    public boolean isNormal() {
        return this.richTextform == RichType.TEXT.getValue();
    }

    public boolean isNumberList() {
        return this.richTextform == RichType.TEXT_NUM.getValue();
    }

    public boolean isPointList() {
        return this.richTextform == RichType.TEXT_POINT.getValue();
    }

    public boolean isShouldFocus() {
        return shouldFocus;
    }

    /**
     * Covers plain text, titles and all three list kinds; audio, video, image and divider blocks
     * return false.
     */
    public boolean isText() {
        return isNormal() || isListMode() || isTitle();
    }

    public boolean isTitle() {
        return this.richTextform == RichType.TEXT_TITLE.getValue();
    }

    public boolean isVideo() {
        return this.richTextform == RichType.VIDEO.getValue();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIndentCount(int indentCount) {
        this.indentCount = indentCount;
    }

    /**
     * Changes only the code and allocates nothing. Switching to TEXT_CHECK this way leaves
     * checkEntity null until it is assigned, so isChecked stays false.
     */
    public void setRichTextform(int richTextform) {
        this.richTextform = richTextform;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public void setShouldFocus(boolean shouldFocus) {
        this.shouldFocus = shouldFocus;
    }

    public void setSpanInfo(String spanInfo) {
        this.spanInfo = spanInfo;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    /**
     * One image attached to a block, with optional doodle data; it can travel both through Java
     * serialization and through a Parcel.
     */
    public static class ImageEntity implements Parcelable, Serializable {

        /**
         * 原图路径
         */
        public String path;

        /**
         * 涂鸦 路径集合
         */
        public String penPath;

        /**
         * 图片背景
         */
        public String doodleBg;

        /**
         * 生成的预览图
         */
        public String doodleImage;

        /**
         * 更新时间
         */
        public long timestamp;

        public ImageEntity() {
        }

        public ImageEntity(String path) {
            this.path = path;
        }

        public ImageEntity(String path, String penPath, String doodleBg, String doodleImage) {
            this.path = path;
            this.penPath = penPath;
            this.doodleBg = doodleBg;
            this.doodleImage = doodleImage;
        }

        /**
         * Reads in exactly the order writeToParcel writes: path, penPath, doodleBg, doodleImage,
         * timestamp. Reordering either side shifts every later field.
         */
        protected ImageEntity(Parcel in) {
            path = in.readString();
            penPath = in.readString();
            doodleBg = in.readString();
            doodleImage = in.readString();
            timestamp = in.readLong();
        }

        public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
            @Override
            public ImageEntity createFromParcel(Parcel in) {
                return new ImageEntity(in);
            }

            @Override
            public ImageEntity[] newArray(int size) {
                return new ImageEntity[size];
            }
        };

        /**
         * Resets every field, including timestamp, so the instance can be refilled through
         * copy(entity).
         */
        public void clear() {
            this.path = null;
            this.penPath = null;
            this.doodleBg = null;
            this.doodleImage = null;
            timestamp = 0L;
        }

        /**
         * Creates a fresh instance and fills it through copy(entity), so the source and the result
         * do not share the holder object.
         */
        public ImageEntity copy() {
            return new ImageEntity().copy(this);
        }

        /**
         * Overwrites this instance in place and returns this for chaining; the String fields point
         * to the same strings as the source.
         */
        public ImageEntity copy(ImageEntity entity) {
            this.path = entity.path;
            this.penPath = entity.penPath;
            this.doodleBg = entity.doodleBg;
            this.doodleImage = entity.doodleImage;
            this.timestamp = entity.timestamp;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Equality looks at path only. Two entries with the same path but different penPath or
         * timestamp compare equal, which affects contains and remove on imageEntityList.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ImageEntity that = (ImageEntity) o;
            return StringUtils.isEqual(path, that.path);
        }

        /**
         * Hashes path alone, matching equals; a null path hashes to 0.
         */
        @Override
        public int hashCode() {
            return path != null ? path.hashCode() : 0;
        }

        /**
         * Decided purely by the original image path, through PathUtils.
         */
        public boolean isDoodle() {
            return PathUtils.isDoodlePath(path);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeString(penPath);
            dest.writeString(doodleBg);
            dest.writeString(doodleImage);
            dest.writeLong(timestamp);
        }

        /**
         * The timestamp is left out of the text.
         */
        @Override
        public String toString() {
            return "ImageEntity{" +
                    "path='" + path + '\'' +
                    ", penPath='" + penPath + '\'' +
                    ", doodleBg='" + doodleBg + '\'' +
                    ", doodleImage='" + doodleImage + '\'' +
                    '}';
        }
    }

    /**
     * One video attached to a block: its path, title and size. It is parcelled and serialized like
     * ImageEntity.
     */
    public static class VideoEntity implements Parcelable, Serializable {
        public String path;
        public String title;
        public long size;

        public VideoEntity(String path, String title, long size) {
            this.path = path;
            this.title = title;
            this.size = size;
        }

        /**
         * The read order path, title, size must match writeToParcel.
         */
        protected VideoEntity(Parcel in) {
            path = in.readString();
            title = in.readString();
            size = in.readLong();
        }

        public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
            @Override
            public VideoEntity createFromParcel(Parcel in) {
                return new VideoEntity(in);
            }

            @Override
            public VideoEntity[] newArray(int size) {
                return new VideoEntity[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * As with ImageEntity, identity is the path alone; title and size are ignored.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            VideoEntity that = (VideoEntity) o;
            return StringUtils.isEqual(path, that.path);
        }

        @Override
        public int hashCode() {
            return path != null ? path.hashCode() : 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeString(title);
            dest.writeLong(size);
        }
    }

    /**
     * 数字列表实体
     */
    public static class NumListEntity implements Serializable {
        // 序列号 为0 说明无效 例如当前行不是序号
        public int serialNumber;
    }

    /**
     * 音频实体
     */
    public static class AudioEntity implements Serializable {
        /**
         * Starts as an empty string rather than null, so it can be shown without a null check.
         */
        public String time = "";
        public long duration;
    }


    public static class CheckListEntity implements Serializable {
        public boolean isChecked;
    }
}
