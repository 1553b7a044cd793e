/*
 * Service lookup contract whose Creator builds a service from a Context and a provider.
 */
package app.services;

import android.content.Context;

public interface ServiceProvider {
  <T extends Service> void registerCreator(Class<T> clazz, Creator<T> creator);

  @FunctionalInterface
  public interface Creator<T> {
    T create(Context context, ServiceProvider serviceProvider);
  }
}
