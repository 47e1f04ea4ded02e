package com.evterel.component.network;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson helpers for JSON held in strings (settings, cached pay lists). Parsing never throws: bad
 * input gives null.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * Parses a JSON array into a mutable list, e.g. parseToList(json, SubSetting[].class). Null,
     * blank or malformed input gives null; null elements are left out.
     */
    public static <T> List<T> parseToList(String json, Class<T[]> arrayClass) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            T[] array = GSON.fromJson(json, arrayClass);
            if (array == null) {
                return null;
            }
            List<T> list = new ArrayList<>(array.length);
            for (T item : array) {
                if (item != null) {
                    list.add(item);
                }
            }
            return list;
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    /**
     * Parses a JSON object; null, blank or malformed input gives null.
     */
    public static <T> T parseJson(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    /**
     * The object as JSON; null gives "null".
     */
    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}
