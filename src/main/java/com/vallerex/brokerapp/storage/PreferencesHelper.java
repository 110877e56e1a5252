/*
 * Tracks lead notification ids as one underscore-joined string under pref_lead_notification_ids in
 * the "HousingBrokerApp" preferences file. addNotificationsLeadUserId appends or replaces an
 * entry, and getLeadNotificationCount counts entries by splitting on "_". clearNotificationLeadIds
 * resets the string to empty, which the counter reads as zero.
 */
package com.vallerex.brokerapp.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

public class PreferencesHelper {

    private static SharedPreferences getSharedPref(Context context) {
        return context.getSharedPreferences("HousingBrokerApp", Context.MODE_PRIVATE);
    }

    public static int getLeadNotificationCount(Context context) {
        SharedPreferences sharedPref = getSharedPref(context);
        String idlist = sharedPref.getString("pref_lead_notification_ids", "");
        if (TextUtils.isEmpty(idlist)) {
            return 0;
        }
        // For example, "12buy_40rent" splits into two entries, so the count is 2.
        String[] ids = TextUtils.split(idlist, "_");
        return ids.length;
    }

    /**
     * Each entry is leadDemandUserId followed directly by serviceTypeGroup, e.g. 12 and "buy" give
     * "12buy". Entries of that id followed by no further digit are dropped and the new one is
     * appended, so a lead is counted once.
     * The write is asynchronous, but the returned string reflects the new value.
     */
    public static String addNotificationsLeadUserId(Context context, long leadDemandUserId, String serviceTypeGroup) {
        SharedPreferences sharedPref = getSharedPref(context);
        String idlist = sharedPref.getString("pref_lead_notification_ids", "");

        String finalIdList = leadDemandUserId + serviceTypeGroup;
        if (!TextUtils.isEmpty(idlist)) {
            // This substring test is only a coarse filter: 12 also occurs in "120buy". The exact
            // per-entry check is the regex below, so such an entry survives and the new one is
            // appended.
            if (idlist.contains(Long.toString(leadDemandUserId))) {
                String[] ids = TextUtils.split(idlist, "_");
                List<String> idsList = new ArrayList<>(Arrays.asList(ids));
                ListIterator<String> iListIds = idsList.listIterator();
                while (iListIds.hasNext()){

                    String id = iListIds.next();
                    // matches needs the whole entry to be the id plus non-digits. With id 12,
                    // "12buy" and "12rent" are removed but "120buy" is kept.
                    if(id.matches(leadDemandUserId + "\\D*")){

                        // Removing through the iterator avoids ConcurrentModificationException
                        // while the list is being walked.
                        iListIds.remove();
                    }
                }
                idsList.add(leadDemandUserId + serviceTypeGroup);
                finalIdList = TextUtils.join("_", idsList);

            } else {
                // The stored string does not contain the id at all, so the new entry can be
                // appended after a separator without any replacement.
                finalIdList = idlist.concat("_" + leadDemandUserId + serviceTypeGroup);
            }
        }

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("pref_lead_notification_ids", finalIdList);
        editor.apply();
        return finalIdList;
    }

    public static void clearNotificationLeadIds(Context context) {
        SharedPreferences sharedPref = getSharedPref(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Writes "" rather than removing the key; getLeadNotificationCount treats both the same
        // way and returns 0.
        editor.putString("pref_lead_notification_ids", "");
        editor.apply();
    }

}
