/*
 * Contract for parsing JSON to a tree, decoding it into a class, and encoding objects.
 */
package app.json;

import com.google.gson.JsonObject;

public interface JsonParser {

    JsonObject parseJson(String jsonData);

    <T> T fromJson(String jsonData, Class<T> classOfT);

    String toJson(Object src);
}
