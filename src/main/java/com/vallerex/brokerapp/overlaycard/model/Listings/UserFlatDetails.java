/*
 * Sale price and rent of a user flat, both boxed and null when absent.
 */
package com.vallerex.brokerapp.overlaycard.model.Listings;

public class UserFlatDetails {

    private Integer price;
    private Integer rent;

    public Integer getPrice() {
        return price;
    }

    public Integer getRent() {
        return rent;
    }
}
