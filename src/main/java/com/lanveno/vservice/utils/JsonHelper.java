/*
 * Wraps one shared Gson instance with HTML escaping turned off, so characters such as < and = are
 * written literally. fromJson logs syntax and I/O errors and returns null instead of throwing.
 */
package com.lanveno.vservice.utils;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class JsonHelper {
    
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    
    
    public static Object fromJson(String json, Class<?> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException ex) {
            LogUtil2.logException("JsonHelper", ex);
        } catch (JsonIOException ex) {
            LogUtil2.logException("JsonHelper", ex);
        }
        return null;
    }
    
    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
