package net.calrorex.notes.event;

//闹钟重置事件
public class NoteAlertResetEvent {
}
