/*
 * Shared numeric and mapping constants for notifications, time spans, furnishing types and
 * event-name translation.
 */
package com.vallerex.brokerapp.util;

import java.util.HashMap;

public class Constants {
    public static final Integer ENGAGEMENT_NOTIFICATION_ID = 123456;
    public static final Integer MISSED_CALL_NOTIFICATION_ID = 1234567;

    /**
     * 262800 minutes is 182.5 days of 1440 minutes each, which is half of a 365-day year.
     */
    public static final Integer MIN_IN_SIX_MONTHS = 262800;
    public static final Integer MILLIS_IN_ONE_MIN = 1000 * 60;
    /**
     * 24*60*60*30 = 2,592,000 seconds, counting a month as 30 days.
     */
    public static final Long SECONDS_IN_ONE_MONTH = (long) (24*60*60*30);
    public static final Long SECONDS_IN_THREE_MONTHS = (SECONDS_IN_ONE_MONTH*3l);
    /**
     * Hour bounds for engagement notifications: isValidTime accepts hours 11 to 19, because the
     * upper bound of 20 is exclusive.
     */
    public static final Integer LOWER_VALID_TIME_NOTIFICATION = 11;
    public static final Integer UPPER_VALID_TIME_NOTIFICATION = 20;
    public static final Integer TWO_DAYS_IN_HOUR = 48;
    public static final Integer FIVE_DAYS_IN_HOUR = 120;
    public static final Integer SEVEN_DAYS_IN_HOUR = 168;
    public static final Integer KEY_FULLY_FURNISH = 1;
    public static final Integer KEY_SEMI_FURNISH = 2;
    public static final Integer KEY_UNFURNISHED= 3;

    /**
     * Maps the furnishing keys 1 to 3 to their display text.
     */
    public static final HashMap<Integer, String> FURNISH_TYPE_MAP = new HashMap<Integer, String>() {{
        put(KEY_FULLY_FURNISH, "Fully Furnished");
        put(KEY_SEMI_FURNISH, "Semi Furnished");
        put(KEY_UNFURNISHED, "Unfurnished");
    }};

    public static final Integer DEFAULT_VALUE_INT = -1;


    /**
     * Maps internal event keys to the event names they are reported under.
     */
    public static final HashMap<String, String> FB_EVENTS_MAP = new HashMap<String, String>() {{
        put("listing_started", "fb_mobile_search"); // Listing Started
        put("submitted_basic_det", "Subscribe");
        put("submitted_address", "fb_mobile_achievement_unlocked");
        put("submitted_photos", "StartTrial");  // Photos Added
        put("listing_created", "SubmitApplication");
    }};
}
