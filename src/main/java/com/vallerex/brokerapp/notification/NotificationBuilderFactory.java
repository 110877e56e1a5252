/*
 * Turns a push payload and its type name into a notification paired with its id. The type name
 * selects a builder and a view model parser. The type's int value becomes the notification id, so
 * every notification of one type shares one id. A lead push also starts a data sync when a user is
 * logged in. Both types log an analytics event before the notification is built. The actual
 * building is delegated to the chosen CustomNotificationBuilder.
 */
package com.vallerex.brokerapp.notification;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.vallerex.brokerapp.MainApplication;
import com.vallerex.brokerapp.storage.PerferenceUtils;
import com.vallerex.brokerapp.sync.SyncHelper;
import com.vallerex.brokerapp.util.AnalyticsHelper;

import org.json.JSONObject;

public class NotificationBuilderFactory {

    public static Pair<Integer, Notification> getNotificationBuilder(Context context, JSONObject data, String notificationTypeValue) {
        if (TextUtils.isEmpty(notificationTypeValue) || data == null) return null;
        NotificationAttributes notificationAttributes = new NotificationAttributes();
        // valueOf needs the exact constant name, such as "LEAD"; any other string, including a
        // different case, throws IllegalArgumentException instead of returning.
        NotificationType notificationType = NotificationType.valueOf(notificationTypeValue);
        if (notificationType == null) return null;
        notificationAttributes.setNotificationType(notificationType);

        CustomNotificationBuilder notificationBuilder = null;
        String category = null;
        String action = null;
        String screenName = null;
        switch (notificationType) {
            case LEAD:
                notificationBuilder = new LeadNotificationBuilder();
                // The view model is null if parsing failed; the builder then returns null, but the
                // sync and the analytics event below still happen.
                notificationAttributes.setNotificationViewModel(new LeadViewModel().getViewModel(context, data));
                notificationAttributes.setNotificationId(notificationType.getValue());
                // Sync runs before the notification is built.
                syncLeads();
                category = "notification";
                action = "lead_notif_delivered";
                screenName = "lead notification";
                break;

            case ALERTS:
                notificationBuilder = new AlertsNotificationBuilder();
                notificationAttributes.setNotificationViewModel(new AlertsViewModel().getViewModel(context, data));
                notificationAttributes.setNotificationId(notificationType.getValue());
                category = "notification";
                action = "notification_delivered";
                screenName = "notification";
        }

        if (notificationBuilder == null) return null;
        // Both cases set all three values, so the event is sent for every recognised type, before
        // building and whatever building returns.
        if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(action) && !TextUtils.isEmpty(screenName)) {
            sendGAScreenHit(category, action, screenName);
        }
        return notificationBuilder.createNotificationBuilder(context, notificationAttributes);
    }

    private static void syncLeads() {
        // A non-empty stored auth token is taken as a logged-in user; with no token no sync
        // starts.
        String authToken = PerferenceUtils.getPreferenceValue(MainApplication.getContext(), "login_auth_token", "");
        if (!TextUtils.isEmpty(authToken)) {
            SyncHelper.sync(MainApplication.getContext());
        }
    }

    private static void sendGAScreenHit(String category, String action, String screenName) {
        new AnalyticsHelper().setCategory(category).setAction(action).setScreenName(screenName).sendEventToFirebase();
    }
}
