// Stand-in for react-native-notifications (part of the React Native host, not run here): reads the notification bundle out of a tap's intent.
package com.wix.reactnativenotifications.core;

import android.content.Intent;
import android.os.Bundle;

public class NotificationIntentAdapter {
    public static Bundle extractPendingNotificationDataFromIntent(Intent intent) {
        return intent.getBundleExtra("pushNotification");
    }
}
