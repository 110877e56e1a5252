/*
 * Holds only the locality name for a lead's polygon.
 */
package com.vallerex.brokerapp.overlaycard.model.Leads;

public class PolygonUuid {
    private String locality_name;

    public String getLocalityName() {
        return locality_name;
    }
}
