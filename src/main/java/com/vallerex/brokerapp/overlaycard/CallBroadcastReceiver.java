/*
 * Reacts to phone call state broadcasts. For a new state that carries a number, and only when
 * contact and overlay permissions are granted, it looks the caller up among stored leads on a
 * worker thread. On a match, it starts the overlay card service with the state, number and lead.
 * The lookup uses an MD5 of the number after its prefix is stripped.
 */
package com.vallerex.brokerapp.overlaycard;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vallerex.brokerapp.MainApplication;
import com.vallerex.brokerapp.overlaycard.room.LeadEntity;
import com.vallerex.brokerapp.overlaycard.room.SellerDatabase;
import com.vallerex.brokerapp.overlaycard.service.OverlayCardService;
import com.vallerex.brokerapp.util.Util;

public class CallBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared across receiver instances; it is set only when a number is present,
     * and a broadcast repeating it is ignored.
     */
    private static String lastState = null;

    public CallBroadcastReceiver(){
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        final String phoneNo = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

        if (!TextUtils.isEmpty(state)) {
            // For example, a second RINGING right after RINGING returns here.
            if (state.equals(lastState)) return;
            if(!TextUtils.isEmpty(phoneNo)){
                lastState = state;
                //To check if permission is provided by the user or not
                if(arePermissionsGranted(context)){
                    // The Handler posts to the calling thread's looper, and the task then starts a
                    // thread so the database query runs off that thread.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            createNewThread(phoneNo, state);
                        }
                    });
                }

            }
        }
    }

    private void createNewThread(String phoneNo, String state){
        new Thread() {
            public void run() {
                LeadEntity leadEntity = getDataFromDB(phoneNo);
                if(leadEntity != null) startService(phoneNo,state,leadEntity);
            }
        }.start();
    }

    private void startService(String phoneNo, String state, LeadEntity leadEntity){
        Intent overlayCardServiceIntent = new Intent(MainApplication.getContext(), OverlayCardService.class);
        overlayCardServiceIntent.putExtra("call_state",state);
        overlayCardServiceIntent.putExtra("phone_no", phoneNo);
        overlayCardServiceIntent.putExtra("lead_entity_object", leadEntity);
        // From Android O, the service must be started with startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MainApplication.getContext().startForegroundService(overlayCardServiceIntent);
        } else MainApplication.getContext().startService(overlayCardServiceIntent);
    }

    /**
     * Returns null when the application context is unavailable, so no service starts.
     */
    private LeadEntity getDataFromDB(String phoneNo){
        if(MainApplication.getContext()!= null) {
            return SellerDatabase.getDatabase(MainApplication.getContext()).leadDao().getLeadEntityFromUserPhoneId(getUserPhoneId(getJustPhoneNumber(phoneNo)));
        }
        return null;
    }

    private String getUserPhoneId(String phoneNo) {
        return Util.md5(phoneNo);
    }

    /**
     * Makes different formats hash alike: +919876543210 and 09876543210 both give 9876543210.
     * replace drops every +91 occurrence, while replaceFirst drops only the first zero.
     */
    private String getJustPhoneNumber(String phoneNo) {
        if (phoneNo.startsWith("+91")) {
            return phoneNo.replace("+91", "");
        } else if (phoneNo.startsWith("0")) {
            return phoneNo.replaceFirst("0", "");
        }
        return phoneNo;
    }

    /**
     * Needs READ_CONTACTS and, from API 23, overlay permission; below API 23, overlays count as
     * allowed.
     */
    private boolean arePermissionsGranted(Context context) {
        boolean hasReadContactPermission = (context.getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        boolean hasSystemAlertWindowPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            hasSystemAlertWindowPermission = Settings.canDrawOverlays(context);
        return (hasReadContactPermission && hasSystemAlertWindowPermission);
    }

}
