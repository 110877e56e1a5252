/*
 * Wraps an array of lead details, which getLeads returns as stored.
 */
package com.vallerex.brokerapp.overlaycard.model.LeadDetails;

public class LeadDetailsModel {
    private LeadDetail[] leads;

    public LeadDetail[] getLeads() {
        return leads;
    }
}
