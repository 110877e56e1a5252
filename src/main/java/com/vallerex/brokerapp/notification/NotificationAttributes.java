/*
 * Mutable holder handed to a notification builder, carrying the notification type, the parsed view
 * model and the id to post under. The setters do no checks, so an unset id stays 0 and unset
 * references stay null.
 */
package com.vallerex.brokerapp.notification;

/**
 * What a notification builder needs: the type, its view model and the id to post under.
 */
public class NotificationAttributes {

    private NotificationType notificationType;
    private NotificationViewModel notificationViewModel;
    private int notificationId;

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(NotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public NotificationViewModel getNotificationViewModel() {
        return notificationViewModel;
    }

    public void setNotificationViewModel(NotificationViewModel notificationViewModel) {
        this.notificationViewModel = notificationViewModel;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }
}
