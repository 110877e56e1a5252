/*
 * Helpers that read a lead row through LeadDao, change one field and write it back. Shared listing
 * ids are merged into the existing comma-separated column for the matching service type, together
 * with a share time. The two counter methods increment a per-lead SMS count, treating a null count
 * as zero. All of them query the database directly, so a caller should run them off the main
 * thread.
 */
package com.vallerex.brokerapp.overlaycard.room;

import android.content.Context;

import com.vallerex.brokerapp.util.Util;

import java.util.ArrayList;
import java.util.List;

public class DBHelper {

    /*
    Update the lead db with the matching listings ids send by the user.
     */
    public static void updateLeadsDBWithlistingsIds(Context applicationContext, String leadUuid, List<Integer> shortlistedListingIds, String serviceType)
    {
        // A null or empty id list returns at once, so the database is never opened and no share
        // time is written.
        if (shortlistedListingIds != null && shortlistedListingIds.size() != 0)
        {
            SellerDatabase sellerDatabase = SellerDatabase.getDatabase(applicationContext);
            LeadDao leadDao = sellerDatabase.leadDao();

            String existingListingIds = "";
            // Only "Rent" and "Buy" (any case) select a column; any other service type leaves the
            // string empty and skips the update below.
            if (serviceType.equalsIgnoreCase("Rent")) {
                existingListingIds = leadDao.getSharedPropertiesRent(leadUuid);
            } else if (serviceType.equalsIgnoreCase("Buy")) {
                existingListingIds = leadDao.getSharedPropertiesBuy(leadUuid);
            }
            List<String> listingIds = new ArrayList<>();
            // A lead with no row, or with a null or empty column, starts from an empty list.
            if(existingListingIds != null && !existingListingIds.equals("")){
                listingIds.addAll(Util.covertCommaSeparatedStringToList(existingListingIds));
            }
            for (Integer shortlistedId : shortlistedListingIds) {

                // Ids are compared as strings, so duplicates are skipped while existing order is
                // kept. For example, stored ids 3,5 merged with [5, 7] give the list [3, 5, 7].
                if(!listingIds.contains(String.valueOf(shortlistedId)))
                    listingIds.add(String.valueOf(shortlistedId));
            }

            String shortlistedIds = Util.convertListToCommaSeparatedString(listingIds);
            // Share time is in whole seconds since the epoch, not milliseconds.
            Long time= System.currentTimeMillis()/1000;
            if (serviceType.equalsIgnoreCase("Rent")) {
                leadDao.updateSharedPropertyIdsRent(shortlistedIds, leadUuid , time);
            } else if (serviceType.equalsIgnoreCase("Buy")) {
                leadDao.updateSharedPropertyIdsBuy(shortlistedIds, leadUuid , time);
            }
        }
    }

    public static void incrementMissedCallSmsCount(Context applicationContext, String leadSharedId)
    {
        SellerDatabase sellerDatabase = SellerDatabase.getDatabase(applicationContext);
        LeadDao leadDao = sellerDatabase.leadDao();

        // The lookup matches on lead_demand_user_id, so leadSharedId must hold that value; with no
        // matching row nothing is written.
        LeadEntity leadEntity = leadDao.getLeadEntity(leadSharedId);
        if(leadEntity != null)
        {
            int count = 0;
            if(leadEntity.getMissedCallSmsCount() != null)
            {
                count = leadEntity.getMissedCallSmsCount();
            }

            // A null stored count becomes 1 here, and 4 becomes 5.
            count = count + 1;

            leadDao.updateMissedCallSmsCount(count, leadSharedId);
        }
    }


    public static void incrementMatchingCallSmsCount(Context applicationContext, String leadSharedId)
    {
        SellerDatabase sellerDatabase = SellerDatabase.getDatabase(applicationContext);
        LeadDao leadDao = sellerDatabase.leadDao();

        LeadEntity leadEntity = leadDao.getLeadEntity(leadSharedId);
        if(leadEntity != null)
        {
            int count = 0;
            // Same read-increment-write steps as the missed-call counter, applied to the
            // matching-properties SMS column.
            if(leadEntity.getMatchingPropertiesSmsCount() != null)
            {
                count = leadEntity.getMatchingPropertiesSmsCount();
            }

            count = count + 1;

            leadDao.updateMatchingPropertiesSmsCount(count, leadSharedId);
        }
    }
}
