/*
 * Drives a broker-facing overlay from phone call state changes that arrive as intent extras, where
 * each start command carries a call state, the caller's number and a lead record. RINGING shows a
 * caller card and sets two static flags. OFFHOOK after ringing marks the call answered. IDLE reads
 * both flags to choose between the missed-call path (a notification plus a one-time SMS through
 * MissedCallSmsTask) and the answered path (fetch lead details, find matching properties, schedule
 * a delayed SMS worker and show a matching-properties card). Most paths end in stopService,
 * several of them from asynchronous network callbacks.
 */
package com.vallerex.brokerapp.overlaycard.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.vallerex.brokerapp.MainApplication;
import com.vallerex.brokerapp.notification.HousingNotificationBuilder;
import com.vallerex.brokerapp.overlaycard.callback.OverlayCardServiceInterface;
import com.vallerex.brokerapp.overlaycard.model.LeadDetails.LeadDetailsModel;
import com.vallerex.brokerapp.overlaycard.room.FetchLeadsListingsDetails;
import com.vallerex.brokerapp.overlaycard.room.LeadEntity;
import com.vallerex.brokerapp.overlaycard.tasks.MissedCallSmsTask;
import com.vallerex.brokerapp.storage.PerferenceUtils;
import com.vallerex.brokerapp.util.AnalyticsHelper;
import com.vallerex.brokerapp.util.Constants;
import com.vallerex.brokerapp.util.MatchingPropertiesHelper;
import com.vallerex.brokerapp.workManager.NotifyWorker;
import com.razorpay.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OverlayCardService extends Service implements OverlayCardServiceInterface {

    /**
     * Static so that what the RINGING command saw survives until the later OFFHOOK and IDLE
     * commands; both flags are cleared after each IDLE command that carries a lead.
     */
    private static boolean wasRinging = false;
    private static boolean callAnswered = false;
    /**
     * Set only when a card is shown; removeCallerCard and onDestroy use it, and the answered path
     * replaces it with a new helper for the matching-properties card.
     */
    private OverlayCardHelper overlayCardHelper = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as the system delivers when it restarts a sticky service, carries no call
        // state, so the service stops and asks not to be recreated.
        if (intent == null) {
            stopService();
            return START_NOT_STICKY;
        }
        // Enters the foreground first, so every path below, including the early stops, runs after
        // startForeground on Android O and above.
        buildNotification();

        // variables for New Caller Details
        String callState = intent.getStringExtra("call_state");
        // May be null or empty; shouldShowCallerCard then returns false, so no caller card is
        // shown and the analytics label becomes "not_shown".
        String incomingNumber = intent.getStringExtra("phone_no");
        LeadEntity leadEntity = intent.getParcelableExtra("lead_entity_object");

        // With no lead, no card, analytics or SMS is possible. The flags are left untouched and
        // the service stops.
        if (leadEntity == null) {
            stopService();
            return START_STICKY;
        }

        // Example sequences: RINGING, OFFHOOK, IDLE takes the answered branch; RINGING then IDLE
        // takes the missed branch; an IDLE with no RINGING before it, such as the end of an
        // outgoing call, falls to the final else and stops.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(callState)) {
            /* Incoming call RINGING
               1. Show caller card
            */
            showCallerCard(leadEntity, incomingNumber);
            wasRinging = true;
            // Cleared here so that an answered flag left over from an earlier call cannot carry
            // into this one.
            callAnswered = false;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(callState)) {
            /* Incoming call ANSWERED
               1. Set call answered flag
            */
            if (wasRinging) {
                // OFFHOOK without a prior RINGING leaves both flags unchanged and sends no event;
                // the service keeps running until the IDLE command.
                callAnswered = true;
                sendAnalyticsEvent("lead_status",
                        "call_answered", incomingNumber, leadEntity);
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(callState)) {
            /* Call ended
               1. Missed: notify and send missed call sms
               2. Answered: show matching prop overlay card
            */
            if (wasRinging && !callAnswered) {
                sendAnalyticsEvent("lead_status",
                        "call_not_answered", incomingNumber, leadEntity);
                // A blocked lead still gets the analytics event but neither the notification nor
                // the SMS.
                if (!leadEntity.getIsBlocked()) {
                    // show missed call notification
                    MatchingPropertiesHelper.triggerMissedCallNotification(
                            getApplicationContext(), incomingNumber,
                            leadEntity.getLeadDemandUserId(), leadEntity.getName(),
                            leadEntity.getServiceTypeGroup());
                    // trigger missed call sms
                    triggerMissedCallSms(leadEntity);
                } else {
                    // Only the blocked case stops here; for other leads the stop comes from
                    // triggerMissedCallSms or from MissedCallSmsTask's callback.
                    stopService();
                }
            } else if (wasRinging && callAnswered) {
                // remove caller overlay card
                removeCallerCard(incomingNumber);
                // show matching properties
                showMatchingPropertyCard(leadEntity);
            } else {
                stopService();
            }
            // The reset happens at once, even though the missed and answered paths continue
            // asynchronously; those paths use the leadEntity passed to them, not the flags.
            wasRinging = false;
            callAnswered = false;
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Null when no card was ever shown in this service instance.
        if (overlayCardHelper != null)
            overlayCardHelper.onDestroy();
        super.onDestroy();
    }

    /**
     * Display caller popup to broker
     */
    private void showCallerCard(LeadEntity leadEntity, String receivedNumber) {
        if (shouldShowCallerCard(receivedNumber)) {
            // A new helper is built for each ringing call that qualifies; numbers found in the
            // phonebook get no card.
            overlayCardHelper = new OverlayCardHelper(MainApplication.getContext(), leadEntity, true, this);
            overlayCardHelper.showCallerCard();
        }
    }

    private void removeCallerCard(String receivedNumber) {
        // Repeats the show condition, so removal is attempted only for numbers that could have
        // received a card.
        if (shouldShowCallerCard(receivedNumber) && overlayCardHelper != null) {
            overlayCardHelper.removeCallerCard();
        }
    }

    private void triggerMissedCallSms(LeadEntity leadEntity) {
        // The missed-call SMS goes out at most once per lead. MissedCallSmsTask raises the count
        // on a successful response and then stops the service itself.
        if (leadEntity.getMissedCallSmsCount() == 0) {
            String leadDemandUserId = leadEntity.getLeadDemandUserId();
            // Falls back to the lead id when the name is null or empty.
            String buyerName = TextUtils.isEmpty(leadEntity.getName()) ? leadEntity.getId() : leadEntity.getName();
            String brokerName = PerferenceUtils.getPreferenceValue(
                    MainApplication.getContext(), "seller_name", "");
            String service = leadEntity.getServiceTypeGroup();
            // Both the broker name and the token default to an empty string when nothing is
            // stored.
            String loginAuthToken = getLoginAuthToken();
            MissedCallSmsTask task = new MissedCallSmsTask(leadDemandUserId,
                    buyerName, brokerName, loginAuthToken, service, MainApplication.getContext(), this);
            task.sendSms();
        } else {
            stopService();
        }
    }

    private String getLoginAuthToken() {
        return PerferenceUtils.getPreferenceValue(
                MainApplication.getContext(), "login_auth_token", "");
    }

    private void sendAnalyticsEvent(String category, String action, String incomingNumber, LeadEntity leadEntity) {
        // Runs a fresh phonebook lookup on every event, so the label reflects the contacts at the
        // moment the event is sent.
        String shown = shouldShowCallerCard(incomingNumber) ? "shown" : "not_shown";
        // Uses an exact, case-sensitive match, so any other value, including null, is labelled
        // "Buy".
        String serviceTypeLabel = "rent".equals(leadEntity.getServiceTypeGroup()) ? "Rent" : "Buy";
        String customerType = PerferenceUtils.getPreferenceValue(
                MainApplication.getContext(), "customer_type", null);
        Map<String, String> labels = new HashMap<>();
        labels.put("lead_service", serviceTypeLabel);
        labels.put("lead_id", leadEntity.getId());
        // The preference default is null, so the profile_type label can be null.
        labels.put("profile_type", customerType);
        labels.put("caller_card", shown);
        AnalyticsHelper analyticsHelper = new AnalyticsHelper()
                .setCategory(category)
                .setAction(action)
                .setLabel(labels);
        analyticsHelper.sendEvent();
    }

    /**
     * Condition to show caller card in following cases
     * 1. If receivedNumber is not blank
     * 2. It is not present in phonebook
     */
    private boolean shouldShowCallerCard(String receivedNumber) {
        // A null or empty number short-circuits before the contacts query is made.
        return !TextUtils.isEmpty(receivedNumber) && !phoneNumberPresentInPhonebook(receivedNumber);
    }

    /**
     * Check if number present in phonebook or not.
     * If not, then shall return false
     */
    private boolean phoneNumberPresentInPhonebook(String receivedNumber) {
        // PhoneLookup matches the encoded number against stored contact numbers, and any returned
        // row counts as present.
        Cursor cursor = MainApplication.getContext().getContentResolver().
                query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(receivedNumber)), null, null, null, null);
        // With no cursor, the number is treated as absent, which lets the caller card show.
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            // Closed in finally so the cursor is released even if getCount throws.
            cursor.close();
        }
    }

    private void showMatchingPropertyCard(LeadEntity leadEntity) {
        // Blocked leads, and leads whose properties were shared too recently, stop the service
        // without a network call.
        if (!leadEntity.getIsBlocked() && shouldShowMatchingPropertyCard(leadEntity)) {
            FetchLeadsListingsDetails fetchLeadsListingsDetails = new FetchLeadsListingsDetails(MainApplication.getContext());
            // OkHttp invokes this callback on a background thread, which is why the result is
            // handed to onAfterMatchingPropertiesFound.
            fetchLeadsListingsDetails.fetchLeadListingDetails(leadEntity.getServiceTypeGroup(),
                    leadEntity.getLeadDemandUserId(), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Crashlytics.logException(e);
                            stopService();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response != null && response.isSuccessful()) {
                                LeadDetailsModel leadDetails = new Gson().fromJson(response.body().string(), LeadDetailsModel.class);
                                List<Integer> matchingPropertiesIds = MatchingPropertiesHelper.
                                        findMatchingPropertiesIds(MainApplication.getContext(), leadDetails,
                                                leadEntity.getServiceTypeGroup(), leadEntity.getLeadDemandUserId());
                                onAfterMatchingPropertiesFound(matchingPropertiesIds, leadEntity);
                            } else {
                                // An error status closes the response before stopping; a null
                                // response just stops.
                                if (response != null) response.close();
                                stopService();
                            }
                        }
                    });
        } else {
            stopService();
        }
    }

    private void onAfterMatchingPropertiesFound(final List<Integer> matchingProperties, final LeadEntity leadEntity) {
        // Moves from the network callback thread to the main thread before the helper is built and
        // the card is shown.
        MainApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (leadEntity != null && matchingProperties != null) {
                    // An empty list sends no SMS, shows no card and stops the service.
                    if (matchingProperties.size() > 0) {
                        // The SMS is scheduled only for a lead whose count is still zero, while
                        // the card is shown either way.
                        if (leadEntity.getMatchingPropertiesSmsCount() == 0) {
                            triggerMatchingPropertiesSms(leadEntity, matchingProperties.size());
                        }
                        // Replaces the caller-card helper, so onDestroy later acts on the
                        // matching-properties card.
                        overlayCardHelper = new OverlayCardHelper(MainApplication.getContext(), leadEntity, true, OverlayCardService.this);
                        overlayCardHelper.showMatchingPropertiesCard(matchingProperties);
                    } else {
                        stopService();
                    }
                }
            }
        });
    }

    /**
     * Criteria:
     * 1. if service type is rent, refresh difference is more than one month then show card
     * 2. if service type is buy, refresh difference is more than three months then show card
     */
    private boolean shouldShowMatchingPropertyCard(LeadEntity leadEntity) {
        // Seconds since the epoch, the same unit as the Constants intervals it is compared with.
        Long currentTimeStamp = System.currentTimeMillis() / 1000;
        Long lastServiceTimestamp = 0L;
        Long interval = 0L;
        // A group that is neither "Rent" nor "Buy" keeps timestamp 0 and interval 0 and therefore
        // shows the card.
        if (leadEntity.getServiceTypeGroup().equalsIgnoreCase("Rent")) {
            lastServiceTimestamp = leadEntity.getLastPropertySharedTimestampRent();
            interval = Constants.SECONDS_IN_ONE_MONTH;
        } else if (leadEntity.getServiceTypeGroup().equalsIgnoreCase("Buy")) {
            lastServiceTimestamp = leadEntity.getLastPropertySharedTimestampBuy();
            interval = Constants.SECONDS_IN_THREE_MONTHS;
        }
        // A lead whose properties have never been shared, stored as 0, always qualifies.
        if (lastServiceTimestamp == 0) {
            return true;
        }
        // Strictly greater than: with now = 1,000,000 and last = 900,000, the card shows only if
        // the interval is below 100,000 seconds.
        return (currentTimeStamp - lastServiceTimestamp) > interval;
    }

    private void triggerMatchingPropertiesSms(LeadEntity leadEntity, int propertiesCount) {
        String leadDemandUserId = leadEntity.getLeadDemandUserId();
        String buyerName = TextUtils.isEmpty(leadEntity.getName()) ? leadEntity.getId() : leadEntity.getName();
        String service = leadEntity.getServiceTypeGroup();
        // The values are passed to NotifyWorker as its input Data, including the count of matching
        // properties.
        Data data = new Data.Builder()
                .putString("key_source", "source_matching_properties")
                .putString("key_buyer_name", buyerName)
                .putString("key_lead_demand_user_id", leadDemandUserId)
                .putInt("key_properties_count", propertiesCount)
                .putString("key_service", service)
                .build();
        // Deferred by two minutes through WorkManager and tagged so that the work can be looked up
        // by tag.
        OneTimeWorkRequest matchingPropertiesSmsWorkRequest = new OneTimeWorkRequest.Builder(NotifyWorker.class)
                .setInitialDelay(2, TimeUnit.MINUTES)
                .addTag("matchingPropertiesWork")
                .setInputData(data)
                .build();
        WorkManager workManager = WorkManager.getInstance();
        workManager.enqueue(matchingPropertiesSmsWorkRequest);
    }

    /**
     * Add service in foreground for Android O and above
     */
    private void buildNotification() {
        // Below Android O nothing is done and the service runs without a foreground notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Builds a notification object
            HousingNotificationBuilder builder = new HousingNotificationBuilder(getApplicationContext());
            builder.setContentTitle(getResources().getString(R.string.app_name));
            builder.setSmallIcon(com.vallerex.android.agent.R.drawable.notif_icon);
            builder.setChannelId();
            Notification notification = builder.build();

            NotificationManager mNotificationManager =
                    (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Runs on every start command; creating a channel whose id already exists does not add
            // a second channel.
            NotificationChannel notificationChannel = new NotificationChannel("12345", "Agent App", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
            // Uses a fixed notification id, so repeated start commands reuse the same
            // notification.
            startForeground(12345678, notification);
        }
    }

    @Override
    public void stopService() {
        // stopSelf() ignores start ids and stops the service outright; MissedCallSmsTask and the
        // OkHttp callbacks call it from background threads, and the next call-state intent starts
        // the service again.
        stopSelf();
    }
}
