/*
 * Contract for turning notification attributes into a notification paired with its ID.
 */
package com.vallerex.brokerapp.notification;

import android.app.Notification;
import android.content.Context;
import android.util.Pair;

public interface CustomNotificationBuilder {
    Pair<Integer, Notification> createNotificationBuilder(Context context,
                                               NotificationAttributes notificationAttributes);
}
