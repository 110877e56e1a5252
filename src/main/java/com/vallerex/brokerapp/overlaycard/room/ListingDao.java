/*
 * Room data-access interface for the listing table. It inserts rows (replacing any that clash),
 * updates whole rows, clears the table and reads it back. Matching listings are found in two
 * steps: getListingId filters rows down to ids, and getPropertiesDataFromIds then loads the full
 * rows for those ids that also have a given status.
 */
package com.vallerex.brokerapp.overlaycard.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ListingDao {

    /**
     * REPLACE means inserting a row whose primary key already exists overwrites that row instead
     * of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ListingEntity listingEntity);

    @Update
    void updateApartmentTypeId(ListingEntity listingEntity);

    @Query("DELETE FROM listing")
    void deleleAll();

    @Query("SELECT * FROM listing")
    List<ListingEntity> getListingData();

    /**
     * A row passes the price test when its range overlaps the band: minSellRent <= maxPrice and
     * maxSellRent >= minPrice.
     */
    @Query("SELECT id FROM listing WHERE serviceType = :serviceType AND furnishTypeId = :furnishingTypeId AND apartmentTypeId IN (:apartmentTypeId) AND city = :city AND locality = :localityName AND (minSellRent <= :maxPrice AND  maxSellRent >= :minPrice) " )
    List<Integer> getListingId(String serviceType, Long furnishingTypeId, String city, String localityName, Integer apartmentTypeId, Double minPrice, Double maxPrice);

    /**
     * Room expands idList into one placeholder per element, so an empty list matches no rows.
     */
    @Query("SELECT * FROM listing WHERE id IN (:idList) AND status = :listingType")
    List<ListingEntity> getPropertiesDataFromIds(List<Integer> idList, String listingType);


}
