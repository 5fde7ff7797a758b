/*
 * Accessors that the scheduling code calls for its notification sender and its interval in
 * milliseconds.
 */
package com.prisario.push;

public class DaemonParams {
    public NotificationSender getNotificationSender() {
        throw new NullPointerException();
    }

    public long getIntervalTime() {
        throw new NullPointerException();
    }
}
