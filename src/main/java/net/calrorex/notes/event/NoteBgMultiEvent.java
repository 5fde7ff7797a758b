/*
 * Carries one background for several selected notes, as either a NoteBgType or an image path. Each
 * constructor sets one field and leaves the other null.
 */
package net.calrorex.notes.event;

import com.prisario.richeditorlibrary.util.NoteBgType;

//便签多选背景更改事件
public class NoteBgMultiEvent {

    public NoteBgType noteBgType;
    public String path;

    public NoteBgMultiEvent(NoteBgType noteBgType) {
        this.noteBgType = noteBgType;
    }

    public NoteBgMultiEvent(String path) {
        this.path = path;
    }
}
