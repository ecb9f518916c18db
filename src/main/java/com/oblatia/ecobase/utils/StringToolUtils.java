package com.oblatia.ecobase.utils;

import org.json.JSONArray;

import java.util.List;

/**
 * Small text helpers.
 */
public class StringToolUtils {

    /** True for null, "" and text of blanks only, and for the text "null". */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty() || "null".equalsIgnoreCase(text.trim());
    }

    public static JSONArray toJsonArray(List<String> items) {
        JSONArray array = new JSONArray();
        if (items != null) {
            for (String item : items) {
                array.put(item);
            }
        }
        return array;
    }
}
