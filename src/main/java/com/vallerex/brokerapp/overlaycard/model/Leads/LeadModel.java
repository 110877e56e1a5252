/*
 * One page of leads; isNextPageAvailable returns the boxed next-page flag, which is null if unset.
 */
package com.vallerex.brokerapp.overlaycard.model.Leads;

public class LeadModel {
    private Lead[] leads;
    private Boolean next_page_exist;

    public Lead[] getLeads() {
        return leads;
    }

    public Boolean isNextPageAvailable() {
        return next_page_exist;
    }
}
