/*
 * Posts a missed-call SMS request for one lead as a form and, on a successful response, raises
 * that lead's missed-call SMS count through DBHelper. It reports back through the
 * OverlayCardServiceInterface it is given, calling stopService after both a network failure and
 * any HTTP response, which is how OverlayCardService's missed-call path ends.
 */
package com.vallerex.brokerapp.overlaycard.tasks;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.vallerex.brokerapp.overlaycard.callback.OverlayCardServiceInterface;
import com.vallerex.brokerapp.overlaycard.room.DBHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MissedCallSmsTask {

    private String leadDemandUserId;
    private String buyerName;
    private String brokerName;
    private String service;
    private String loginAuthToken;
    private OkHttpClient client;
    private Context context;
    /**
     * The service that started this task; it is stopped from the OkHttp callback thread.
     */
    OverlayCardServiceInterface serviceInterface;

    public MissedCallSmsTask(String leadDemandUserId, String buyerName, String brokerName,
                             String loginAuthToken, String service, Context context, OverlayCardServiceInterface serviceInterface) {
        this.brokerName = brokerName;
        this.buyerName = buyerName;
        this.leadDemandUserId = leadDemandUserId;
        this.service = service;
        this.loginAuthToken = loginAuthToken;
        this.context = context;
        this.serviceInterface = serviceInterface;
        // Each task instance builds its own OkHttpClient.
        client = new OkHttpClient();
    }

    public void sendSms() {
        FormBody requestBody = new FormBody.Builder()
                .add("lead_demand_user_id", leadDemandUserId)
                .add("buyer_name", buyerName)
                .add("broker_name", brokerName)
                .add("service", service)
                .add("login_auth_token", loginAuthToken)
                .build();
        Request request = new Request.Builder()
                .url("https://leads.agent-portal.example/api/v0/sms/broker-missed-lead-call")
                .post(requestBody)
                .build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the count stays unchanged, so the next missed call from
                // this lead is eligible for the SMS again.
                Crashlytics.logException(e);
                serviceInterface.stopService();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Raised only on a successful response. Once it is above 0, triggerMissedCallSms
                // skips the send for this lead.
                if (response.isSuccessful()) DBHelper.incrementMissedCallSmsCount(context, leadDemandUserId);
                response.close();
                // Runs after close for both success and error status, so every outcome of the
                // request ends the service.
                serviceInterface.stopService();
            }
        });
    }
}
