/*
 * Builds a GET request for a lead's listing details and sends it asynchronously. The query carries
 * the service type and lead user id passed in, plus the profile type and login token read from
 * shared preferences. OkHttp delivers the response or failure to the caller's Callback on its own
 * thread.
 */
package com.vallerex.brokerapp.overlaycard.room;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.vallerex.brokerapp.storage.PerferenceUtils;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class FetchLeadsListingsDetails {

    private Context mContext;
    private OkHttpClient client;

    public FetchLeadsListingsDetails(Context context) {
        mContext = context;
    }

    public void fetchLeadListingDetails(String serviceType, String leadUserId, Callback fetchLeadListingCallback) {
        // A fresh client is created on every fetch and kept in the field.
        client = new OkHttpClient();

        // Parameters are URL-encoded by HttpUrl; missing preference values are sent as empty
        // strings.
        HttpUrl leadDetailUrl = HttpUrl.parse("https://leads.brokerportal.example/api/v1/lead-listing-details").newBuilder()
                .addQueryParameter("platform", "android")
                .addQueryParameter("source_name", "mobile")
                .addQueryParameter("service_type", serviceType)
                .addQueryParameter("profile_type", getProfileType())
                .addQueryParameter("lead_demand_user_id", leadUserId)
                .addQueryParameter("login_auth_token", getLoginAuthToken())
                .build();
        String leadDetailsUrl = leadDetailUrl.toString();

        Request request = new Request.Builder()
                .url(leadDetailsUrl)
                .build();

        try {
            // The call goes through Firebase Performance's wrapper so network timing is recorded;
            // the result still reaches the given callback.
            FirebasePerfOkHttpClient.enqueue(client.newCall(request), fetchLeadListingCallback);
        } catch (Exception exception) {
            // Exceptions thrown while enqueueing are only logged, so the callback may then never
            // be invoked.
            Crashlytics.logException(exception);
        }
    }

    private String getProfileType() {
        return PerferenceUtils.getPreferenceValue(mContext, "profile_type", "");
    }

    private String getLoginAuthToken() {
        return PerferenceUtils.getPreferenceValue(mContext, "login_auth_token", "");
    }
}
