/*
 * One listing with its id, apartment type, locality, status and user flats, of which only the
 * first is exposed.
 */
package com.vallerex.brokerapp.overlaycard.model.Listings;

public class Listing {
    private UserFlats[] user_flats;
    private Integer id;
    private Integer apartment_type_id;
    private String locality_uuid;
    private String status;

    public Integer getId() {
        return id;
    }

    public Integer getApartmentTypeId() {
        return apartment_type_id;
    }

    public String getLocalityUuid() {
        return locality_uuid;
    }

    /**
     * Returns user_flats[0], or null when the array is missing or empty or its first entry is
     * null.
     */
    public UserFlats getUserFlats() {
        if(user_flats != null && user_flats.length > 0 && user_flats[0] != null){
            return user_flats[0];
        }
        return null;
    }

    public String getStatus() {
        return status;
    }
}
