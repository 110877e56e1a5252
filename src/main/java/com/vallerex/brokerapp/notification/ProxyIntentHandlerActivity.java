/*
 * Handles a tap on a notification or its action: it reads the notification bundle, clears stored
 * lead or missed-call state according to the source, sends an analytics event, then either opens
 * the dialer for a lead call or passes the notification to its open handling. All work happens in
 * onCreate, and the activity finishes there without showing a screen.
 */
package com.vallerex.brokerapp.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.vallerex.brokerapp.storage.PreferencesHelper;
import com.vallerex.brokerapp.util.AnalyticsHelper;
import com.vallerex.brokerapp.util.MatchingPropertiesHelper;
import com.wix.reactnativenotifications.core.NotificationIntentAdapter;
import com.wix.reactnativenotifications.core.notification.IPushNotification;

import java.util.HashMap;
import java.util.Map;

/**
 * Open application UI in response to notification intent.
 */
public class ProxyIntentHandlerActivity extends AppCompatActivity {
    /**
     * Maps a source to an analytics category, action and label, then sends the event to Firebase.
     * The three lead sources share the lead_notification category, and the engagement source uses
     * two label keys. Any other source, such as source_missed_call_notification, is still sent,
     * with an empty category, action and label.
     */
    private void sendGAEvent(String source){
        String category = "";
        String action = "";
        Map<String, String> label = new HashMap<>();
        if(source.equals("source_call")){
            category = "lead_notification";
            action = "viewed_contact_number";
            label.put("cta","call");
        } else if(source.equals("source_notification_click")){
            category = "lead_notification";
            action = "viewed_notification";
            label.put("cta","clicked_notification");
        } else if(source.equals("source_view_details_click")){
            category = "lead_notification";
            action = "viewed_lead_details";
            label.put("cta","view_details");
        } else if(source.equals("source_engagement_notification")){
            category = "no_app_open";
            action = "app_opened";
            label.put("user_status", "no_app_open");
            label.put("notification_name", "engagement_notification");
        }
        AnalyticsHelper analyticsHelper = new AnalyticsHelper();
        analyticsHelper.setCategory(category).setAction(action).setLabel(label).sendEventToFirebase();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is finished immediately once the notification has been handled.

        Intent intent = getIntent();
        try {
            final Bundle bundle = NotificationIntentAdapter.extractPendingNotificationDataFromIntent(intent);
            final String link = bundle.getString("link");
            String source = bundle.getString("source");
            // Lead taps clear the stored notification lead ids; a missed-call tap instead clears
            // its preferences and notifications.
            if(source != null && (source.equals("source_call") || source.equals("source_notification_click") || source.equals("source_view_details_click"))){
                PreferencesHelper.clearNotificationLeadIds(this.getApplicationContext());
            } else if(source != null && source.equals("source_missed_call_notification")) {
                MatchingPropertiesHelper.clearMissedCallSharedPreferences(this.getApplicationContext());
                MatchingPropertiesHelper.clearMissedCallNotifications(this.getApplicationContext());
            }
            if(source!=null) {
                sendGAEvent(source);
            }

            // Because the literal is the receiver, a null link goes to the else branch. A lead
            // call cancels the lead notification before dialing.
            if("leadCall".equalsIgnoreCase(link)){
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(NotificationType.LEAD.getValue());
                String number = bundle.getString("number");
                // ACTION_DIAL only opens the dialer with the number filled in, e.g.
                // tel:9876543210; with no number, nothing opens.
                if(!TextUtils.isEmpty(number)){
                    Uri uri = Uri.parse("tel:" + number);
                    Intent i = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(i);
                }

            } else {
                // A null result from CustomPushNotification is skipped.
                IPushNotification notification = CustomPushNotification.get(this, bundle);
                if (notification != null) {
                    notification.onOpened();
                }
            }

        } catch (Exception e){
            Crashlytics.logException(e);
        } finally {
            // Exceptions above are only reported to Crashlytics, and finish runs either way, so
            // this proxy screen always closes.
            finish();
        }
    }
}
