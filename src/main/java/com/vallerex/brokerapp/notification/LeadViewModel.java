/*
 * Holds the fields of one lead push, and getViewModel parses a push's JSON into a fresh instance.
 * Lead identity, name, phone number and service group come from the nested "lead" object. The
 * message, the blocked flag and the optional requirement summary come from the top level of the
 * payload. LeadNotificationBuilder reads these values through the getters to choose the layout and
 * actions of the notification.
 */
package com.vallerex.brokerapp.notification;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class LeadViewModel extends NotificationViewModel {

    private long leadId;
    private String phoneNumber;
    private long createdAt;
    private String description;
    private String title;
    private String message;
    private boolean isBlocked;
    /**
     * Passed with serviceTypeGroup to PreferencesHelper when the notification is built.
     */
    private long leadDemandUserId;
    private String serviceTypeGroup;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    public long getLeadId() {
        return leadId;
    }

    public void setLeadId(long leadId) {
        this.leadId = leadId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getLeadDemandUserId() {
        return leadDemandUserId;
    }

    public void setLeadDemandUserId(long leadDemandUserId) {
        this.leadDemandUserId = leadDemandUserId;
    }

    public String getServiceTypeGroup() {
        return serviceTypeGroup;
    }

    public void setServiceTypeGroup(String serviceTypeGroup) {
        this.serviceTypeGroup = serviceTypeGroup;
    }

    /**
     * Never changes this instance; it returns a new object, or null when data is null or parsing
     * fails. A missing or non-object "lead", or a "requirements" value that is not an object,
     * throws; the catch sends the exception to Crashlytics and returns null. Missing numbers
     * become 0, missing strings become "" and a missing is_blocked becomes false. For example,
     * {"lead":{"id":7},"context":"Hi"} gives lead id 7, an empty title, the message "Hi", not
     * blocked, and a null description.
     */
    public LeadViewModel getViewModel(Context context, JSONObject data) {
        if (data == null) return null;
        try {
            LeadViewModel leadViewModel = new LeadViewModel();
            JSONObject leadJson = data.getJSONObject("lead");
            leadViewModel.setLeadId(leadJson.optLong("id"));
            leadViewModel.setCreatedAt(leadJson.optLong("created_at"));
            leadViewModel.setLeadDemandUserId(leadJson.optLong("lead_demand_user_id"));
            leadViewModel.setTitle(NotificationHelper.getString(leadJson, "name"));
            leadViewModel.setPhoneNumber(NotificationHelper.getString(leadJson, "phone_number"));
            leadViewModel.setServiceTypeGroup(NotificationHelper.getString(leadJson, "service_type_group"));
            leadViewModel.setMessage(NotificationHelper.getString(data, "context"));
            leadViewModel.setBlocked(data.optBoolean("is_blocked"));
            // Without "requirements" the description stays null, which LeadNotificationBuilder
            // treats as empty.
            if (data.has("requirements")) {
                JSONObject requirement = data.getJSONObject("requirements");
                if (requirement != null) {
                    leadViewModel.setDescription(NotificationHelper.getRequirement(context, requirement));
                }
            }
            return leadViewModel;
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return null;
    }
}
