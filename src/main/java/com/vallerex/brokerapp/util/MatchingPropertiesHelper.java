/*
 * Keeps a running tally of missed calls from buyers and posts one Android notification for them,
 * and separately picks listings that resemble the ones a buyer has asked about. The tally lives in
 * a MissedCallNotificationsSharedPreferences object stored as Gson JSON under one preference key;
 * each change reads the whole object, edits it and writes it back. Every notification is posted
 * under Constants.MISSED_CALL_NOTIFICATION_ID, and every tap target is a PendingIntent to
 * ProxyIntentHandlerActivity carrying a "pushNotification" bundle. Matching runs through the
 * seller database: recent active listings from the buyer's leads, then similar active listings for
 * each of them, minus ids already shared with the buyer.
 */
package com.vallerex.brokerapp.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vallerex.android.agent.R;
import com.vallerex.brokerapp.notification.LocalNotification;
import com.vallerex.brokerapp.notification.ProxyIntentHandlerActivity;
import com.vallerex.brokerapp.overlaycard.model.LeadDetails.LeadDetail;
import com.vallerex.brokerapp.overlaycard.model.LeadDetails.LeadDetailsModel;
import com.vallerex.brokerapp.overlaycard.room.LeadDao;
import com.vallerex.brokerapp.overlaycard.room.ListingEntity;
import com.vallerex.brokerapp.overlaycard.room.SellerDatabase;
import com.vallerex.brokerapp.storage.MissedCallNotificationsSharedPreferences;
import com.vallerex.brokerapp.storage.PerferenceUtils;
import com.vallerex.brokerapp.sync.SyncHelper;

import java.util.ArrayList;
import java.util.List;

public class MatchingPropertiesHelper {

    /**
     * Entry point for each missed call. The count is raised and the id stored before the check, so
     * the first call after a clear sees a count of 1 and gets the single-caller layout, and the
     * second sees 2 and switches to the summary. The id joins buyer uuid and listing title, so one
     * buyer calling about two listings adds two ids.
     */
    public static void triggerMissedCallNotification(Context mContext, String number,String buyerUuid, String buyerName, String listingTitle){
        String combinedId = buyerUuid + listingTitle;
        incrementCountOfMissedCalls(mContext);
        addIdOfBuyerCalled(mContext, combinedId);
        if(getNoOfMissedCalls(mContext) > 1){
            triggerMultipleMissedCallNotification(mContext, number, buyerUuid);
        }else{
            triggerSingleMissedCallNotification(mContext, number,buyerName, listingTitle, buyerUuid);
        }

    }

    public static void triggerSingleMissedCallNotification(Context mContext, String number ,String buyerName,String listingTitle, String buyerUuid) {
        String titleSub = mContext.getResources().getString(R.string.single_missed_call_notif_title, buyerName);
        String messageSub = mContext.getResources().getString(R.string.single_missed_call_notif_message, listingTitle);
        LocalNotification localNotification = new LocalNotification(titleSub,messageSub,R.drawable.notif_icon,mContext);
        PendingIntent callIntent = getCallIntent(mContext, number);
        // The view-details PendingIntent is built twice, once for the first argument and once for
        // the VIEW DETAILS action, and each build takes its own time-based request code; CALL NOW
        // gets the call intent.
        Notification notification = localNotification.singleMissedCallNotification(getViewDetailsIntent(mContext, buyerUuid, listingTitle),"CALL NOW",callIntent,"VIEW DETAILS",getViewDetailsIntent(mContext, buyerUuid,listingTitle));
        // Same id as the summary notification, so whichever is posted last replaces the other.
        localNotification.postNotification(mContext, Constants.MISSED_CALL_NOTIFICATION_ID,notification);
    }

