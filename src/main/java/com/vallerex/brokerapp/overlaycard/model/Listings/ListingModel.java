/*
 * One page of listings stored under properties, with a boxed has-next-page flag that is null when
 * unset.
 */
package com.vallerex.brokerapp.overlaycard.model.Listings;

public class ListingModel {
    private Listing[] properties;
    private Boolean has_next_page;
    public Listing[] getListings(){
        return properties;
    }
    public Boolean isNextPageAvailable(){
        return has_next_page;
    }
}
