/*
 * Single WorkManager worker that branches on the "key_source" string in its input data. It syncs
 * leads and listings, sends a matching-properties SMS built from input data and stored
 * preferences, or posts an engagement or daily-alert notification. The two notification branches
 * also enqueue the next request through EngagementNotificationHelper, so each of those runs
 * schedules its successor. A missing or unknown source does nothing, and no branch reports failure
 * or asks for a retry.
 */
package com.vallerex.brokerapp.workManager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.vallerex.android.agent.R;
import com.vallerex.brokerapp.notification.LocalNotification;
import com.vallerex.brokerapp.notification.ProxyIntentHandlerActivity;
import com.vallerex.brokerapp.overlaycard.tasks.MatchingPropertiesSmsTask;
import com.vallerex.brokerapp.storage.PerferenceUtils;
import com.vallerex.brokerapp.sync.SyncHelper;
import com.vallerex.brokerapp.util.Constants;
import com.vallerex.brokerapp.util.EngagementNotificationHelper;

/**
 * Runs the app's background work; "key_source" in the input data says which.
 */
public class NotifyWorker extends Worker {

    /**
     * A fixed id, so a new daily alert replaces one still showing instead of adding another.
     */
    private static final int DAILY_ALERT_NOTIFICATION_ID = 1234568;

    public NotifyWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        Data input = getInputData();
        String source = input.getString("key_source");
        // Leads sync before listings, one after the other on the worker thread.
        if ("source_sync".equals(source)) {
            SyncHelper.syncLeadsData(context);
            SyncHelper.syncListingsData(context);
        } else if ("source_matching_properties".equals(source)) {
            // The seller name and auth token come from preferences, not input data, and default to
            // empty strings. A missing count in the input becomes 0.
            new MatchingPropertiesSmsTask(input.getString("key_lead_demand_user_id"),
                    input.getString("key_buyer_name"),
                    PerferenceUtils.getPreferenceValue(context, "seller_name", ""),
                    PerferenceUtils.getPreferenceValue(context, "login_auth_token", ""),
                    input.getString("key_service"),
                    input.getInt("key_properties_count", 0),
                    context).sendSms();
        } else if ("source_engagement_notification".equals(source)) {
            postNotification(context, Constants.ENGAGEMENT_NOTIFICATION_ID, R.string.engagement_notif_title,
                    getEngagementMessage(context), source);
            // The count is bumped, delivery logged and the next engagement request enqueued only
            // after the notification has been posted.
            EngagementNotificationHelper.incrementNotificationCount(context);
            EngagementNotificationHelper.sendGAEventLocalNotification(context, "notification_delivered");
            EngagementNotificationHelper.createWorkRequestForNotification(context);
        } else if ("source_daily_alert_notification".equals(source)) {
            postNotification(context, DAILY_ALERT_NOTIFICATION_ID, R.string.daily_alert_notif_title,
                    R.string.daily_alert_notif_message, source);
            // Enqueues the next daily alert.
            EngagementNotificationHelper.createDailyAlertNotif(context);
        }
        return Result.success();
    }

    /**
     * Maps the stored user state to a message resource: "never_logged_in" and "logged_out" have
     * their own texts, and any other value, including a missing preference read as "", gets the
     * logged-in text.
     */
    private int getEngagementMessage(Context context) {
        String currentState = PerferenceUtils.getPreferenceValue(context, "current_state_user", "");
        if ("never_logged_in".equals(currentState)) {
            return R.string.engagement_notif_never_logged_in;
        } else if ("logged_out".equals(currentState)) {
            return R.string.engagement_notif_logged_out;
        }
        return R.string.engagement_notif_logged_in;
    }

    /**
     * A tap opens ProxyIntentHandlerActivity with the source in the "pushNotification" bundle.
     */
    private void postNotification(Context context, int notificationId, int titleId, int messageId, String source) {
        // Resolved once because the same text serves as the notification text and the big text.
        String message = context.getString(messageId);
        Intent intent = new Intent(context, ProxyIntentHandlerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        intent.putExtra("pushNotification", bundle);
        // The request code is the current time in milliseconds cut to an int, so separate posts
        // usually get distinct PendingIntents and FLAG_UPDATE_CURRENT does not overwrite an
        // earlier notification's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        LocalNotification localNotification = new LocalNotification(context.getString(titleId), message, R.drawable.notif_icon, context);
        localNotification.postNotification(context, notificationId,
                localNotification.createBigTextNotification(context, message, pendingIntent));
    }
}
