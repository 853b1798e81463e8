/*
 * Converts between JSON text and Java objects through one shared Gson instance, which Gson allows
 * to be used across threads.
 */
package com.dalvinor.android.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON to beans and back with Gson: each JSON key fills the field of the same name. Text that is
 * not valid JSON for the type gives null.
 */
public class GB_JsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T getBean(String json, Class<T> clazz) {
        try {
            // Any RuntimeException from Gson, such as a JsonSyntaxException, becomes null; a null
            // or empty json string also gives null.
            return gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The list returned is a modifiable ArrayList.
     */
    public static <T> List<T> getBeanList(String json, Class<T> clazz) {
        try {
            // TypeToken.getParameterized builds the type List<clazz> at runtime, which a class
            // literal alone cannot express.
            return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
