/*
 * Builds the caller card shown for a lead during a call and handles its dismiss button. The
 * constructor stores the lead, context, callback and call direction, and getCallerCardLayout()
 * inflates the layout and fills each text field from the lead through the private setters. Each
 * setter leaves its view's text as inflated when the lead lacks the data. Tapping the cross sends
 * a "caller_card"/"dismissed" analytics event tagged with the call direction and then asks the
 * callback to remove the card.
 */
package com.vallerex.brokerapp.overlaycard.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallerex.android.agent.R;
import com.vallerex.brokerapp.MainApplication;
import com.vallerex.brokerapp.notification.NotificationHelper;
import com.vallerex.brokerapp.overlaycard.callback.CallerCardCallback;
import com.vallerex.brokerapp.overlaycard.room.LeadEntity;
import com.vallerex.brokerapp.storage.PerferenceUtils;
import com.vallerex.brokerapp.util.AnalyticsHelper;
import com.vallerex.brokerapp.util.ApartmentTypeRequest;
import com.vallerex.brokerapp.util.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallerIdView implements View.OnClickListener {
    private LeadEntity leadEntity;
    private Context context;
    private CallerCardCallback callback;
    /**
     * Used only to label the analytics event as "incoming" or "outgoing"; it does not change what
     * the card shows.
     */
    private boolean isIncomingCall;

    public CallerIdView(LeadEntity leadEntity, Context context, CallerCardCallback callback, boolean isIncomingCall) {
        this.leadEntity = leadEntity;
        this.context = context;
        this.callback = callback;
        this.isIncomingCall = isIncomingCall;
    }

    /**
     * Call this once per card: each call inflates a new view and registers this object as its
     * cross-button listener.
     */
    public View getCallerCardLayout() {
        // No parent is passed, so the caller decides where the returned view is attached and which
        // layout params it gets.
        View view = LayoutInflater.from(context).inflate(R.layout.caller_card, null, false);
        ViewHolder viewHolder = new ViewHolder(view);
        setName(viewHolder.callerName);
        setService(viewHolder.callerService);
        setLocalityAddress(viewHolder.callerLocality);
        setCallerConfig(viewHolder.callerConfig);
        setCallerPrice(viewHolder.callerPrice);
        setFurnishType(viewHolder.callerFurnish);
        viewHolder.callerCrossButton.setOnClickListener(this);
        return view;
    }



    private void setFurnishType(TextView furnishType) {
        // The text is set only for a non-null id that is not the default sentinel. An id missing
        // from FURNISH_TYPE_MAP gives a null lookup and is passed to setText as is.
        if(leadEntity.getFurnishTypeId() != null && Constants.DEFAULT_VALUE_INT != (leadEntity.getFurnishTypeId())) {
            furnishType.setText(Constants.FURNISH_TYPE_MAP.get(leadEntity.getFurnishTypeId()));
        }
    }


    private void setCallerPrice(TextView price) {
        // Each bound is rounded to a whole number before formatting, and an empty bound becomes 0.
        // For example, min "2500000.6" and max "" pass 2500001 and 0. A non-empty value that is
        // not numeric makes parseDouble throw NumberFormatException, which is not caught here.
        price.setText(NotificationHelper.getStringForPriceRange( !TextUtils.isEmpty(leadEntity.getAggMinPrice()) ? Math.round(Double.parseDouble(leadEntity.getAggMinPrice())) : 0, !TextUtils.isEmpty(leadEntity.getAggMaxPrice())? Math.round(Double.parseDouble(leadEntity.getAggMaxPrice())):0, true));

    }

    private void setCallerConfig(TextView config) {
        if(leadEntity.getAggApartmentTypeIds() != null && leadEntity.getAggApartmentTypeIds().size() > 0) {
            // Skipped for a null or empty id list. An empty resolved string also leaves the view
            // unchanged.
            String apartmentType = ApartmentTypeRequest.getInstance(context).getApartmentTypeString(leadEntity.getAggApartmentTypeIds());
            if(!TextUtils.isEmpty(apartmentType)) {
                config.setText(apartmentType);
            }
        }
    }


    private void setService(TextView service) {
        String serviceLabel = null;
        if (!TextUtils.isEmpty(leadEntity.getServiceTypeGroup())) {
            // Only the exact value "rent" gives "Rent". Any other non-empty group, in any case, is
            // labelled "Buy".
            if ("rent".equals(leadEntity.getServiceTypeGroup())) {
                serviceLabel = "Rent";
            } else {
                serviceLabel = "Buy";
            }
            service.setText(context.getResources().getString(R.string.caller_card_service, serviceLabel));
        }
    }

    private void setName(TextView name) {
        if (TextUtils.isEmpty(leadEntity.getName())) {
            // Falls back to the lead id when the name is null or empty.
            name.setText(leadEntity.getId());
        } else {
            name.setText(leadEntity.getName());
        }
    }

    private void setLocalityAddress(TextView localityAddress) {
        String address = null;
        String locality = null;
        // The building name wins over the project name, and the project name is used only when
        // there is no building.
        if (!TextUtils.isEmpty(leadEntity.getBuildingName())) {
            address = leadEntity.getBuildingName();
        } else if (!TextUtils.isEmpty(leadEntity.getProjectName())) {
            address = leadEntity.getProjectName();
        }

        if (!TextUtils.isEmpty(leadEntity.getLocalityName())) {
            locality = leadEntity.getLocalityName();
        }

        // Examples: building "Sea View" with locality "Andheri" gives "Sea View, Andheri". No
        // building or project gives "Andheri" alone. No locality keeps the building alone. When
        // all are empty, address stays null and the view shows no text.
        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(locality)) {
            address = address + ", " + locality;
        } else if (TextUtils.isEmpty(address)) {
            address = locality;
        }

        localityAddress.setText(address);
    }

    private class ViewHolder {
        TextView callerName;
        TextView callerService;
        View callerCrossButton;
        TextView callerLocality;
        TextView callerConfig;
        TextView callerPrice;
        TextView callerFurnish;
        public ViewHolder(View itemView) {
            callerName = itemView.findViewById(R.id.caller_name);
            callerService = itemView.findViewById(R.id.caller_service);
            callerCrossButton = itemView.findViewById(R.id.caller_cross_button);
            callerLocality = itemView.findViewById(R.id.caller_locality);
            callerConfig  = itemView.findViewById(R.id.caller_config);
            callerPrice  = itemView.findViewById(R.id.caller_price);
            callerFurnish = itemView.findViewById(R.id.caller_furnish);
        }
    }

    private void sendAnalyticsEvent(String category, String action) {
        String leadService = null;
        // Unlike setService, an empty or null service group is still reported, as "Buy".
        if ("rent".equals(leadEntity.getServiceTypeGroup())) {
            leadService = "Rent";
        } else {
            leadService = "Buy";
        }
        // Read through the application context, so it does not depend on the card's context. A
        // missing "customer_type" preference is sent as null.
        String profileType = PerferenceUtils.getPreferenceValue(MainApplication.getContext(),
                "customer_type", null);
        String callStatus = isIncomingCall ? "incoming" : "outgoing";
        Map<String, String> map = new HashMap<>();
        map.put("lead_service", leadService);
        map.put("lead_id", leadEntity.getId());
        map.put("profile_type", profileType);
        map.put("call_status", callStatus);
        new AnalyticsHelper().setCategory(category).setAction(action).setLabel(map).sendEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the cross button is handled; clicks from any other view id do nothing.
            case R.id.caller_cross_button:
                sendAnalyticsEvent("caller_card", "dismissed");
                callback.removeCallerCard();
        }
    }
}
