/*
 * Told once a service that was asked for before its creator was registered becomes available.
 */
package app.services;

public interface ServiceCallback<T extends Service> {
  void onServiceAvailable(T service);
}
