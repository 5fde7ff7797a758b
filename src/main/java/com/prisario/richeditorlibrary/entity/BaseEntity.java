/*
 * Holds one item of a rich-text document: its text, indent, alignment and focus state, plus an int
 * form code (richTextform) that decides which nested sub-entity carries extra data, such as a
 * check state, a list number, image paths, audio length, a divider or a title style. The
 * form-taking constructor creates at most one matching sub-entity, setEditType changes the code
 * later, and clearSubItem drops every sub-entity. Readers turn the stored ints back into enums by
 * scanning RichTextForm and RichTitleForm. Each nested type held by a field implements
 * Serializable, so a whole item can go through Java serialization.
 */
package com.prisario.richeditorlibrary.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    private static final long serialVersionUID = -7126079668558075214L;
    private static final long serializableID = 123456789;
    /**
     * 角标
     */
    public int index;
    /**
     * 文本内容
     */
    public String content = "";
    /**
     * 文本内容,包含如“\n”等文本符号
     */
    public String contentValue = "";
    /**
     * 事件类型
     */
    public int richTextform;
    public int selectIndex = -1;
    /**
     * 是否含有文本内容 图片 音频 分割符
     */
    public boolean isText = true;

    /**
     * 缩进数
     */
    public int indentCount;

    public boolean shouldFocus;

    public boolean isShouldFocus() {
        return shouldFocus;
    }

    /**
     * Starts as the normal form with no sub-entity, so every sub-entity getter except
     * getTitleEntity returns null and isText stays true.
     */
    public BaseEntity() {
        richTextform = RichTextForm.RICH_TEXT_NORMAL.value();
    }

    /**
     * Form values not matched below, such as 0 or 2, get no sub-entity and keep isText true. The
     * sub-entities created here are empty, so a number entity starts with serialNumber 0 and an
     * image entity with all paths null.
     */
    public BaseEntity(RichTextForm form) {
        richTextform = form.value();
        // 根据类型创建对应的子项,非文本类型标记 isText 为 false
        switch (form.value()) {
            case 1:
                checkEntity = new CheckListEntity();
                break;
            case 3:
                numEntity = new NumListEntity();
                break;
            case 4:
                imageEntity = new ImageEntity();
                isText = false;
                break;
            case 5:
                audioEntity = new AudioEntity();
                isText = false;
                break;
            case 6:
                titleEntity = new TitleEntity();
                break;
            case 7:
                divideEntity = new DivideEntity();
                isText = false;
                break;
        }
    }

    public static class PointListEntity {
    }

    public static class NumListEntity implements Serializable {
        public int serialNumber;//序号
    }

    public static class CheckListEntity implements Serializable {
        public boolean isChecked;
    }

    public CheckListEntity getCheckEntity() {
        return checkEntity;
    }

    public NumListEntity getNumEntity() {
        return numEntity;
    }

    public ImageEntity getImageEntity() {
        return imageEntity;
    }

    public AudioEntity getAudioEntity() {
        return audioEntity;
    }

    public DivideEntity getDivideEntity() {
        return divideEntity;
    }

    public void setCheckEntity(CheckListEntity checkEntity) {
        this.checkEntity = checkEntity;
    }

    public void setNumEntity(NumListEntity numEntity) {
        this.numEntity = numEntity;
    }

    public void setImageEntity(ImageEntity imageEntity) {
        this.imageEntity = imageEntity;
    }

    public void setAudioEntity(AudioEntity audioEntity) {
        this.audioEntity = audioEntity;
    }

    public void setDivideEntity(DivideEntity divideEntity) {
        this.divideEntity = divideEntity;
    }

    public NumListEntity numEntity;
    public CheckListEntity checkEntity;
    public ImageEntity imageEntity;
    public AudioEntity audioEntity;
    public DivideEntity divideEntity;


    /**
     * ImageEntityGsonAdatper builds this from JSON, setting only the keys that are present and
     * leaving the others null.
     */
    public static class ImageEntity implements Serializable {
        public String path;//截取后图片的地址
        public String penPath;//涂鸦图片的地址
        public String doodleBg;//涂鸦的背景图
        public String doodleImage;//涂鸦的透明图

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

    }

    public static class AudioEntity implements Serializable {
        public long duration;
        public String time;
    }

    public static class DivideEntity implements Serializable { //分割线

    }

    public boolean isText() {
        return isText;
    }

    /**
     * getRichTitleForm matches titleForm against the RichTitleForm values, and an unmatched value
     * reads as RICH_TITLE_NORMAL.
     */
    public static class TitleEntity implements Serializable {
        public int titleForm;
        public boolean isSwitch;
        public int transformFrom;
    }

    public TitleEntity titleEntity;

    public void setTitleEntity(TitleEntity titleEntity) {
        this.titleEntity = titleEntity;
    }

    /**
     * With no title entity set, each call returns a new default object that is not stored, so
     * changes made to it are lost unless it is passed to setTitleEntity. It never returns null.
     */
    public TitleEntity getTitleEntity() {
        return titleEntity == null ? new TitleEntity() : titleEntity;
    }

    public void setShouldFocus(boolean shouldFocus) {
        this.shouldFocus = shouldFocus;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getEditType() {
        return richTextform;
    }

    /**
     * Leaving the number form (the old code is RICH_TEXT_NUM and the new one differs) swaps in a
     * fresh numEntity with serialNumber 1. For example, switching a numbered item with
     * serialNumber 5 to normal leaves 1. No other sub-entity is created or removed, and isText is
     * not updated.
     */
    public void setEditType(int temper) {
        if (richTextform == RichTextForm.RICH_TEXT_NUM.value() && temper != RichTextForm.RICH_TEXT_NUM.value()) {
            numEntity = new NumListEntity();
            numEntity.serialNumber = 1;
        }
        this.richTextform = temper;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public int getRichLayoutForm() {
        return richLayoutForm;
    }

    public void setRichLayoutForm(int richLayoutForm) {
        this.richLayoutForm = richLayoutForm;
    }

    public boolean isNeedSetLeftMargin() {
        return needSetLeftMargin;
    }

    public String getContentValue() {
        return contentValue;
    }

    public void setContentValue(String contentValue) {
        this.contentValue = contentValue;
    }

    public void setNeedSetLeftMargin(boolean needSetLeftMargin) {
        this.needSetLeftMargin = needSetLeftMargin;
    }

    /**
     * 该item的富文本排列形式
     * 0:居左 1;居中  2:居右
     */
    public int richLayoutForm;

    /**
     * 该item的是否需要设置左边距
     */
    public boolean needSetLeftMargin = true;

    /**
     * 该item的缩进次数
     */
    public int getIndentCount() {
        return indentCount;
    }

    public void setIndentCount(int indentCount) {
        this.indentCount = indentCount;
    }

    /**
     * 该item的最大宽度
     */
    public int spanStandWidth;

    public void setSpanStandWidth(int spanStandWidth) {
        this.spanStandWidth = spanStandWidth;
    }

    public int getSpanStandWidth() {
        return spanStandWidth;
    }

    public boolean isNormal() {
        return RichTextForm.RICH_TEXT_NORMAL.value() == getEditType();
    }

    public boolean isTitle() {
        return RichTextForm.RICH_TEXT_TITLE.value() == getEditType();
    }

    /**
     * Keeps richTextform and isText, so afterwards getSerialNumber returns 0 and getTitleEntity
     * returns a fresh default.
     */
    public void clearSubItem() {
        checkEntity = null;
        numEntity = null;
        imageEntity = null;
        audioEntity = null;
        divideEntity = null;
        titleEntity = null;
    }

    /**
     * Decided by the current edit type, not by which sub-entity exists.
     */
    public boolean isList() {
        return RichTextForm.RICH_TEXT_CHECK.value() == getEditType() || RichTextForm.RICH_TEXT_POINT.value() == getEditType() || RichTextForm.RICH_TEXT_NUM.value() == getEditType();
    }

    /**
     * Reads the current edit type, while isText is set only by the constructor, so after
     * setEditType the two can disagree.
     */
    public boolean isOther() {
        return RichTextForm.RICH_TEXT_IMAGE.value() == getEditType()
                || RichTextForm.RICH_TEXT_AUDIO.value() == getEditType()
                || RichTextForm.RICH_TEXT_DIVIDE.value() == getEditType();
    }

    /**
     * 获取标题样式类型
     */
    public RichTitleForm getRichTitleForm() {
        // Does a linear scan for a value equal to titleForm. For example, titleForm 2 gives
        // RICH_TITLE_SUBTITLE, while a null title entity or an unmatched value such as 9 falls
        // back to RICH_TITLE_NORMAL.
        if (titleEntity != null) {
            for (RichTitleForm richTitleForm : RichTitleForm.values()) {
                if (richTitleForm.value() == titleEntity.titleForm) {
                    return richTitleForm;
                }
            }
        }
        return RichTitleForm.RICH_TITLE_NORMAL;
    }

    /**
     * 获取样式类型
     */
    public RichTextForm getRichText() {
        // Does the same scan over RichTextForm using the stored code, and an unknown code yields
        // RICH_TEXT_NORMAL instead of failing.
        for (RichTextForm richTextForm : RichTextForm.values()) {
            if (richTextForm.value() == getEditType()) {
                return richTextForm;
            }
        }
        return RichTextForm.RICH_TEXT_NORMAL;
    }

    /**
     * Returns 0 instead of throwing when there is no number entity, even though a reset by
     * setEditType starts at 1.
     */
    public int getSerialNumber() {
        if (numEntity == null) {
            return 0;
        }
        return numEntity.serialNumber;
    }
}
