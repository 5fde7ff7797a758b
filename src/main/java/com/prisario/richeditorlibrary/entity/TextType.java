/*
 * Holds the string names of item kinds, from normal text to list parent, as public constants.
 */
package com.prisario.richeditorlibrary.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TextType {
    /**
     * 普通文本类型
     */
    public static final String NORMAL = "normal";
    /**
     * 标题类型
     */
    public static final String TITLE = "title";
    /**
     * 图片类型
     */
    public static final String IMAGE = "image";
    /**
     * 音频类型
     */
    public static final String AUDIO = "audio";
    /**
     * 分割线类型
     */
    public static final String DIVIDE = "divide";
    /**
     * 列表类型
     */
    public static final String LIST = "list";
    /**
     * 虚拟列表类型
     */
    public static final String VIRTUAL = "virtual";

    /**
     * 父类类型
     */
    public static final String LIST_PARENT = "list_parent";

    /**
     * With source-only retention, the annotation is not kept at run time and cannot be read by
     * reflection. It declares no elements.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TextTypeValue {
    }
}
