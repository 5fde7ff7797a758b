package net.calrorex.notes.event;

//文件夹刷新的事件
public class RefreshFolderEvent {
}
