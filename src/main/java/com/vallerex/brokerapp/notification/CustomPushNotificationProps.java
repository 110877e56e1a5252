/*
 * Adds two reads to the library's push props: the raw bundle, and a category taken from the
 * top-level key, else from a nested data bundle, else an empty string.
 */
package com.vallerex.brokerapp.notification;

import android.os.Bundle;

import com.wix.reactnativenotifications.core.notification.PushNotificationProps;

public class CustomPushNotificationProps extends PushNotificationProps {

    public CustomPushNotificationProps(Bundle bundle) {
        super(bundle);
    }

    public String getCategory() {
        if (mBundle.getString("category") != null)
            return mBundle.getString("category");
        if (mBundle.get("data") != null && mBundle.getBundle("data").getString("category")!= null)
            return mBundle.getBundle("data").getString("category");
        return "";
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
