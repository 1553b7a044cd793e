/*
 * Static slot for the app-wide JsonParser; it is null until something assigns it.
 */
package app.json;

public class JsonHolder {
  public static JsonParser parser;
}
