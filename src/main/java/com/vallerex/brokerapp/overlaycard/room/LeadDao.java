/*
 * Room data access object for leads_table, keyed by lead_demand_user_id. It covers whole-row
 * reads, insert-or-replace, delete-all, and targeted updates of the rent and buy shared-id columns
 * and the two SMS counters. DBHelper combines the single-column reads and updates into
 * read-modify-write steps.
 */
package com.vallerex.brokerapp.overlaycard.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface LeadDao {

    @Query("SELECT * FROM leads_table WHERE lead_demand_user_id = :leadDemandUserId")
    LeadEntity getLeadEntityFromUserPhoneId(String leadDemandUserId);

    /**
     * Same query as the lookup above; both return null when no row matches.
     */
    @Query("SELECT * FROM leads_table WHERE lead_demand_user_id = :leadUuid")
    LeadEntity getLeadEntity(String leadUuid);

    /**
     * REPLACE overwrites the row whose key conflicts instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LeadEntity lead);

    @Query("DELETE FROM leads_table")
    void deleleAll();

    /**
     * Ids and share time are written in one statement, so they change together; an unknown lead id
     * updates no rows.
     */
    @Query("UPDATE leads_table SET shared_property_ids_buy = :listingIds , last_shared_time_buy = :shareTime WHERE lead_demand_user_id = :leadUuid")
    void updateSharedPropertyIdsBuy(String listingIds, String leadUuid, Long shareTime);

    @Query("UPDATE leads_table SET shared_property_ids_rent = :listingIds , last_shared_time_rent = :shareTime WHERE lead_demand_user_id = :leadUuid")
    void updateSharedPropertyIdsRent(String listingIds, String leadUuid, Long shareTime);

    /**
     * Returns null both when no row matches and when the column is null.
     */
    @Query("SELECT shared_property_ids_rent FROM leads_table WHERE lead_demand_user_id = :leadUuid")
    String getSharedPropertiesRent(String leadUuid);

    @Query("SELECT shared_property_ids_buy FROM leads_table WHERE lead_demand_user_id = :leadUuid")
    String getSharedPropertiesBuy(String leadUuid);

    /**
     * The missed-call SMS count is stored in the missed_call_count column.
     */
    @Query("UPDATE leads_table SET missed_call_count = :count WHERE lead_demand_user_id = :leadSharedId")
    void updateMissedCallSmsCount(Integer count, String leadSharedId);

    @Query("UPDATE leads_table SET matching_properties_sms_count = :count WHERE lead_demand_user_id = :leadSharedId")
    void updateMatchingPropertiesSmsCount(Integer count, String leadSharedId);
}
