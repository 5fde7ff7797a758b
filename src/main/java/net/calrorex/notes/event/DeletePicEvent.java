/*
 * Carries the path of a picture to delete together with a boolean flag named draw.
 */
package net.calrorex.notes.event;

//删除图片的事件
public class DeletePicEvent {

    public String path;
    public boolean draw;

    public DeletePicEvent(String path, boolean draw) {
        this.path = path;
        this.draw = draw;
    }

}
