/*
 * User flat data: last status update time, buy and rent flags, and flat details.
 */
package com.vallerex.brokerapp.overlaycard.model.Listings;

public class UserFlats {

    private Long uf_final_status_updated_at;
    private Boolean is_buy;
    private Boolean is_rent;
    private UserFlatDetails user_flat_details;

    public Long getStatusUpdatedAt(){
        return uf_final_status_updated_at;
    }

    /**
     * Buy takes precedence: with both flags true it returns Buy, with only rent true it returns
     * Rent, and with neither it returns an empty string.
     */
    public String getService(){
        if(is_buy) return "Buy";
        if(is_rent) return "Rent";
        return "";
    }

    public UserFlatDetails getUserFlatDetails(){
        return user_flat_details;
    }
}
