/*
 * Room type converters that store a list of strings as one JSON array string and parse it back,
 * both through Gson.
 */
package com.vallerex.brokerapp.overlaycard.room;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class Converters {

    @TypeConverter
    public static List<String> fromString(String value) {
        // The anonymous TypeToken subclass keeps the generic List<String> type that erasure would
        // drop.
        Type listType = new TypeToken<List<String>>() {}
                .getType();
        return new Gson().fromJson(value, listType);
    }

    @TypeConverter
    public static String fromList(List<String> list) {
        return new Gson().toJson(list);
    }
}
