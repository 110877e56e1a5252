/*
 * Turns a lead push, already parsed into a LeadViewModel, into a notification paired with the id
 * it is to be posted under. The lead's user id is recorded in preferences, and the stored lead
 * count then picks one of two layouts. One is a summary titled with the count and a single "view
 * all" action. The other shows the lead's own title, avatar icon and a "view details" action, plus
 * a call or unblock action. Both layouts then share the large icon, colour, priority, vibration,
 * content intent and big-text setup, all through HousingNotificationBuilder so the same code runs
 * below and above API 26.
 */
package com.vallerex.brokerapp.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.vallerex.android.agent.R;
import com.vallerex.brokerapp.storage.PreferencesHelper;

public class LeadNotificationBuilder implements CustomNotificationBuilder {

    /**
     * Returns null when the attributes, their type or their view model is missing. The view model
     * is cast to LeadViewModel, so any other subtype throws ClassCastException here.
     */
    @Override
    public Pair<Integer, Notification> createNotificationBuilder(Context context, NotificationAttributes attributes) {
        if (attributes == null) return null;
        if (attributes.getNotificationType() == null) return null;

        LeadViewModel leadViewModel = (LeadViewModel) attributes.getNotificationViewModel();
        if (leadViewModel == null) return null;

        HousingNotificationBuilder notificationBuilder = new HousingNotificationBuilder(context);
        notificationBuilder.setSmallIcon(R.drawable.notif_icon);
        notificationBuilder.setTicker(context.getResources().getString(R.string.app_name));
        notificationBuilder.setAutoCancel(true);
        // setDefaults only acts below O and setChannelId only from O up, so calling both covers
        // every version.
        notificationBuilder.setDefaults();
        notificationBuilder.setChannelId();

        String title = "";
        String description = "";
        String message = "";
        int iconId = 0;
        int notificationId = attributes.getNotificationId();
        // The lead's user id is recorded before the count is read, so the count is read after this
        // lead is stored. The returned string is passed on to both pending intents as
        // "uniqueLeadUserIds".
        String uniqueLeadUserIds = PreferencesHelper.addNotificationsLeadUserId(context, leadViewModel.getLeadDemandUserId(), leadViewModel.getServiceTypeGroup());
        int notificationCount = PreferencesHelper.getLeadNotificationCount(context);
        PendingIntent intent = getCTAPendingIntent(context, uniqueLeadUserIds, true);
        // A count above 1 gives the summary layout: for example, a count of 3 gives the title "3
        // New Leads". A count of 0 or 1 falls to the single-lead layout.
        if (notificationCount > 1) {
            title = notificationCount + " New Leads";
            message = context.getString(R.string.multi_lead_message);
            iconId = R.drawable.ic_notification_group_leads;
            notificationBuilder.addAction(0, "view all", intent);
        } else {
            title = leadViewModel.getTitle();
            // With no name but a non-zero lead id, the id is shown instead: lead 42 is titled
            // "42". With neither, the title stays empty.
            if (TextUtils.isEmpty(title) && leadViewModel.getLeadId() != 0) {
                title = String.valueOf(leadViewModel.getLeadId());
            }
            message = leadViewModel.getMessage();
            description = leadViewModel.getDescription();
            iconId = NotificationHelper.getIconId(leadViewModel.getLeadId());
            notificationBuilder.addAction(0, "view details", intent);
            // An unblocked lead gets a call action only if it has a phone number. A blocked lead
            // always gets a "call" button, but it opens the unblock flow instead of dialling.
            if (!leadViewModel.isBlocked()) {
                if (!TextUtils.isEmpty(leadViewModel.getPhoneNumber())) {
                    notificationBuilder.addAction(0, "call", getCallIntent(context, leadViewModel.getPhoneNumber()));
                }
            } else {
                notificationBuilder.addAction(0, "call", getUnblockLeadIntent(context));
            }
        }

        // Only above API 23 (M) is a large icon set. iconId is assigned in both branches above, so
        // the decode always has a resource. The unscaled bitmap is recycled once the scaled copy
        // exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), iconId);
            Bitmap scaledIcon = Bitmap.createScaledBitmap(largeIcon,
                    (int) context.getResources().getDimension(R.dimen.notification_large_icon_height),
                    (int) context.getResources().getDimension(R.dimen.notification_large_icon_width),
                    false);
            largeIcon.recycle();
            notificationBuilder.setLargeIcon(scaledIcon);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(ContextCompat.getColor(context, R.color.violet));
        }
        notificationBuilder.setPriority();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setVibrate(new long[0]);
        }
        // The notification body opens the same proxy activity as the action button, with source
        // "source_notification_click". It uses a different request code (0 instead of 1), so the
        // two PendingIntents don't overwrite each other's extras.
        PendingIntent contentIntent = getCTAPendingIntent(context, uniqueLeadUserIds, false);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setContentIntent(contentIntent);
        // Without a description, the expanded text is just the message. With one, the description
        // goes on a new line and is coloured black from the end of the message onward. For
        // example, message "Hi" and description "X" give "Hi\nX", with the span covering
        // characters 2 to 4.
        if (TextUtils.isEmpty(description)) {
            notificationBuilder.setStyle(message);
        } else {
            String notificationText = message + "\n" + description;
            Spannable spannableText = new SpannableString(notificationText);
            spannableText.setSpan(new ForegroundColorSpan(Color.BLACK), message.length(), notificationText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            notificationBuilder.setStyle(spannableText);
        }
        return new Pair<>(notificationId, notificationBuilder.build());
    }

    /**
     * Packs the lead ids and the "newLeads" link into a bundle under "pushNotification" for
     * ProxyIntentHandlerActivity. isCTAClick decides both the source tag and the request code.
     */
    private PendingIntent getCTAPendingIntent(Context context, String uniqueLeadUserIds, Boolean isCTAClick) {
        Intent intent = new Intent(context, ProxyIntentHandlerActivity.class);
        Bundle dataBundle = new Bundle();
        dataBundle.putString("uniqueLeadUserIds", uniqueLeadUserIds);
        dataBundle.putString("link", "newLeads");
        if (isCTAClick) {
            dataBundle.putString("source", "source_view_details_click");
        } else {
            dataBundle.putString("source", "source_notification_click");
        }
        intent.putExtra("pushNotification", dataBundle);
        // Each intent of the lead notification has its own request code: PendingIntents with the
        // same component and request code are shared, and FLAG_UPDATE_CURRENT replaces their extras.
        return PendingIntent.getActivity(context, isCTAClick ? 1 : 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The "number" extra carries the phone number to dial. PendingIntents are matched while
     * ignoring extras, so this one and getUnblockLeadIntent resolve to the same PendingIntent
     * under request code 2, and its extras are whichever were set last.
     */
    private PendingIntent getCallIntent(Context context, String phoneNumber) {
        Intent intent = new Intent(context, ProxyIntentHandlerActivity.class);
        Bundle dataBundle = new Bundle();
        dataBundle.putString("number", phoneNumber);
        dataBundle.putString("link", "leadCall");
        dataBundle.putString("source", "source_call");
        intent.putExtra("pushNotification", dataBundle);
        return PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Carries no lead data, only the "unblockLead" link and the same "source_call" tag as the call
     * action.
     */
    private PendingIntent getUnblockLeadIntent(Context context) {
        Intent intent = new Intent(context, ProxyIntentHandlerActivity.class);
        Bundle dataBundle = new Bundle();
        dataBundle.putString("link", "unblockLead");
        dataBundle.putString("source", "source_call");
        intent.putExtra("pushNotification", dataBundle);
        return PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
