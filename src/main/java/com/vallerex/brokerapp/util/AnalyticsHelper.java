/*
 * Builds one analytics event through chained setters and reports it to both Google Analytics and
 * Firebase Analytics. Callers set category, action, an optional label map and an optional screen
 * name, then call sendEvent. The GA path encodes the label map as a single JSON label and adds up
 * to four custom dimensions read from preferences. The Firebase path joins category and action
 * into an event name and puts each label entry into the event bundle as a string parameter.
 */
package com.vallerex.brokerapp.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.vallerex.brokerapp.MainApplication;
import com.vallerex.brokerapp.storage.PerferenceUtils;

import java.util.Map;
import java.util.Set;

public class AnalyticsHelper {
        private String category;
        private String action;
        /**
         * Key/value pairs sent as a Gson JSON string to GA, but as separate bundle parameters to
         * Firebase.
         */
        private Map<String, String> label;
        private String screenName;

        public AnalyticsHelper() {
        }


        public AnalyticsHelper setCategory(String category) {
            this.category = category;
            return this;
        }

        public AnalyticsHelper setAction(String action) {
            this.action = action;
            return this;
        }

        public AnalyticsHelper setLabel(Map<String, String> label) {
            this.label = label;
            return this;
        }

        public AnalyticsHelper setScreenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        /**
         * Dimension slots 1 to 4 come from the "cities", "seller_id", "monetization_status" and
         * "customer_type" preferences; a slot whose value is missing or empty is left unset.
         */
        private void addCustomDimensionsToEvent(HitBuilders.EventBuilder eb) {
            String cities = PerferenceUtils.getPreferenceValue(MainApplication.getContext(),"cities",null);
            if(!TextUtils.isEmpty(cities))
                eb.setCustomDimension(1,cities);
            String sellerId = PerferenceUtils.getPreferenceValue(MainApplication.getContext(),"seller_id" ,null);
            if(!TextUtils.isEmpty(sellerId))
                eb.setCustomDimension(2,sellerId);
            String monetizationStatus = PerferenceUtils.getPreferenceValue(MainApplication.getContext(),"monetization_status" ,null);
            if(!TextUtils.isEmpty(monetizationStatus))
                eb.setCustomDimension(3,monetizationStatus);
            String customerType = PerferenceUtils.getPreferenceValue(MainApplication.getContext(),"customer_type",null);
            if(!TextUtils.isEmpty(customerType))
                eb.setCustomDimension(4,customerType);
        }

        /**
         * GA is sent first, then Firebase; each send checks its own preconditions, so one can be
         * skipped while the other still goes out.
         */
        public void  sendEvent(){
            sendEventToGA();
            sendEventToFirebase();
        }

        public void  sendEventToFirebase() {
            // Firebase gets nothing unless both category and action are non-empty, because both
            // make up the event name.
            if (TextUtils.isEmpty(category) || TextUtils.isEmpty(action)) {
                return;
            }

            // For example, category "logged_out" and action "clicked" give the event name
            // "logged_out_clicked".
            String eventName = category+ "_" + action;
            FirebaseAnalytics firebaseAnalytics = MainApplication.getFirebaseAnalyticsInstance();
            if(firebaseAnalytics==null){
                return;
            }
            Bundle bundle = new Bundle();
            if (label != null && !label.isEmpty()) {
                Set<Map.Entry<String, String>> entries = label.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    bundle.putString(entry.getKey(),entry.getValue());
                }
            }
            firebaseAnalytics.logEvent(eventName,bundle);
        }

        /**
         * Unlike the Firebase path, this builds the hit even when category or action is empty.
         */
        private void  sendEventToGA(){

            HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action);

            if(label!=null && !label.isEmpty()) {

                // A label map such as {"user_status":"logged_out"} is sent as that JSON text in
                // the event's label field.
                String jsonLabel = new Gson().toJson(label);
                if(!TextUtils.isEmpty(jsonLabel))
                    eb.setLabel(jsonLabel);
            }

            addCustomDimensionsToEvent(eb);

            // The event builder is filled before the tracker is fetched, so a null tracker
            // discards the prepared hit.
            Tracker tracker = MainApplication.getDefaultTracker();
            if(tracker==null)
                return;


            // The screen name is set on the shared tracker itself, not on this hit, so it stays in
            // place for later hits from the same tracker.
            if(!TextUtils.isEmpty(screenName))
                tracker.setScreenName(screenName);

            tracker.send(eb.build());
        }




}
