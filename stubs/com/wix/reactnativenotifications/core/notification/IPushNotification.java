// Stand-in for react-native-notifications (part of the React Native host, not run here): a push notification as the library handles it.
package com.wix.reactnativenotifications.core.notification;

public interface IPushNotification {
    class InvalidNotificationException extends Exception {
        public InvalidNotificationException(String detailMessage) {
            super(detailMessage);
        }
    }

    void onReceived() throws InvalidNotificationException;

    void onOpened();

    int onPostRequest(Integer notificationId);
}
