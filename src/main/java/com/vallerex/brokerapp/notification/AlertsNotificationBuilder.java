/*
 * Turns alert push data into a notification whose tap opens ProxyIntentHandlerActivity with the
 * alert URL and a fixed link value in a pushNotification bundle. It returns null when the
 * attributes, their type or their view model are missing. Otherwise it returns a pair of the
 * notification ID from the attributes and the built notification.
 */
package com.vallerex.brokerapp.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.vallerex.android.agent.R;

public class AlertsNotificationBuilder implements CustomNotificationBuilder {


    @Override
    public Pair<Integer, Notification> createNotificationBuilder(Context context, NotificationAttributes notificationAttributes) {
        if (notificationAttributes == null)
            return null;

        NotificationType notificationType = notificationAttributes.getNotificationType();
        // The view model is expected to be an AlertsViewModel; any other type makes the cast
        // throw.
        AlertsViewModel alertsViewModel = (AlertsViewModel) notificationAttributes.getNotificationViewModel();

        if (notificationType == null || alertsViewModel == null)
            return null;

        int notificationId = notificationAttributes.getNotificationId();
        HousingNotificationBuilder builder = new HousingNotificationBuilder(context);

        builder.setSmallIcon(R.drawable.notif_icon);
        builder.setTicker(context.getResources().getString(R.string.app_name));
        builder.setAutoCancel(true);
        builder.setDefaults();
        builder.setChannelId();
        builder.setContentTitle(alertsViewModel.getTitle());
        builder.setStyle(alertsViewModel.getMessage());
        builder.setContentIntent(getCTAPendingIntent(context, alertsViewModel.getUrl()));
        return new Pair<>(notificationId, builder.build());
    }

    private PendingIntent getCTAPendingIntent(Context context, String url) {

        Intent intent = new Intent(context, ProxyIntentHandlerActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("link", "benefitsPage");

        intent.putExtra("pushNotification", bundle);
        // The time-based request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT
        // does not overwrite the URL of an earlier alert's intent, since extras are not compared
        // when intents are matched.
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    }
