/*
 * Callback for the matching-properties card: it removes the card and handles its WhatsApp, SMS and
 * view-and-share buttons, using the lead and the selected listing ids.
 */
package com.vallerex.brokerapp.overlaycard.callback;

import com.vallerex.brokerapp.overlaycard.room.LeadEntity;

import java.util.List;

public interface MatchingPropertiesCallback {
    void removeMatchingPropertiesCard();
    void onWhatsappButtonClick(LeadEntity leadEntity, List<Integer> listingsIdList);
    void onSmsButtonClick(LeadEntity leadEntity, List<Integer> listingsIdList);
    void onViewAndShareButtonClick(String leadId, String serviceTypeGroup);
}
