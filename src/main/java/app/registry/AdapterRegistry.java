/*
 * Global holder for a callback slot and for ad factories keyed by string.
 */
package app.registry;

import java.util.HashMap;

public class AdapterRegistry {
  public interface Callback{

  }

  public static Callback callback;
  public static HashMap<String, AdFactory> factories = new HashMap<>();
}
