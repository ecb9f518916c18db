/*
 * Thin wrappers that build a new default Gson on every call to parse JSON into a class or generic
 * Type, or to serialize an object.
 */
package com.velmefen.seeyou.ui.activity.community.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {

	public static <T> T fromJson3(String json, Class<T> classOfT) {
		return new Gson().fromJson(json, classOfT);
	}
    public static <T> T fromJsonType(String json, Type typeOfT) {
        return new Gson().fromJson(json, typeOfT);
    }
    public static String toJson3(Object src) {
        return new Gson().toJson(src);
    }

}
