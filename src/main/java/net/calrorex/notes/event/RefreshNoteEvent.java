package net.calrorex.notes.event;

//便签刷新事件
public class RefreshNoteEvent {
}
