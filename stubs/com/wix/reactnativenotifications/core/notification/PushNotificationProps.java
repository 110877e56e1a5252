// Stand-in for react-native-notifications (part of the React Native host, not run here): the data of a push notification.
package com.wix.reactnativenotifications.core.notification;

import android.os.Bundle;

public class PushNotificationProps {
    protected Bundle mBundle;

    public PushNotificationProps(Bundle bundle) {
        mBundle = bundle;
    }

    public String getBody() {
        return mBundle.getString("body");
    }

    public Bundle asBundle() {
        return (Bundle) mBundle.clone();
    }
}
