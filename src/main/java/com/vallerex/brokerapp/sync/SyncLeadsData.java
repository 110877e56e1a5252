/*
 * Downloads leads changed since the last sync, page by page, and merges them into the local Room
 * lead table. When a token is present, makePaginatedAPICall requests pages of 40 until fetchLeads
 * reports no next page (0) or a failure (-1). A lead is written only if it is new locally or its
 * created time is later than the stored one. The new row keeps the stored shared-property lists,
 * timestamps and SMS counts. The saved sync time advances only when every page succeeds.
 */
package com.vallerex.brokerapp.sync;

import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.vallerex.brokerapp.overlaycard.model.Leads.Lead;
import com.vallerex.brokerapp.overlaycard.model.Leads.LeadModel;
import com.vallerex.brokerapp.overlaycard.room.LeadDao;
import com.vallerex.brokerapp.overlaycard.room.LeadEntity;
import com.vallerex.brokerapp.overlaycard.room.SellerDatabase;
import com.vallerex.brokerapp.storage.PerferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SyncLeadsData {

    /**
     * Both fields are replaced on every sync call and read by the private helpers, so overlapping
     * syncs on one instance would share them.
     */
    private OkHttpClient client;
    private Context context;

    public void sync(long lastSyncTime, String token, String serviceType, Context context) {
        this.context = context;
        client = new OkHttpClient();
        // With an empty token nothing is fetched and the saved last-sync time stays unchanged.
        if (!TextUtils.isEmpty(token)) {
            makePaginatedAPICall(token, lastSyncTime, serviceType);
        }
    }

    private void makePaginatedAPICall(String token, long lastSyncTime, String serviceType) {
        int pageNumber = 1;
        int response;
        // In seconds to match start_time, and taken before the first page, so a row changed while
        // the pages are fetched is fetched again by the next sync.
        long syncStartTime = System.currentTimeMillis() / 1000;
        do {
            response = fetchLeads(pageNumber, token, lastSyncTime, serviceType);
            // For example, if pages 1 and 2 return 1 and page 3 returns 0, three requests are made
            // and the time is then saved.
            pageNumber++;
        } while (response == 1);

        // A -1 from any page keeps the old time even if earlier pages were stored. The next sync
        // asks from the same point, and rows with an unchanged created time are skipped by
        // insertInTable.
        if (response != -1) {
            updateLastSyncTimeLeads(serviceType, syncStartTime);
        }
    }

    /**
     * A serviceType other than exactly "Buy" or "Rent" saves nothing.
     */
    private void updateLastSyncTimeLeads(String serviceType, long t) {
        if ("Buy".equals(serviceType)) {
            PerferenceUtils.setPreferenceValue(context,
                    "last_sync_time_leads_buy", t);
        } else if ("Rent".equals(serviceType)) {
            PerferenceUtils.setPreferenceValue(context,
                    "last_sync_time_leads_rent", t);
        }

    }

    private int fetchLeads(int pageNo, String token, long lastSyncTime, String serviceType) {

        // The builder percent-encodes each query value. start_time is in seconds and is 0 on the
        // first sync.
        HttpUrl parsedUrl = HttpUrl.parse("https://leads.broker.example/api/v2/lead-listing");
        HttpUrl.Builder urlBuilder = parsedUrl.newBuilder();
        urlBuilder.addQueryParameter("login_auth_token", token);
        urlBuilder.addQueryParameter("per_page", "40");
        urlBuilder.addQueryParameter("start_time", Long.toString(lastSyncTime));
        urlBuilder.addQueryParameter("page_number", Integer.toString(pageNo));
        // Sends "buy" or "rent".
        urlBuilder.addQueryParameter("service_type", serviceType.toLowerCase());

        String url = urlBuilder.build().toString();

        Request request = new Request.Builder()
                .url(url)
                .build();

        try {
            // execute blocks the calling thread. FirebasePerfOkHttpClient wraps it so the request
            // is recorded by Firebase Performance.
            Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            if (response != null && response.isSuccessful()) {
                Gson gson = new Gson();
                // body().string() reads the whole body and closes it, which also releases the
                // response.
                LeadModel leadModel = gson.fromJson(response.body().string(), LeadModel.class);

                // Storing happens before the next-page check, so this page is kept even if a later
                // page fails. A null model is skipped by storeDataInDB, then the call below throws
                // and the catch returns -1.
                storeDataInDB(leadModel);

                Boolean shouldRefetchLeads = leadModel.isNextPageAvailable();
                // A null flag counts as no further page, which ends the loop as a success.
                if (shouldRefetchLeads != null && shouldRefetchLeads) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                // The body is never read on this path, so the response is closed here to release
                // its connection.
                if (response != null) response.close();
                return -1;
            }
        } catch (Exception e) {
            // Any exception, whether network or JSON, is reported and ends the loop as a failure.
            Crashlytics.logException(e);
        }
        return -1;

    }

    private void storeDataInDB(LeadModel leadModel) {
        LeadDao leadDao = SellerDatabase.getDatabase(context).leadDao();

        if (leadModel != null) {
            Lead[] leads = leadModel.getLeads();
            if (leads != null && leads.length > 0) {
                for (Lead lead : leads) {
                    if (lead != null) {
                        LeadEntity existingLeadEntity = leadDao.getLeadEntity(lead.getLeadDemandUserId());
                        // Writes new leads, and stored leads only when the server's created time
                        // is strictly later. For example, stored 1000 against server 1000 is
                        // skipped, while 1001 is written.
                        if (insertInTable(existingLeadEntity, lead)) {
                            LeadEntity leadEntity = getLeadEntityFromLead(existingLeadEntity, lead);
                            leadDao.insert(leadEntity);
                        }
                    }
                }

            }
        }
    }

    /**
     * Server fields come from lead. The shared property ids and last-shared timestamps come from
     * existingLeadEntity, or empty list and 0 when it is null. SMS counts are copied only when an
     * existing row is present.
     */
    private LeadEntity getLeadEntityFromLead(LeadEntity existingLeadEntity, Lead lead) {
        LeadEntity leadEntity = new LeadEntity();
        leadEntity.setProjectName(lead.getProjectName());
        leadEntity.setLeadDemandUserId(lead.getLeadDemandUserId());
        leadEntity.setPhoneNumber(lead.getPhoneNumber());
        leadEntity.setId(lead.getId());
        leadEntity.setName(lead.getName());
        leadEntity.setServiceTypeGroup(lead.getServiceTypeGroup());
        leadEntity.setBuildingName(lead.getBuildingName());
        leadEntity.setAggMinPrice(lead.getAggMinPrice());
        leadEntity.setAggMaxPrice(lead.getAggMaxPrice());
        // Arrays.asList gives a fixed-size list backed by the lead's array.
        leadEntity.setAggApartmentTypeIds(Arrays.asList(lead.getAggApartmentTypeIds()));
        if (lead.getPolygonUuid() != null) {
            leadEntity.setLocalityName(lead.getPolygonUuid().getLocalityName());
        }
        leadEntity.setNumber(lead.getNumber());
        // An unparseable createdAt stores -1, which any later parseable copy beats in
        // insertInTable.
        leadEntity.setCreatedAt(SyncHelper.getTimeInSeconds(lead.getCreatedAt()));
        leadEntity.setFurnishTypeId(lead.getFurnishTypeId());
        leadEntity.setUserPhoneId(lead.getUserPhoneUid());
        leadEntity.setIsBlocked(lead.getIsBlocked());

        leadEntity.setSharedMatchingPropertiesIdsRent(getSharedPropertiesList(existingLeadEntity, "Rent"));
        leadEntity.setLastPropertySharedTimestampRent(getLastPropertySharedTimestamp(existingLeadEntity, "Rent"));

        leadEntity.setSharedMatchingPropertiesIdsBuy(getSharedPropertiesList(existingLeadEntity, "Buy"));
        leadEntity.setLastPropertySharedTimestampBuy(getLastPropertySharedTimestamp(existingLeadEntity, "Buy"));

        if (existingLeadEntity != null) {
            leadEntity.setMissedCallSmsCount(existingLeadEntity.getMissedCallSmsCount());
            leadEntity.setMatchingPropertiesSmsCount(existingLeadEntity.getMatchingPropertiesSmsCount());
        }
        return leadEntity;
    }

    private Long getLastPropertySharedTimestamp(LeadEntity existingLeadEntity, String serviceType) {

        Long time = 0L;
        if (serviceType.equalsIgnoreCase("Rent") && existingLeadEntity != null) {
            time = existingLeadEntity.getLastPropertySharedTimestampRent();
        } else if (serviceType.equalsIgnoreCase("Buy") && existingLeadEntity != null) {
            time = existingLeadEntity.getLastPropertySharedTimestampBuy();
        }

        // A stored null timestamp, or no existing row, becomes 0L.
        return time != null ? time : 0L;
    }

    private List<String> getSharedPropertiesList(LeadEntity existingLeadEntity, String serviceType) {

        List<String> list = new ArrayList<>();
        if (serviceType.equalsIgnoreCase("Rent") && existingLeadEntity != null) {
            list = existingLeadEntity.getSharedMatchingPropertyIdsRent();
        } else if (serviceType.equalsIgnoreCase("Buy") && existingLeadEntity != null) {
            list = existingLeadEntity.getSharedMatchingPropertyIdsBuy();
        }


        // A null or empty list is replaced by a new ArrayList, so the entity never receives null.
        // A non-empty list is the existing row's own instance.
        return list != null && list.size() != 0 ? list : new ArrayList<>();
    }

    private boolean insertInTable(LeadEntity existingLeadEntity, Lead lead) {
        if (existingLeadEntity == null) {
            return true;
        }
        long createdAt = existingLeadEntity.getCreatedAt();
        return SyncHelper.getTimeInSeconds(lead.getCreatedAt()) > createdAt;
    }

}
