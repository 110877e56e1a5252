/*
 * Schedules, cancels and runs data sync, and supplies the values the sync classes read.
 * syncPeriodically enqueues a NotifyWorker every six hours under the tag "syncWork", which
 * stopSync cancels. sync runs leads then listings, each for Buy then Rent, on one new background
 * thread. Each pass reads its own last-sync time (0 when never saved) and the stored login token.
 * getTimeInSeconds turns server timestamps into epoch seconds for comparison.
 */
package com.vallerex.brokerapp.sync;

import android.content.Context;

import androidx.work.Data;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.vallerex.brokerapp.storage.PerferenceUtils;
import com.vallerex.brokerapp.workManager.NotifyWorker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SyncHelper {

    /**
     * Uses plain enqueue rather than unique work, so two calls schedule two periodic jobs until
     * stopSync cancels both by tag.
     */
    public static void syncPeriodically() {

        Data syncData = new Data.Builder()
                .putString("key_source", "source_sync")
                .build();
        PeriodicWorkRequest syncWorkRequest = new PeriodicWorkRequest.Builder(
                NotifyWorker.class, 6, TimeUnit.HOURS).setInputData(syncData)
                .addTag("syncWork")
                .build();

        // The no-argument getInstance relies on WorkManager having already been initialized.
        WorkManager.getInstance()
                .enqueue(syncWorkRequest);
    }

    public static void stopSync() {
        WorkManager.getInstance().cancelAllWorkByTag("syncWork");
    }

    public static void sync(Context context) {
        // Leads and listings run one after another on this thread because every fetch inside is a
        // blocking network call.
        Thread syncThread = new Thread() {
            public void run() {
                syncLeadsData(context);
                syncListingsData(context);
            }
        };
        syncThread.start();
    }

    public static void syncLeadsData(Context context) {
        SyncLeadsData syncLeadsData = new SyncLeadsData();
        syncLeadsData.sync(getLastSyncedTimeLeads("Buy", context),
                getLoginAuthToken(context), "Buy", context);
        syncLeadsData.sync(getLastSyncedTimeLeads("Rent", context),
                getLoginAuthToken(context), "Rent", context);

    }

    public static void syncListingsData(Context context) {
        SyncListingsData syncListingsData = new SyncListingsData();
        syncListingsData.sync(getLastSyncedTimeListings("Buy", context),
                getLoginAuthToken(context), "Buy", context);
        syncListingsData.sync(getLastSyncedTimeListings("Rent", context),
                getLoginAuthToken(context), "Rent", context);

    }

    /**
     * Any serviceType other than exactly "Buy" or "Rent" yields 0, the same value as a service
     * that was never synced.
     */
    public static long getLastSyncedTimeLeads(String serviceType, Context context) {
        long time = 0;
        if ("Buy".equals(serviceType)) {
            time = PerferenceUtils.getPreferenceValue(context, "last_sync_time_leads_buy", 0L);
        } else if ("Rent".equals(serviceType)) {
            time = PerferenceUtils.getPreferenceValue(context, "last_sync_time_leads_rent", 0L);
        }
        return time;
    }

    public static long getLastSyncedTimeListings(String serviceType, Context context) {
        long time = 0;
        if ("Buy".equals(serviceType)) {
            time = PerferenceUtils.getPreferenceValue(context, "last_sync_time_listings_buy", 0L);
        } else if ("Rent".equals(serviceType)) {
            time = PerferenceUtils.getPreferenceValue(context, "last_sync_time_listings_rent", 0L);
        }
        return time;
    }

    public static String getLoginAuthToken(Context context) {
        return PerferenceUtils.getPreferenceValue(context, "login_auth_token", "");

    }

    /**
     * A new SimpleDateFormat is created per call because the class is not thread-safe. A string
     * that does not fit the pattern, including its milliseconds and numeric zone offset, is logged
     * and yields -1.
     */
    public static long getTimeInSeconds(String dateStr) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        try {
            Date date = sf.parse(dateStr);
            // Integer division by 1000 drops the milliseconds.
            return date.getTime() / 1000;


        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }

    }


}
