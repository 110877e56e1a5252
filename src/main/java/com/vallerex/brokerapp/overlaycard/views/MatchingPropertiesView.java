/*
 * Renders the matching-properties card as a LinearLayout that inflates its own layout. It fills
 * the lead's icon, name and a message giving the number of matching property ids. It then routes
 * the cross, view-and-share, SMS and WhatsApp buttons to the callback. Each action button first
 * passes the lead data to the callback and then removes the card through the same path as the
 * cross button.
 */
package com.vallerex.brokerapp.overlaycard.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallerex.android.agent.R;
import com.vallerex.brokerapp.notification.NotificationHelper;
import com.vallerex.brokerapp.overlaycard.callback.MatchingPropertiesCallback;
import com.vallerex.brokerapp.overlaycard.room.LeadEntity;

import java.util.List;

public class MatchingPropertiesView extends LinearLayout implements View.OnClickListener {

    private Context context;
    /**
     * Only its size is read here, for the message count. The list itself is handed unchanged to
     * the SMS and WhatsApp callbacks.
     */
    private List<Integer> matchingProperties;
    private LeadEntity leadEntity;
    private MatchingPropertiesCallback callback;

    private ImageView image;
    private TextView name;
    private TextView message;
    private View cross;
    private View viewShare;
    private View sms;
    private View whatsapp;

    public MatchingPropertiesView(LeadEntity leadEntity, List<Integer> matchingProperties, Context context, MatchingPropertiesCallback callback) {
        super(context);
        this.leadEntity = leadEntity;
        this.matchingProperties = matchingProperties;
        this.context = context;
        this.callback = callback;
        // The layout is built during construction, so the lead, list and callback must be assigned
        // before init() runs.
        init();
    }

    public void init() {

        // The layout is inflated into this view itself, which is why the findViewById calls below
        // search this LinearLayout.
        inflate(context, R.layout.matching_property, this);

        image = findViewById(R.id.image);
        name = findViewById(R.id.name);
        message = findViewById(R.id.message);
        viewShare = findViewById(R.id.view_share);
        sms = findViewById(R.id.sms);
        whatsapp = findViewById(R.id.whatsapp);
        cross = findViewById(R.id.matching_properties_cross_button);

        setImage(image);
        setName(name);
        setMessage(message);
        cross.setOnClickListener(this);
        viewShare.setOnClickListener(this);
        sms.setOnClickListener(this);
        whatsapp.setOnClickListener(this);
    }

    private void setImage(ImageView image) {
        // The lead id must parse as a long, because the icon is chosen from it; a non-numeric id
        // throws NumberFormatException.
        int resId = NotificationHelper.getIconId(Long.parseLong(leadEntity.getId()));
        image.setImageDrawable(context.getResources().getDrawable(resId));
    }

    private void setMessage(TextView message) {
        String userName = leadEntity.getName();
        // Falls back to the id and adds a possessive, so an unnamed lead with id "42" reads
        // "42's".
        userName = TextUtils.isEmpty(userName) ? leadEntity.getId() : userName;
        userName = userName + "'s";
        // The count phrase is wrapped in <b> tags so Html.fromHtml renders it bold. For example,
        // three matches bold the second string formatted with 3.
        String messageHtml = context.getResources().getString(R.string.matching_property_matching_1) + "<b> " + context.getResources().getString(
                R.string.matching_property_matching_2, matchingProperties.size()) + "</b> " + context.getResources().getString(
                R.string.matching_property_matching_3, userName);
        message.setText(Html.fromHtml(messageHtml));
    }

    private void setName(TextView name) {
        if (TextUtils.isEmpty(leadEntity.getName())) {
            name.setText(leadEntity.getId());
        } else {
            name.setText(leadEntity.getName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.matching_properties_cross_button:
                onCrossButtonClick();
                break;

            case R.id.view_share:
                onViewAndShareClick();
                break;

            case R.id.sms:
                onSmsButtonClick();
                break;

            case R.id.whatsapp:
                onWhatsAppButtonClick();
        }
    }

    private void onCrossButtonClick() {
        callback.removeMatchingPropertiesCard();
    }

    private void onViewAndShareClick() {
        if (callback != null) {
            // The share action receives only the demand user id and service group, not the
            // property list.
            callback.onViewAndShareButtonClick(leadEntity.getLeadDemandUserId(), leadEntity.getServiceTypeGroup());
            onCrossButtonClick();
        }
    }

    private void onSmsButtonClick() {
        if (callback != null) {
            callback.onSmsButtonClick(leadEntity, matchingProperties);
            onCrossButtonClick();
        }
    }

    private void onWhatsAppButtonClick() {
        if (callback != null) {
            callback.onWhatsappButtonClick(leadEntity, matchingProperties);
            onCrossButtonClick();
        }
    }
}
