/*
 * Fetches SMS text for a set of matching properties with a GET request whose query carries the
 * broker, buyer, comma-joined flat ids, lead, service and token. It parses the JSON "data" field
 * and passes it to SmsContentCallback together with the source, phone number and property list
 * given to the constructor, so the caller keeps no state of its own. The callback fires only on a
 * successful response with a body; failures are logged to Crashlytics and error statuses are
 * closed without notifying the caller.
 */
package com.vallerex.brokerapp.overlaycard.tasks;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SmsContentTask implements Callback {

    private OkHttpClient client;
    private String brokerName;
    private String buyerName;
    /**
     * The list is held by reference and passed back unchanged in the callback.
     */
    private List<Integer> matchingProperties;
    private String leadDemandUserId;
    private String service;
    private String loginAuthToken;
    private String source;
    private SmsContentCallback callback;
    private String phoneNumber;

    public SmsContentTask(String brokerName, List<Integer> matchingProperties,
                          String buyerName, String leadDemandUserId,
                          String service, String loginAuthToken, String source,
                          String phoneNumber, SmsContentCallback callback) {
        this.brokerName = brokerName;
        this.matchingProperties = matchingProperties;
        this.buyerName = buyerName;
        this.leadDemandUserId = leadDemandUserId;
        this.service = service;
        this.loginAuthToken = loginAuthToken;
        this.source = source;
        this.callback = callback;
        this.phoneNumber = phoneNumber;
        client = new OkHttpClient();
    }

    /**
     * Joins ids with commas and trims the trailing one: [101, 202, 303] builds "101,202,303," and
     * returns "101,202,303"; an empty list returns "".
     */
    private String getCommaSeperatedFlatIds(List<Integer> list) {
        String commaSeperatedIds = "";
        for (Integer id : list) {
            commaSeperatedIds += (id + ",");
        }
        if (!TextUtils.isEmpty(commaSeperatedIds)) {
            commaSeperatedIds = commaSeperatedIds.substring(0, commaSeperatedIds.length() - 1);
        }
        return commaSeperatedIds;
    }

    public void getSmsContent() {
        // addQueryParameter percent-encodes each value, so names with spaces or symbols reach the
        // server intact.
        HttpUrl httpUrl = HttpUrl.parse("https://leads.agent-portal.example/api/v0/matching-properties/sms-content");
        HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();
        httpUrlBuilder.addQueryParameter("broker_name", brokerName);
        httpUrlBuilder.addQueryParameter("buyer_name", buyerName);
        httpUrlBuilder.addQueryParameter("flat_ids", getCommaSeperatedFlatIds(matchingProperties));
        httpUrlBuilder.addQueryParameter("lead_demand_user_id", leadDemandUserId);
        httpUrlBuilder.addQueryParameter("service", service);
        httpUrlBuilder.addQueryParameter("login_auth_token", loginAuthToken);
        String apiUrl = httpUrlBuilder.build().toString();
        Request request = new Request.Builder()
                .url(apiUrl)
                .build();
        // This object is its own Callback; the result arrives on an OkHttp background thread.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The callback is not invoked on failure, so the caller receives nothing.
        Crashlytics.logException(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Only a successful response is parsed; an error status is dropped like a failure.
        if (response != null && response.isSuccessful() && response.body() != null) {
            // If the JSON has no "data" field, null is passed to the callback.
            SmsContent smsContent = new Gson().fromJson(response.body().string(), SmsContent.class);
            callback.onSmsContentFetched(smsContent.getData(), source, phoneNumber, matchingProperties);
        } else if (response != null) {
            response.close();
        }
    }

    /**
     * Mirrors the response JSON; Gson fills the field by reflection.
     */
    private class SmsContent {
        String data;

        public String getData() {
            return data;
        }
    }

    /**
     * Receives the fetched text along with the source, phone number and property list given to the
     * task.
     */
    public interface SmsContentCallback {
        void onSmsContentFetched(String data, String source, String phoneNumber, List<Integer> matchingProperties);
    }
}
