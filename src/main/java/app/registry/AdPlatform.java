/*
 * An ad platform module: registerPlatform puts its factory into AdapterRegistry.factories.
 */
package app.registry;

public abstract class AdPlatform {
  public abstract void registerPlatform();
}
