/*
 * Wraps the listing page found under hits.
 */
package com.vallerex.brokerapp.overlaycard.model.Listings;

public class ListingsModel {
    private ListingModel hits;

    public ListingModel getHits() {
        return hits;
    }
}
