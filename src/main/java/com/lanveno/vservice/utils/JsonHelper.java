package com.lanveno.vservice.utils;

import com.a.a.ab;
import com.a.a.ai;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class JsonHelper {
    
    private static final Gson gson = new GsonBuilder().a().create();
    
    
    /**
     * Returns null when either caught exception type is thrown; other exceptions propagate.
     */
    public static Object fromJson(String json, Class<?> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (ai ex) {
            LogUtil2.logException("JsonHelper", ex);
        } catch (ab ex) {
            LogUtil2.logException("JsonHelper", ex);
        }
        return null;
    }
    
    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
