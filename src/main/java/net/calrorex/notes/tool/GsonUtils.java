/*
 * Parses a JSON array string into a list of objects of a given class with Gson, and always returns
 * a list.
 */
package net.calrorex.notes.tool;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson helpers for the backup files.
 */
public class GsonUtils {

    /**
     * Reads a JSON array into a list of the given class. Never null: empty for null or bad input.
     */
    public static <T> List<T> parseJsonArray(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) {
            return list;
        }
        // Any failure empties the list: a malformed string, a top-level value that is not an
        // array, or one element Gson cannot map. The result is therefore all the elements or none.
        try {
            Gson gson = new Gson();
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
            list.clear();
        }
        return list;
    }
}
