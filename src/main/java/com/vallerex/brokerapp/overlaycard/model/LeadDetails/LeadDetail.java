/*
 * Holds one lead detail's creation time and property id, exposed through read-only getters.
 */
package com.vallerex.brokerapp.overlaycard.model.LeadDetails;

public class LeadDetail {
    private String created_at;
    private Integer property_id;

    public String getCreatedAt() {
        return created_at;
    }
    public Integer getPropertyId() {
        return property_id;
    }
}
