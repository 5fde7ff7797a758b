/*
 * Carries a new note background as either a NoteBgType or a file path. Each constructor sets one
 * field and leaves the other null.
 */
package net.calrorex.notes.event;

import com.prisario.richeditorlibrary.util.NoteBgType;

//便签背景更改事件
public class NoteBgChangeEvent {

    public NoteBgType noteBgType;
    public String path;

    public NoteBgChangeEvent(NoteBgType noteBgType) {
        this.noteBgType = noteBgType;
    }

    public NoteBgChangeEvent(String path) {
        this.path = path;
    }
}
