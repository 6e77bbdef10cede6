/*
 * Room type converters that store List<String> and List<Integer> columns as JSON array text
 * through Gson, so [3, 7] becomes "[3,7]" and back. A null or empty list is stored as null, and
 * null or empty text reads back as null, so an empty list comes back as null. Lists read back come
 * from Arrays.asList and cannot change size.
 */
package com.alrara.sksportal.database;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

class LCConverters {
    @TypeConverter
    public static String fromStrListToString(List<String> data) {
        if (data == null || data.size() == 0)
            return null;
        return new Gson().toJson(data);
    }

    @TypeConverter
    public static List<String> fromStringToStrList(String data) {
        if (TextUtils.isEmpty(data))
            return null;
        return Arrays.asList(new Gson().fromJson(data, String[].class));
    }

    @TypeConverter
    public static String fromIntListToString(List<Integer> data) {
        if (data == null || data.size() == 0)
            return null;
        return new Gson().toJson(data);
    }

    @TypeConverter
    public static List<Integer> fromStringToIntList(String data) {
        if (TextUtils.isEmpty(data))
            return null;
        return Arrays.asList(new Gson().fromJson(data, Integer[].class));
    }
}
