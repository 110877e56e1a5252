/*
 * Static helpers shared across the app: an MD5 hex digest, a short price label in crore, lakh or
 * thousand units, epoch-second cutoffs 30 and 90 days back, a 10% price margin, conversion between
 * comma-separated strings and lists, and a copy of an Android Bundle into a React Native
 * WritableMap with every value as a string. None keeps state.
 */
package com.vallerex.brokerapp.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.vallerex.brokerapp.model.Price;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

public class Util {

    public static final String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            // getBytes uses the platform default charset, so for non-ASCII input the hash depends
            // on it.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns the signed byte into 0..255, e.g. byte -1 becomes "ff";
                // the loop pads single digits, so 10 becomes "0a", giving 32 hex characters in
                // all.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            Log.e(e.toString(), "Exception while creating md5");

        }
        return "";
    }

    public static Price formatPrice(double price) {
        Price reformatPrice = new Price();
        DecimalFormat decimalFormat = new DecimalFormat("#.#");

        // Each branch divides by its unit and keeps at most one decimal, e.g. 25,000,000 gives 2.5
        // Cr and 150,000 gives 1.5 L; below 1000 the Price is returned as constructed.
        if (price >= 10000000) {
            reformatPrice.value = decimalFormat.format(price / 10000000);
            reformatPrice.suffix = "Cr";
        } else if (price < 10000000 && price >= 100000) {
            reformatPrice.value = decimalFormat.format(price / 100000);
            reformatPrice.suffix = "L";
        } else if (price < 100000 && price >= 1000) {
            reformatPrice.value = decimalFormat.format(price / 1000);
            reformatPrice.suffix = "K";
        }

        return reformatPrice;
    }

    public static long get30DaysBeforeTimeInSeconds(){
        Calendar calendar = Calendar.getInstance();
        // Subtracts days from now in the local calendar and truncates milliseconds to whole
        // seconds.
        calendar.add(Calendar.DAY_OF_MONTH,-30);
        return calendar.getTimeInMillis()/1000;
    }

    public static long get3MonthsBeforeTimeInSeconds(){
        Calendar calendar = Calendar.getInstance();
        // Three months is taken as exactly 90 days, not calendar months.
        calendar.add(Calendar.DAY_OF_MONTH,-90);
        return calendar.getTimeInMillis()/1000;
    }

    public static Double get10Percent(Integer price){
        return price*(0.1);
    }

    public static List<String> covertCommaSeparatedStringToList(String commaSeparatedString){
        if(commaSeparatedString==null || commaSeparatedString.equals("")){
            return new ArrayList<>();
        }
        // The regex also trims spaces around each comma; Arrays.asList yields a fixed-size list,
        // so callers can't add or remove items.
        return Arrays.asList(commaSeparatedString.split("\\s*,\\s*"));
    }

    public static String convertListToCommaSeparatedString(List<String> list) {
        if(list==null || list.size()==0){
            return  "";
        }
        // Inverse of the split above but without spaces: ["12", "34"] gives "12,34".
        return TextUtils.join(",", list);
    }


    public static WritableMap bundleToWritableMap(Bundle bundle){
        WritableMap writableMap = new WritableNativeMap();
        Set<String> keys = bundle.keySet();
        for (String key:keys){
            try {
                // A null value makes toString throw; the exception is logged to Crashlytics and
                // that key is left out of the map.
                writableMap.putString(key,bundle.get(key).toString());
            }catch (Exception e){
                Crashlytics.logException(e);
            }
        }
        return writableMap;
    }

}
