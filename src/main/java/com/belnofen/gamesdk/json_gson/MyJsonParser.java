/*
 * Implements the app's JsonParser on a single Gson instance that is built once in a static block
 * and shared by every parser object. Errors never reach the caller: reading returns null and
 * writing returns an empty object string, and both log the failure.
 */
package com.belnofen.gamesdk.json_gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

import app.json.JsonParser;
import logging.Logger;

/**
 * Json解析器
 *
 */
public class MyJsonParser implements JsonParser {

    /**
     * Public, static and not final, so other code can use it directly; each parse reads it at call
     * time.
     */
    public static Gson gson; //解析对象

    static {

        // Each listed number type is written through NumberTypeAdapter as a plain JSON number; the
        // adapter only serializes, so reading these types uses Gson's default handling.
        GsonBuilder  gsonBuilder = new GsonBuilder()

                .registerTypeAdapter(Double.class, new MyJsonParser.NumberTypeAdapter())

                .registerTypeAdapter(Float.class, new MyJsonParser.NumberTypeAdapter())

                .registerTypeAdapter(Integer.class, new MyJsonParser.NumberTypeAdapter())

                .registerTypeAdapter(Long.class, new MyJsonParser.NumberTypeAdapter())

                .registerTypeAdapter(Short.class, new MyJsonParser.NumberTypeAdapter())

                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return false;
                    }
                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        // Field and Method values are skipped wherever they appear, so reflection
                        // objects held by a serialized object are left out instead of being
                        // walked.
                        return (clazz == Field.class) ||
                                (clazz == Method.class);
                    }

                });

        // HTML characters are written unescaped, NaN and infinities are allowed instead of
        // throwing, and transient and static fields are left out.
        gson = gsonBuilder.disableHtmlEscaping()
                .serializeSpecialFloatingPointValues()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
                .create();
    }

    @Override
    public <T> T fromJson(String str, Class<T> clazz) {
        try {
            return gson.fromJson(str, clazz);
        } catch (Exception e) {
            // Logs the whole input string on failure, then falls through to return null.
            Logger.error("My_JsonParser", "parsejson:" + str + " fail", e);
        }
        return null;
    }

    @Override
    public JsonObject parseJson(String jsonStr) {
        // Bad input gives null, as with fromJson.
        return fromJson(jsonStr, JsonObject.class);
    }

    @Override
    public String toJson(Object object) {
        try {
            return gson.toJson(object);
        } catch (Throwable e) {
            Logger.error("My_JsonParser", "to Json:%s", e, object);
        }
        // Throwable is caught, so Errors such as stack overflow from deep nesting also end in {}.
        return "{}";
    }

    public static class NumberTypeAdapter implements JsonSerializer<Number> {

        /**
         * Private, so only this class's own static block creates instances.
         */
        private NumberTypeAdapter(){

        }

        @Override
        public JsonElement serialize(Number src, Type typeOfSrc, JsonSerializationContext context) {
            // JsonPrimitive keeps the Number itself, so the output is its numeric text.
            return new JsonPrimitive(src);
        }
    }
}
