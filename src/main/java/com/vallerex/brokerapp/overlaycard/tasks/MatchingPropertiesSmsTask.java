/*
 * Posts a lead's share-properties SMS request as a form to the backend, sending the buyer, broker,
 * service and property count along with the login token. On a successful response it raises the
 * lead's matching-call SMS count through DBHelper. The task runs fire-and-forget: no caller is
 * told whether the request succeeded.
 */
package com.vallerex.brokerapp.overlaycard.tasks;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.vallerex.brokerapp.overlaycard.room.DBHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MatchingPropertiesSmsTask {

    private String leadDemandUserId;
    private String buyerName;
    private String brokerName;
    private String service;
    private String loginAuthToken;
    private int propertiesCount;
    /**
     * Each task instance builds its own OkHttpClient.
     */
    private OkHttpClient client;
    private Context context;

    public MatchingPropertiesSmsTask(String leadDemandUserId, String buyerName, String brokerName,
                                     String loginAuthToken, String service, int propertiesCount,
                                     Context context) {
        this.brokerName = brokerName;
        this.buyerName = buyerName;
        this.leadDemandUserId = leadDemandUserId;
        this.service = service;
        this.loginAuthToken = loginAuthToken;
        this.propertiesCount = propertiesCount;
        this.context = context;
        client = new OkHttpClient();
    }

    public void sendSms() {
        // Every value goes as a form field; the integer count is sent as its decimal string, so 3
        // becomes "3".
        FormBody requestBody = new FormBody.Builder()
                .add("lead_demand_user_id", leadDemandUserId)
                .add("buyer_name", buyerName)
                .add("broker_name", brokerName)
                .add("service", service)
                .add("properties_count", String.valueOf(propertiesCount))
                .add("login_auth_token", loginAuthToken)
                .build();
        Request request = new Request.Builder()
                .url("https://leads.agent-portal.example/api/v0/sms/broker-to-share-properties")
                .post(requestBody)
                .build();
        // FirebasePerfOkHttpClient.enqueue wraps the OkHttp enqueue to record network metrics; the
        // callback runs on an OkHttp background thread.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Raised only on a successful response.
                if (response.isSuccessful()) DBHelper.incrementMatchingCallSmsCount(context, leadDemandUserId);
                // Closed on both success and error status to release the connection.
                response.close();
            }
        });
    }
}
