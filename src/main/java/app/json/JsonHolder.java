/*
 * Static slot for the app-wide JsonParser; it is null until something assigns it. originalJsonObject
 * reads text through it as a JsonObject, giving an empty object when the text is not one.
 */
package app.json;

import com.google.gson.JsonObject;

public class JsonHolder {
  public static JsonParser parser;

  public static JsonObject originalJsonObject(String data) {
    JsonObject jsonObject = parser.parseJson(data);
    return jsonObject == null ? new JsonObject() : jsonObject;
  }
}
