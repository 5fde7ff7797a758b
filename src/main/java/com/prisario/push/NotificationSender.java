/*
 * A marker type with no methods, returned by the parameters' sender accessor.
 */
package com.prisario.push;

public interface NotificationSender {
}
