/*
 * Holds an append-only list of MatchingPropertiesData that starts empty; pushData adds one entry
 * at the end.
 */
package com.vallerex.brokerapp.util;

import java.util.ArrayList;
import java.util.List;

public class MatchingPropertiesPreferences {

    private List<MatchingPropertiesData> data;

    public MatchingPropertiesPreferences(){
        data = new ArrayList<>();
    }

    public void pushData(MatchingPropertiesData datum){
        data.add(datum);
    }
}
