/*
 * Carries a single long, entId, for a note reminder event.
 */
package net.calrorex.notes.event;

//提醒便签的事件
public class NotificationAlertDateEvent {

    public long entId;

    public NotificationAlertDateEvent(long entId) {
        this.entId = entId;
    }
}
