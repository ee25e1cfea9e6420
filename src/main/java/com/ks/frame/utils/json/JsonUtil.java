/*
 * Converts between objects and JSON through one shared Gson instance built once in a static block.
 * Dates are written and parsed as "yyyy-MM-dd HH:mm:ss". Each method only forwards to Gson with a
 * Class or Type describing the target.
 */
package com.ks.frame.utils.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class JsonUtil {

    private static Gson gson = null;
    static{
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }

    public static String toJson(Object value){
        if(gson == null) return null;
        return gson.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> classOfT){
        if(gson == null) return null;
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT){
        if(gson == null) return null;
        return gson.fromJson(json, typeOfT);
    }

    public static <T> Map<String, T> toMap(String json){
        if(gson == null) return null;
        // T is erased at runtime, so Gson reads values as plain Objects. Numbers arrive as Double
        // and nested objects as maps rather than as instances of T.
        return gson.fromJson(json, new TypeToken<Map<String, T>>(){}.getType());
    }

    public static <T> List<T> toList(String json, Class<T> cls){
        if(gson == null) return null;
        // cls sets the element type, so elements come back as instances of cls.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }

    public static <T> List<Map<String, T>> toMapList(String json){
        if(gson == null) return null;
        // As with toMap, T is erased, so map values come back with Gson's default types.
        return gson.fromJson(json, new TypeToken<List<Map<String, T>>>(){}.getType());
    }
}
