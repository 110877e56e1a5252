/*
 * Bridges JavaScript in a WebView to Firebase Analytics: the page calls logEvent or
 * setUserProperty on the object registered with the view, and logEvent first turns its JSON
 * parameter string into a Bundle. A malformed parameter string is reported to Crashlytics, and the
 * event is still logged with no parameters.
 */
package com.vallerex.brokerapp;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Lets the web page log Firebase Analytics events and user properties.
 */
public class AnalyticsWebInterface {

    /**
     * Fetched once per bridge from the given context and shared by both exposed methods.
     */
    private FirebaseAnalytics mAnalytics;

    public AnalyticsWebInterface(Context context) {
        mAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * The annotation is what makes the method callable from page script, and such calls arrive on
     * a WebView background thread, not the main thread.
     */
    @JavascriptInterface
    public void logEvent(String name, String jsonParams) {
        mAnalytics.logEvent(name, bundleFromJson(jsonParams));
    }

    @JavascriptInterface
    public void setUserProperty(String name, String value) {
        mAnalytics.setUserProperty(name, value);
    }

    /**
     * Strings, numbers and booleans of a JSON object become bundle values of the same key.
     */
    private Bundle bundleFromJson(String json) {
        Bundle result = new Bundle();
        // A null or empty string means no parameters, and the event still goes out with an empty
        // bundle.
        if (json == null || json.isEmpty()) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                if (value instanceof String) {
                    result.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    result.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    result.putLong(key, (Long) value);
                } else if (value instanceof Double) {
                    result.putDouble(key, (Double) value);
                } else if (value instanceof Boolean) {
                    result.putBoolean(key, (Boolean) value);
                }
            }
        } catch (JSONException e) {
            // Parsing fails in the constructor before any key is copied, so the bundle returned is
            // empty.
            Crashlytics.logException(e);
        }
        return result;
    }
}
