/*
 * Tracks a text box by position, with content to apply there, its view type and delete state.
 */
package net.calrorex.notes.entity;

public class ContentPositionBean {
    public int position;//文本框的位置
    public String updateContent;//选中后需要更新的内容,一般是标题或者内容
    private int viewType;//view的类型
    private boolean deleteFinish=false;//view是否走完删除的流程
}
