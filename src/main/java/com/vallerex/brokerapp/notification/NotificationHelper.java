/*
 * Formats the requirement JSON of a lead into a one-line summary for the notification, reads JSON
 * strings without nulls, and picks an avatar for a lead. getRequirement asks each formatter in
 * turn for the apartment type, area range, price range and building/locality text. It keeps only
 * the non-empty parts and joins them with "  |  ". The area and price formatters follow the same
 * rules: an equal min and max shows one value, and a missing or non-positive side is dropped.
 */
package com.vallerex.brokerapp.notification;

import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.vallerex.android.agent.R;
import com.vallerex.brokerapp.model.Price;
import com.vallerex.brokerapp.util.ApartmentTypeRequest;
import com.vallerex.brokerapp.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {

    /**
     * For example, (1000, 1500) gives "1000 - 1500 sq.ft", (800, 0) gives "800 sq.ft" and (1200,
     * 1200) gives "1200 sq.ft". If neither side is positive, for example (0, 0) or (-5, -1), the
     * result is "".
     */
    public static String getStringForAreaRange(int minArea, int maxArea) {
        String areaString = "";
        if (minArea == 0 && maxArea == 0) return areaString;
        if (minArea > 0 && maxArea > 0) {
            if (minArea == maxArea) {
                areaString = minArea + " sq.ft";
            } else {
                areaString = minArea + " - " + maxArea + " sq.ft";
            }
        } else if (minArea > 0) {
            areaString = minArea + " sq.ft";
        } else if (maxArea > 0) {
            areaString = maxArea + " sq.ft";
        }
        return areaString;
    }

    /**
     * project_name is used if present, otherwise building_name, and locality is appended after a
     * comma. For example, an empty project, building "Palm Court" and locality "Andheri" give
     * "Palm Court, Andheri". A locality alone is returned as is; with none of the three the result
     * is "".
     */
    public static String getStringForBuilding(JSONObject requirement) {
        String project = getString(requirement, "project_name");
        String buildingName = getString(requirement, "building_name");
        String locality = getString(requirement, "locality");
        if (project == null || TextUtils.isEmpty(project)) {
            if (buildingName != null && !TextUtils.isEmpty(buildingName)) {
                project = buildingName;
            } else {
                project = "";
            }
        }

        if (locality == null || TextUtils.isEmpty(locality)) {
            locality = "";
        }

        if (!TextUtils.isEmpty(project) && !TextUtils.isEmpty(locality)) {
            project = project + ", " + locality;
        } else if (TextUtils.isEmpty(project)) {
            project = locality;
        }

        return project;
    }

    /**
     * Each bound goes through Util.formatPrice, and its value and suffix are joined with a space.
     * A range becomes "min - max". Equal or one-sided bounds give a single entry, and two zeros
     * give "".
     */
    public static String getStringForPriceRange(long minPrice, long maxPrice, boolean hasSymbol) {
        if (0 == minPrice && 0 == maxPrice) return "";
        StringBuilder priceString = new StringBuilder();
        if (minPrice > 0 && maxPrice > 0) {
            Price min = Util.formatPrice(minPrice);
            Price max = Util.formatPrice(maxPrice);
            if (minPrice == maxPrice) {
                priceString.append(getPriceString(min, hasSymbol)).append(" ").append(min.suffix);
            } else {
                priceString.append(getPriceString(min, hasSymbol)).append(" ").append(min.suffix).append(" - ").append(getPriceString(max, hasSymbol)).append(" ").append(max.suffix);
            }
        } else if (maxPrice > 0) {
            Price max = Util.formatPrice(maxPrice);
            priceString.append(getPriceString(max, hasSymbol)).append(" ").append(max.suffix);
        } else if (minPrice > 0) {
            Price min = Util.formatPrice(minPrice);
            priceString.append(getPriceString(min, hasSymbol)).append(" ").append(min.suffix);
        }

        return priceString.toString();
    }

    /**
     * With hasSymbol the symbol literal is put directly before the value, without a space.
     */
    private static String getPriceString(Price price, boolean hasSymbol) {
        return hasSymbol ? "\u20b9" + price.value : price.value;
    }

    /**
     * Parts are added in a fixed order: apartment type, area, price, then building. For example,
     * area 1200/0, no prices and building "Palm Court" give "1200 sq.ft  |  Palm Court". If every
     * part is empty the result is "". A missing or non-array apartment_type_ids is skipped.
     */
    public static String getRequirement(Context context, JSONObject requirement) throws JSONException {
        List<String> requirementsList = new ArrayList<>();
        JSONArray typeArray = requirement.optJSONArray("apartment_type_ids");
        if (typeArray != null) {
            String buildingType = ApartmentTypeRequest.getInstance(context).getApartmentType(typeArray);
            if (!TextUtils.isEmpty(buildingType)) {
                requirementsList.add(buildingType);
            }
        }

        String areaString = NotificationHelper.getStringForAreaRange(requirement.optInt("min_area", 0), requirement.optInt("max_area", 0));
        if (!TextUtils.isEmpty(areaString)) {
            requirementsList.add(areaString);
        }

        // Prices are read as long, so values past the int range keep their amount.
        String priceString = NotificationHelper.getStringForPriceRange(requirement.optLong("min_price", 0), requirement.optLong("max_price", 0), false);
        if (!TextUtils.isEmpty(priceString)) {
            requirementsList.add(priceString);
        }

        String buildingString = NotificationHelper.getStringForBuilding(requirement);
        if (!TextUtils.isEmpty(buildingString)) {
            requirementsList.add(buildingString);
        }

        return TextUtils.join("  |  ", requirementsList);
    }

    /**
     * Lead ids above 0 cycle through the five avatars by id mod 5: for example, lead 42 gets index
     * 2, user_profile_2. Ids of 0 or below always get index 0, which also keeps the index from
     * going negative.
     */
    public static int getIconId(long leadId) {
        int[] icon = new int[]{
                R.drawable.user_profile_0,
                R.drawable.user_profile_1,
                R.drawable.user_profile_2,
                R.drawable.user_profile_3,
                R.drawable.user_profile_4
        };
        int iconindex = 0;
        if (leadId > 0) {
            iconindex = (int) (leadId % 5);
        }
        return icon[iconindex];
    }

    /**
     * Never returns null. An empty key, a null object, a missing key and a JSON null all give "",
     * which lets callers test the result with TextUtils.isEmpty alone. A read that still fails is
     * logged to Crashlytics and also gives "".
     */
    public static String getString(JSONObject jsonObject, String key) {
        if (TextUtils.isEmpty(key)) return "";
        if (jsonObject == null) return "";

        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            try {
                return jsonObject.getString(key);
            } catch (JSONException e) {
                Crashlytics.logException(e);
            }
        }

        return "";
    }
}
