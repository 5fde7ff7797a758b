/*
 * Carries one int resource id, resId, for an emoticon to insert.
 */
package net.calrorex.notes.event;

//插入表情的事件
public class InsertEmoEvent {
    public int resId;

    public InsertEmoEvent(int resId) {
        this.resId = resId;
    }
}