    public static void triggerMultipleMissedCallNotification(Context mContext, String number,String buyerUuid) {
        // The plural form is picked by the buyer count and is appended to the title after a space.
        String textSubline = mContext.getResources().getQuantityString(R.plurals.multiple_missed_call_notif_title_sub_text, getNoOfBuyersWhoCalled(mContext));
        // The title resource takes the call count and then the buyer count as its two format
        // arguments.
        String titleSub = mContext.getResources().getString(R.string.multiple_missed_call_notif_title, getNoOfMissedCalls(mContext), getNoOfBuyersWhoCalled(mContext));
        titleSub = titleSub + " " + textSubline;
        String messageSub = mContext.getResources().getString(R.string.multiple_missed_call_notif_message);
        LocalNotification localNotification = new LocalNotification(titleSub, messageSub, R.drawable.notif_icon, mContext);
        // Only one tap target here: the new-leads intent carrying all stored ids.
        Notification notification = localNotification.multipleMissedCallNotification(getMultipleNotificationIntent(mContext, number));
        localNotification.postNotification(mContext, Constants.MISSED_CALL_NOTIFICATION_ID, notification);
    }

    private static PendingIntent getCallIntent(Context mContext, String number) {
        Intent callIntent =  new Intent(mContext, ProxyIntentHandlerActivity.class);
        Bundle bundle = new Bundle();
        // The number and the "leadCall" link travel inside the bundle put under the
        // "pushNotification" extra; the source value tags it as coming from this notification.
        bundle.putString("number",number);
        bundle.putString("link", "leadCall");
        bundle.putString("source", "source_missed_call_notification");
        callIntent.putExtra("pushNotification",bundle);
        // A request code of its own keeps this PendingIntent apart from the view-details one built
        // in the same millisecond: with FLAG_UPDATE_CURRENT, an equal code and intent would
        // overwrite the extras of the other.
        return PendingIntent.getActivity(mContext,3,callIntent,PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent getViewDetailsIntent(Context mContext, String uuid, String service) {
        Intent viewIntent =  new Intent(mContext,ProxyIntentHandlerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("leadDemandUserId",uuid);
        bundle.putString("service", service);
        bundle.putString("link", "leadDedicatedPage");
        bundle.putString("source", "source_missed_call_notification");
        viewIntent.putExtra("pushNotification",bundle);
        // The request code is the current time in milliseconds cast to int, which keeps only the
        // low 32 bits; a new code per build makes FLAG_UPDATE_CURRENT create a separate
        // PendingIntent instead of rewriting an earlier one's extras.
        return PendingIntent.getActivity(mContext,(int)(System.currentTimeMillis()),viewIntent,PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent getMultipleNotificationIntent(Context mContext, String number) {
        // Null only when the preference object can't be read, in which case the uniqueLeadUserIds
        // key is left out.
        String uuids = getLeadsIds(mContext);
        Intent intent =  new Intent(mContext,ProxyIntentHandlerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("number",number);
        bundle.putString("link", "newLeads");
        bundle.putString("source", "source_missed_call_notification");
        if(uuids != null){
            bundle.putString("uniqueLeadUserIds",uuids);
        }
        intent.putExtra("pushNotification",bundle);
        return PendingIntent.getActivity(mContext,(int)(System.currentTimeMillis()),intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Joins the stored ids with underscores, e.g. ids "u1Flat A" and "u2Villa" give "u1Flat
     * A_u2Villa".
     */
    private static String getLeadsIds(Context mContext){
        MissedCallNotificationsSharedPreferences sharedPreferences = getDataFromSharePreferences(mContext);
        if(sharedPreferences != null){
            return TextUtils.join("_",sharedPreferences.getIdsOfBuyersCalled());
        }else{
            return null;
        }
    }

    /**
     * Nothing is cached: every call deserializes the stored JSON afresh.
     */
    public static Integer getNoOfMissedCalls(Context mContext){
        MissedCallNotificationsSharedPreferences sharedPreferences = getDataFromSharePreferences(mContext);
        return sharedPreferences.getNoOfMissedCalls();
    }

    /**
     * Loads the whole object, changes only the count and writes it all back, so the id list
     * survives.
     */
    public static void setNoOfMissedCalls(Context mContext, Integer noOfMissedCalls){
        MissedCallNotificationsSharedPreferences sharedPreferences = getDataFromSharePreferences(mContext);
        sharedPreferences.setNoOfMissedCalls(noOfMissedCalls);
        setDataInPreferences(mContext, sharedPreferences);
    }

    public static Integer getNoOfBuyersWhoCalled(Context mContext){
        MissedCallNotificationsSharedPreferences sharedPreferences = getDataFromSharePreferences(mContext);
        return sharedPreferences.getNoOfBuyersCalled();
    }

    /**
     * Read-then-write through two separate loads, e.g. a stored 2 becomes 3.
     */
    public static void incrementCountOfMissedCalls(Context mContext){
        setNoOfMissedCalls(mContext,(getNoOfMissedCalls(mContext)+1));
    }

    /**
     * A repeated id (same buyer, same listing title) leaves the list and storage untouched, though
     * triggerMissedCallNotification still raises the call count.
     */
    public static void addIdOfBuyerCalled(Context mContext, String uuid){
        MissedCallNotificationsSharedPreferences sharedPreferences = getDataFromSharePreferences(mContext);
        if(sharedPreferences != null){
            List<String> ids = sharedPreferences.getIdsOfBuyersCalled();
            if(!ids.contains(uuid)){
                sharedPreferences.pushIdsOfBuyersCalled(uuid);
                setDataInPreferences(mContext,sharedPreferences);
            }
        }
    }

    /**
     * The default value is the JSON of a new object, so before anything is stored this still
     * returns a fresh instance. The key string must match the one in setDataInPreferences exactly.
     */
    public static MissedCallNotificationsSharedPreferences getDataFromSharePreferences(Context mContext){
        Gson gson = new Gson();
        String prefJSONString = PerferenceUtils.getPreferenceValue(mContext,"misssed_call_notification_prefrences_class",gson.toJson(new MissedCallNotificationsSharedPreferences()));
        return gson.fromJson(prefJSONString,MissedCallNotificationsSharedPreferences.class);
    }

    public static void setDataInPreferences(Context mContext, MissedCallNotificationsSharedPreferences pref){
        PerferenceUtils.setPreferenceValue(mContext, "misssed_call_notification_prefrences_class", new Gson().toJson(pref));
    }

    /**
     * Resets the count to 0 and empties the ids but leaves any posted notification;
     * clearMissedCallNotifications removes that, so callers needing both must call both.
     */
    public static void clearMissedCallSharedPreferences(Context mContext){
        MissedCallNotificationsSharedPreferences sharedPreferences = getDataFromSharePreferences(mContext);
        if(sharedPreferences != null){
            sharedPreferences.setNoOfMissedCalls(0);
            sharedPreferences.clearIdsOfBuyersCalled();
            setDataInPreferences(mContext,sharedPreferences);
        }
    }

    /**
     * Cancelling by the shared id removes whichever layout, single or summary, is showing.
     */
    public static void clearMissedCallNotifications(Context mContext){
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(Constants.MISSED_CALL_NOTIFICATION_ID);
    }

    /**
     * Only leads inside the service's window count: 90 days for "buy" and 30 days for "rent",
     * compared in epoch seconds. The service must be lowercase here. Any other value yields no ids.
     * Only ACTIVE listings are returned.
     */
    public static List<ListingEntity> getInterestedPropertiesDataFromDB(Context mContext, LeadDetailsModel leadDetailsModel, String service) {
        // Ordered, de-duplicated property ids from leads inside the window; a lead for an id
        // already seen adds nothing.
        List<Integer> listingIds = new ArrayList<>();
        for(LeadDetail leadDetail : leadDetailsModel.getLeads()){
            long createdTime = SyncHelper.getTimeInSeconds(leadDetail.getCreatedAt());
            if("Buy".toLowerCase().equals(service) && Util.get3MonthsBeforeTimeInSeconds() <= createdTime) {
                if(!listingIds.contains(leadDetail.getPropertyId()))
                    listingIds.add(leadDetail.getPropertyId());
            }
            else if ("Rent".toLowerCase().equals(service) && Util.get30DaysBeforeTimeInSeconds() <= createdTime){
                if (!listingIds.contains(leadDetail.getPropertyId()))
                    listingIds.add(leadDetail.getPropertyId());
            }
        }

        SellerDatabase sellerDatabase = SellerDatabase.getDatabase(mContext);
        // Hands the ids and the ACTIVE status to the DAO; when no lead qualifies the id list is
        // empty.
        return sellerDatabase.listingDao().getPropertiesDataFromIds(listingIds, "ACTIVE");
    }

    /**
     * Finds active listings resembling one listing: same service, locality and apartment type,
     * price within 10% either way, and recent per the service's window.
     */
    public static List<Integer> getMatchingPropertiesId(Context mContext,ListingEntity listingEntity){
        String service = listingEntity.getService();
        String localityUuid = listingEntity.getLocalityUuid();
        Integer price = listingEntity.getPrice();
        // Price band, e.g. price 5000 gives minPrice 4500.0 and maxPrice 5500.0.
        Double minPrice = price - Util.get10Percent(price);
        Double maxPrice = price + Util.get10Percent(price);
        Integer bhk = listingEntity.getApartmentTypeId();
        long timeinSec = 0;

        // Service is compared as exactly "Rent" or "Buy"; any other value leaves timeinSec at 0.
        if ("Rent".equals(service))
             timeinSec = Util.get30DaysBeforeTimeInSeconds();
        else if ("Buy".equals(service))
            timeinSec = Util.get3MonthsBeforeTimeInSeconds();

        SellerDatabase sellerDatabase = SellerDatabase.getDatabase(mContext);
        List<Integer> recordIds = sellerDatabase.listingDao().getListingId("ACTIVE", timeinSec, service, localityUuid,bhk,minPrice,maxPrice);
        // The listing meets its own criteria, so its id is taken out of the result.
        if(recordIds.contains(listingEntity.getId()))
            recordIds.remove(listingEntity.getId());
        return  recordIds;
    }

    /**
     * service goes unchanged to getInterestedPropertiesDataFromDB, which matches only lowercase
     * values, while the shared-property lookup below ignores case.
     */
    public static List<Integer> findMatchingPropertiesIds(Context mContext,LeadDetailsModel leadDetailsModel, String service,String buyerUuid){
         List<ListingEntity> listingEntities = getInterestedPropertiesDataFromDB(mContext,leadDetailsModel,service);
        List<Integer> matchingPropertiesId = new ArrayList<>();
        // Each listing's matches are appended, so an id similar to two interested listings appears
        // twice; the removal loop below deletes every copy.
        for(int i=0; i<listingEntities.size();i++){
            matchingPropertiesId.addAll(getMatchingPropertiesId(mContext,listingEntities.get(i)));
        }
        // Stays empty for a service other than Rent or Buy, which skips the filter.
        String sharedProperties="";

        LeadDao leadDao = SellerDatabase.getDatabase(mContext).leadDao();
        if (service.equalsIgnoreCase("Rent")){
             sharedProperties = leadDao.getSharedPropertiesRent(buyerUuid);
        } else if (service.equalsIgnoreCase("Buy")){
             sharedProperties = leadDao.getSharedPropertiesBuy(buyerUuid);
        }

        // Drop properties that were already shared with this buyer
        if(!TextUtils.isEmpty(sharedProperties)){
            // Splits on commas with any surrounding spaces, e.g. "12, 34" gives "12" and "34".
            List<String> sharedPropertyIDs =  Util.covertCommaSeparatedStringToList(sharedProperties);
            for (String sharedPropertyId : sharedPropertyIDs){
                try {
                    // Each shared id removes every occurrence. The contains check avoids passing -1
                    // from indexOf to remove.
                    while (matchingPropertiesId.contains(Integer.parseInt(sharedPropertyId))) {
                        matchingPropertiesId.remove(matchingPropertiesId.indexOf(Integer.parseInt(sharedPropertyId)));
                    }
                }catch (NumberFormatException numberFormatException){
                    // non-numeric ids are skipped
                }
            }
        }

        return matchingPropertiesId;
    }



}
