/*
 * Holds a missed-call count and a list of called buyer ids in memory. noOfBuyersCalled is
 * recomputed from the list's size after every push or clear. Nothing in this class reads or writes
 * SharedPreferences.
 */
package com.vallerex.brokerapp.storage;

import java.util.ArrayList;
import java.util.List;

public class MissedCallNotificationsSharedPreferences {


    private Integer noOfMissedCalls = 0, noOfBuyersCalled = 0;
    private List<String> idsOfBuyersCalled = new ArrayList<>();

    public Integer getNoOfMissedCalls() {
        return noOfMissedCalls;
    }

    public List<String> getIdsOfBuyersCalled() {
        return idsOfBuyersCalled;
    }

    public Integer getNoOfBuyersCalled() {
        return noOfBuyersCalled;
    }

    /**
     * Takes no argument because the count is derived from the list. getIdsOfBuyersCalled returns
     * the live list, so an add made through it leaves the count stale until this runs.
     */
    public void setNoOfBuyersCalled() {
        this.noOfBuyersCalled = idsOfBuyersCalled.size();
    }

    public void setNoOfMissedCalls(Integer noOfMissedCalls) {
        this.noOfMissedCalls = noOfMissedCalls;
    }

    public void pushIdsOfBuyersCalled(String buyerId){
        idsOfBuyersCalled.add(buyerId);
        setNoOfBuyersCalled();
    }
    public void clearIdsOfBuyersCalled(){
        idsOfBuyersCalled.clear();
        setNoOfBuyersCalled();
    }


}
