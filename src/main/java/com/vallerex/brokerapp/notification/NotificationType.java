/*
 * Lists the push types handled; each value becomes that type's notification id.
 */
package com.vallerex.brokerapp.notification;

public enum NotificationType {
    LEAD(101),
    ALERTS(200);

    int value;

    NotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
