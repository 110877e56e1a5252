package com.vallerex.brokerapp.util;

import java.util.List;

/**
 * Holds a lead-demand user id, a service string and the ids of matching properties that have been
 * shared, all set once through the constructor.
 */
public class MatchingPropertiesData {

    private String leadDemandUserId;
    private String service;
    private List<Integer> sharedMatchingProperties;

    public MatchingPropertiesData(String leadDemandUserId, String service, List<Integer> sharedMatchingProperties) {
        this.leadDemandUserId = leadDemandUserId;
        this.service = service;
        this.sharedMatchingProperties = sharedMatchingProperties;
    }
}
