/*
 * Service lookup contract whose Creator builds a service from a Context and a provider.
 */
package app.services;

import android.content.Context;

public interface ServiceProvider {
  @FunctionalInterface
  public interface Creator<T> {
    T create(Context context, ServiceProvider serviceProvider);
  }
}
