package com.vallerex.brokerapp.notification;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

/**
 * Parsed from an alerts push: the message is "body", and "extra_info" is a JSON string holding
 * the title and the url to open.
 */
public class AlertsViewModel extends NotificationViewModel {

    private String title;
    private String message;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns a new object. Returns null on null data or when "extra_info" is missing or not a
     * JSON object, which is logged.
     */
    public AlertsViewModel getViewModel(Context context, JSONObject data) {
        if (data == null) return null;
        try {
            AlertsViewModel alertsViewModel = new AlertsViewModel();
            alertsViewModel.message = NotificationHelper.getString(data, "body");
            JSONObject extraInfo = new JSONObject(data.getString("extra_info"));
            alertsViewModel.title = NotificationHelper.getString(extraInfo, "title");
            alertsViewModel.url = NotificationHelper.getString(extraInfo, "url");
            return alertsViewModel;
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return null;
    }
}
