package net.calrorex.notes.event;

//便签列表发生更改的事件
public class NoteListChangedEvent {
}
