/*
 * Creates the ServiceManager with the application context and itself as setup, then publishes a
 * Holder so ServiceLocator can reach that manager; it must exist before any ServiceLocator lookup.
 */
package app.servicemanager;

import module.BaseModule;
import app.runtime.AppRuntime;
import app.services.ServiceLocator;

public class ServiceBootstrap extends BaseModule implements ServiceSetup {

  public ServiceManager manager;

  public ServiceBootstrap() {
    manager = new ServiceManager();
    manager.init(AppRuntime.sApplicationContext, this);
    ServiceLocator.setHolder(new Holder());
  }

  public class Holder implements ServiceLocator.ServiceHolder {
    public final ServiceBootstrap outer = ServiceBootstrap.this;
  }
}
