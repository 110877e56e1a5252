/*
 * Schedules and tracks engagement notifications according to the user's login state.
 * setUserCurrentState derives that state from the stored auth token and the "has_ever_logged_in"
 * flag and saves it; createWorkRequestForNotification then reads the state and a per-state sent
 * count to pick a delay, and enqueues one NotifyWorker job tagged "notificationWork" after
 * cancelling any job already under that tag. Delays are adjusted so jobs start within the 11:00 to
 * 20:00 window. incrementNotificationCount raises the count for the current state, and the GA
 * helpers report notification events with that state as the category.
 */
package com.vallerex.brokerapp.util;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.vallerex.brokerapp.storage.PerferenceUtils;
import com.vallerex.brokerapp.workManager.NotifyWorker;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class EngagementNotificationHelper {

    public static void setUserCurrentState(Context context){
        String authToken = PerferenceUtils.getPreferenceValue(context,"login_auth_token","");
        boolean isUserEverLogged = PerferenceUtils.getPreferenceValue(context,"has_ever_logged_in",false);
        String userCurrentState = "";
        // A stored token without the ever-logged-in flag matches none of the branches, so the
        // empty string is saved, and later the scheduler skips that state.
        if(TextUtils.isEmpty(authToken) && !isUserEverLogged)
            userCurrentState = "never_logged_in";
        else if(TextUtils.isEmpty(authToken) && isUserEverLogged)
            userCurrentState = "logged_out";
        else if(!TextUtils.isEmpty(authToken) && isUserEverLogged)
            userCurrentState = "logged_in";

        PerferenceUtils.setPreferenceValue(context,"current_state_user",userCurrentState);
    }

    public static void setFlagForLoggedInUser(Context context){
        PerferenceUtils.setPreferenceValue(context,"has_ever_logged_in",true);
    }

    public static void buildAndEnqueueWork(int initialDelay,TimeUnit timeUnit){
        // Cancelling first keeps at most one pending engagement job, so rescheduling replaces the
        // old delay instead of adding a second notification.
        cancelOtherWork();
        final Data.Builder builder = new Data.Builder();
        Data data = builder.putString(
                "key_source","source_engagement_notification").build();

        OneTimeWorkRequest notificationWork = new OneTimeWorkRequest.Builder(NotifyWorker.class)
                .setInitialDelay(initialDelay, timeUnit)
                .addTag("notificationWork")
                .setInputData(data).build();

        WorkManager.getInstance().enqueue(notificationWork);
    }

    /**
     * The delay depends on the hour at scheduling time. For an unknown or empty state the count is
     * -1 and no case matches, so nothing is scheduled.
     */
    public static void createWorkRequestForNotification(Context context){

        Calendar instance = Calendar.getInstance();
        int currentHr = instance.get(Calendar.HOUR_OF_DAY);
        String currentState = PerferenceUtils.getPreferenceValue(context,"current_state_user","");
        Integer count =  getNotificationCount(context,currentState);
        switch (currentState){
            case "never_logged_in":
                if(count==0){
                    // Tries four hours from now: at 9:00 the job runs at 13:00, but at 17:00 the
                    // target of 21 is outside the window, so it waits until 11:00 the next day.
                    if(isValidTime(currentHr+4)){
                        buildAndEnqueueWork(4,TimeUnit.HOURS);
                    }
                    else{
                        buildAndEnqueueWork(getNextTimeForNotification(currentHr),TimeUnit.HOURS);
                    }
                }else if(count==1){

                    if(isValidTime(currentHr)){
                        buildAndEnqueueWork(2,TimeUnit.DAYS);
                    }
                    else{
                        // At 22:00 the delay is 13 hours to reach 11:00 plus 48 hours, so the job
                        // runs at 11:00 two days after tomorrow.
                        buildAndEnqueueWork(getNextTimeForNotification(currentHr)+Constants.TWO_DAYS_IN_HOUR,TimeUnit.HOURS);
                    }
                }else if(count>=2){
                    if(isValidTime(currentHr)){
                        buildAndEnqueueWork(5,TimeUnit.DAYS);
                    }
                    else{
                        buildAndEnqueueWork(getNextTimeForNotification(currentHr)+Constants.FIVE_DAYS_IN_HOUR,TimeUnit.HOURS);
                    }
                }
                break;
            case "logged_out":
            case "logged_in":

                // Logged-in and logged-out users share a weekly schedule that stops once their
                // count for the current state is exactly 3.
                if(count!=3) {
                    if (isValidTime(currentHr)) {
                        buildAndEnqueueWork(7, TimeUnit.DAYS);
                    } else {
                        buildAndEnqueueWork(getNextTimeForNotification(currentHr) + Constants.SEVEN_DAYS_IN_HOUR, TimeUnit.HOURS);
                    }
                }
                break;

        }
    }

    public static  void createDailyAlertNotif(Context context){

        // Replaces any pending daily alert, so repeated calls keep a single job 24 hours from the
        // latest call.
        WorkManager.getInstance().cancelAllWorkByTag("daily_alert");

        Data.Builder builder = new Data.Builder();
        Data data = builder.putString("key_source","source_daily_alert_notification").build();
        OneTimeWorkRequest notificationWork = new OneTimeWorkRequest.Builder(NotifyWorker.class)
                .setInitialDelay(24, TimeUnit.HOURS)
                .addTag("daily_alert")
                .setInputData(data).build();

        WorkManager.getInstance().enqueue(notificationWork);

    }

    public static boolean isValidTime(int currentHr){
        boolean valid = false;
        if(currentHr>=Constants.LOWER_VALID_TIME_NOTIFICATION && currentHr<Constants.UPPER_VALID_TIME_NOTIFICATION)
            valid = true;
        return valid;
    }

    /**
     * Returns the hours until the next 11:00. For example, 22:00 gives (24-22+11)%24 = 13, 5:00
     * gives 30%24 = 6, and 11:00 gives 0.
     */
    public static int getNextTimeForNotification(int currentHr){
        return (24-currentHr+ Constants.LOWER_VALID_TIME_NOTIFICATION)%24;
  }

    public static void cancelOtherWork() {
        WorkManager.getInstance().cancelAllWorkByTag("notificationWork");
    }

    /**
     * Each state has its own stored counter that defaults to 0; -1 marks an unrecognised state.
     */
    public static int getNotificationCount(Context context,String state){
        Integer count = -1;
        switch (state){
            case "never_logged_in":
                count = PerferenceUtils.getPreferenceValue(context, "engagement_notification_count_never_logged_in",0);
                break;
            case "logged_in":
                count = PerferenceUtils.getPreferenceValue(context, "engagement_notification_count_logged_in",0);
                break;
            case "logged_out":
                count = PerferenceUtils.getPreferenceValue(context, "engagement_notification_count_logged_out",0);
                break;

        }
        return count;
    }

    /**
     * The count is read and written under the current state's key. For an unrecognised state no
     * case matches, so nothing is stored.
     */
    public static void incrementNotificationCount(Context context){
        String currentState = PerferenceUtils.getPreferenceValue(context,"current_state_user","");
        Integer count =  getNotificationCount(context,currentState);
        count++;
        switch (currentState){
            case "never_logged_in":
                PerferenceUtils.setPreferenceValue(context,"engagement_notification_count_never_logged_in",count.intValue());
                break;
            case "logged_in":
                PerferenceUtils.setPreferenceValue(context,"engagement_notification_count_logged_in",count.intValue());
                break;
            case "logged_out":
                PerferenceUtils.setPreferenceValue(context,"engagement_notification_count_logged_out",count.intValue());

                break;
        }
    }
    public static void sendGAEventLocalNotification(Context context,String action){
        String category = getCategoryForGA(context);
        Map<String, String> label = new HashMap<>();
        label.put("user_status",category);
        label.put("notification_name","engagement_notification");
        AnalyticsHelper analyticsHelper = new AnalyticsHelper()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setScreenName("notification");
        analyticsHelper.sendEvent();
    }

    /**
     * A logged-in user is reported as "no_app_open"; every other state, including the empty one,
     * is sent as stored.
     */
    public static String getCategoryForGA(Context context){

        String appStatus;
        String currentState = PerferenceUtils.getPreferenceValue(context,"current_state_user","");
        if("logged_in".equals(currentState))
            appStatus = "no_app_open";
        else
            appStatus = currentState;
        return appStatus;

    }
    public static void clearEngagementNotifications(Context context){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(Constants.ENGAGEMENT_NOTIFICATION_ID);
    }
}
