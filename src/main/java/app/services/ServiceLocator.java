/*
 * Static access point to the ServiceManager published by ServiceBootstrap.
 */
package app.services;

import app.servicemanager.ServiceBootstrap;
import app.servicemanager.ServiceManager;

public class ServiceLocator {

  public static ServiceHolder holder;

  public static void setHolder(ServiceHolder holder) {
    ServiceLocator.holder = holder;
  }

  public static ServiceProvider getServiceManager() {
    // This throws until a holder is set, and the holder must be a ServiceBootstrap.Holder or the
    // cast below fails.
    if (holder == null) {
      throw new RuntimeException();
    }
    return ((ServiceBootstrap.Holder) holder).outer.manager;
  }

  /**
   * Delegates to ServiceManager.getService, so a class with no holder throws when debuggable and
   * gives null otherwise.
   */
  public static <T extends Service> T getService(Class<T> clazz) {
    ServiceProvider manager = getServiceManager();
    if (manager != null) {
      return ((ServiceManager) manager).getService(clazz);
    }
    return null;
  }

  public interface ServiceHolder {}
}
