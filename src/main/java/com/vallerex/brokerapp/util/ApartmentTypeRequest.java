/*
 * Turns lists of apartment-type ids into one display title such as "1 RK, 2, 3 BHK". A singleton
 * loads the bundled "apartmentType.json" asset once into a static list of groups, each with its
 * own id, label, name and the apartment-type ids it covers. Both title methods map each input id
 * to its group or groups and collect labels: group 1 becomes an RK part, group 54 contributes its
 * name, and the other groups are joined with commas and get a " BHK" suffix. getGroupIDFromId
 * looks up the group that covers a single id.
 */
package com.vallerex.brokerapp.util;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApartmentTypeRequest {
    private Context context;
    /**
     * Parsed groups from the asset, shared by all callers; it stays null until init parses
     * successfully.
     */
    private static List<BedroomFields> apartmentMappedArray;
    private static ApartmentTypeRequest apartmentType;

    private ApartmentTypeRequest(Context context) {
        this.context = context;
    }

    /**
     * Builds the instance and parses the asset on the first call; later calls return it unchanged
     * and ignore their context. The title methods read the static list, so this must be called
     * before them.
     */
    public static ApartmentTypeRequest getInstance(Context context){
        if (apartmentType == null) {
            apartmentType = new ApartmentTypeRequest(context);
            apartmentType.init();
        }
            return apartmentType;
    }

    private static class BedroomFields {
        int id;
        String label;
        String name;
        ArrayList<Integer> mapped_ids = new ArrayList<>();

        /*Apartment type ids in mapped_ids belong to the group id.
        RK is group id 1*/
    }

    /**
     * Reads the whole asset as UTF-8; returns null if opening or reading fails, after logging the
     * exception to Crashlytics.
     */
    private String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = context.getAssets().open("apartmentType.json");
            // The buffer is sized from available() and filled with a single read() call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            Crashlytics.logException(ex);
            return null;
        }
        return json;
    }

    /**
     * A JSONException partway through leaves the list holding only the groups parsed before the
     * bad entry.
     */
    private void init() {
        if (apartmentMappedArray == null) {
            try {
                JSONArray array = new JSONArray(loadJSONFromAsset());
                apartmentMappedArray = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    BedroomFields bedroomFields = new BedroomFields();

                    bedroomFields.id = jsonObject.getInt("id");

                    bedroomFields.label = jsonObject.getString("label");
                    bedroomFields.name = jsonObject.getString("name");

                    JSONArray mapped_ids = jsonObject.getJSONArray("mapped_ids");
                    int mapped_idsLength = mapped_ids.length();
                    for (int j = 0; j < mapped_idsLength; j++) {
                        // The cast requires each mapped id in the JSON to be a plain integer.
                        bedroomFields.mapped_ids.add((Integer) mapped_ids.get(j));
                    }

                    apartmentMappedArray.add(bedroomFields);

                }
            } catch ( JSONException e) {
                Crashlytics.logException(e);
            }
        }

    }

    //This function is used for setting and formatting the string title.
    public String getApartmentType(JSONArray apartment_type_list) throws JSONException {
        String finalBedroomTitle = "";
        String apartmentTypes = "";
        // Group ids already written to the title, so each group's label appears at most once.
        ArrayList unique_appartment_ids = new ArrayList();
        for (int i = 0; i < apartment_type_list.length(); i++) {
            //Loop each fields
            for (BedroomFields bedroomFields : apartmentMappedArray) {
                int item = apartment_type_list.getInt(i);
                if (bedroomFields != null && bedroomFields.mapped_ids !=null &&  bedroomFields.mapped_ids.contains(item)) {

                    int key = bedroomFields.id;  // mapped_ids belongs to id
                    // Group 1 goes into the RK part of the title, the first time only; a repeat
                    // falls through to the later branches, which skip it because 1 is already
                    // recorded.
                    if (!unique_appartment_ids.contains(1) && key == 1) { //Separately handling the RK as BHK format
                        unique_appartment_ids.add(key);
                        finalBedroomTitle += bedroomFields.label + " RK";
                    } else if (key == 54) { //Separately handling the studio apartment
                        finalBedroomTitle += bedroomFields.name;
                    } else if (apartmentTypes.isEmpty() && !unique_appartment_ids.contains(key)) { //FirstValue should not have comma before the value
                        unique_appartment_ids.add(key);
                        apartmentTypes += bedroomFields.label;
                    }else if (!unique_appartment_ids.contains(key)) { //Every unique number is added with a comma seperation
                        unique_appartment_ids.add(key);
                        apartmentTypes += ", " + bedroomFields.label;
                    }

                }
            }


        }
        // Joins the parts. With RK label "1" and BHK labels "2" and "3" the title is "1 RK, 2, 3
        // BHK"; with BHK labels only, "2, 3 BHK"; with neither, the RK or studio text stands alone
        // or the result is empty.
        if(finalBedroomTitle!="" && apartmentTypes!=""){
            finalBedroomTitle += ", " + apartmentTypes + " BHK";
        }else if(apartmentTypes!=""){ //If it has only BHK data and no RK,studio apartment data
            finalBedroomTitle += apartmentTypes + " BHK";
        }
        return finalBedroomTitle;
    }

    //This function is used for setting and formatting the string title.
    public String getApartmentTypeString(List<String> apartment_type_list) {
        String finalBedroomTitle = "";
        String apartmentTypes = "";
        ArrayList unique_appartment_ids = new ArrayList();
        for (int i = 0; i < apartment_type_list.size(); i++) {
            //Loop each fields
            for (BedroomFields bedroomFields : apartmentMappedArray) {
                int item = Integer.parseInt(apartment_type_list.get(i));
                if (bedroomFields != null && bedroomFields.mapped_ids !=null &&  bedroomFields.mapped_ids.contains(item)) {

                    int key = bedroomFields.id;  // mapped_ids belongs to id
                    if (!unique_appartment_ids.contains(1) && key == 1) { //Separately handling the RK as BHK format
                        unique_appartment_ids.add(key);
                        finalBedroomTitle += bedroomFields.label + " RK";
                    } else if (key == 54) { //Separately handling the studio apartment
                        finalBedroomTitle += bedroomFields.name;
                    } else if (apartmentTypes.isEmpty() && !unique_appartment_ids.contains(key)) { //FirstValue should not have comma before the value
                        unique_appartment_ids.add(key);
                        apartmentTypes += bedroomFields.label;
                    }else if (!unique_appartment_ids.contains(key)) { //Every unique number is added with a comma seperation
                        unique_appartment_ids.add(key);
                        apartmentTypes += ", " + bedroomFields.label;
                    }

                }
            }


        }
        if(finalBedroomTitle!="" && apartmentTypes!=""){
            finalBedroomTitle += ", " + apartmentTypes + " BHK";
        }else if(apartmentTypes!=""){ //If it has only BHK data and no RK,studio apartment data
            finalBedroomTitle += apartmentTypes + " BHK";
        }
        return finalBedroomTitle;
    }

    /**
     * Returns the id of the first group that lists the given id, or the given id itself when no
     * group lists it or the asset was not parsed.
     */
    public int getGroupIDFromId(int apartmentTypeID) {
        if (apartmentMappedArray != null) {
            for (BedroomFields bedroomFields : apartmentMappedArray) {
                if ((bedroomFields != null) && (bedroomFields.mapped_ids != null) && (bedroomFields.mapped_ids.contains(apartmentTypeID))) {
                    return bedroomFields.id;
                }
            }
        }
        return apartmentTypeID;
    }
}
