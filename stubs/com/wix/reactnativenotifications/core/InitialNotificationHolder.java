// Stand-in for react-native-notifications (part of the React Native host, not run here): keeps the notification that opened the app, for JS to ask for.
package com.wix.reactnativenotifications.core;

import com.wix.reactnativenotifications.core.notification.PushNotificationProps;

public class InitialNotificationHolder {
    private static final InitialNotificationHolder instance = new InitialNotificationHolder();
    private PushNotificationProps notification;

    public static InitialNotificationHolder getInstance() {
        return instance;
    }

    public synchronized void set(PushNotificationProps pushNotificationProps) {
        notification = pushNotificationProps;
    }

    public synchronized PushNotificationProps get() {
        return notification;
    }
}
