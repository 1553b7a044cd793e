/*
 * Lazily builds and caches one service per class from registered creators, and hands newly
 * available services to waiting callbacks on the main thread. Lookups lock on the requested Class
 * object, so different classes resolve in parallel while each class is created by one caller at a
 * time.
 */
package app.servicemanager;

import android.content.Context;

import logging.Logger;
import app.runtime.AppRuntime;
import app.services.Service;
import app.services.ServiceCallback;
import app.services.ServiceProvider;
import threading.MainThreadPoster;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager implements ServiceProvider {
  public static final String TAG = "ServiceM";
  public Context context;
  public ServiceSetup setup;
  /**
   * Class of the most recent failed lookup; it lets getService retry a missing class once instead
   * of recursing without end.
   */
  public volatile Class lastMissing;

  public final ConcurrentHashMap<Class<?>, ServiceProvider.Creator<?>> creators =
      new ConcurrentHashMap<>();
  public final ConcurrentHashMap<Class<?>, Service> services = new ConcurrentHashMap<>();
  public final Object lock = new Object();

  public void init(Context context, ServiceSetup setup) {
    this.context = context;
    this.setup = setup;
  }

  public final HashMap<Class<? extends Service>, List<ServiceCallback<Service>>>
      pendingCallbacks = new HashMap<>();

  /**
   * Resolves the service once, posts each waiting callback to the main thread with it, then clears
   * the list so those callbacks fire only once.
   */
  public final <T extends Service> void notifyPending(Class<T> clazz) {
    synchronized (pendingCallbacks) {
      if (pendingCallbacks.isEmpty()) {
        return;
      }
      List<ServiceCallback<Service>> list = pendingCallbacks.get(clazz);
      if (list == null || list.isEmpty()) {
        return;
      }
      Service service = getService(clazz);
      for (ServiceCallback<Service> callback : list) {
        MainThreadPoster.post(() -> callback.onServiceAvailable(service));
      }
      list.clear();
    }
  }

  public <T extends Service> T getService(Class<T> clazz) {
    boolean shouldRetry;
    synchronized (clazz) {
      if (services.containsKey(clazz)) {
        Service service = services.get(clazz);
        if (service != null) {
          return (T) service;
        }
      }
      Creator<?> creator = null;
      synchronized (creators) {
        creator = creators.get(clazz);
      }
      if (creator != null) {
        // The result is cached, so later calls never reach the creator; a null result makes
        // ConcurrentHashMap.put throw.
        T service = (T) creator.create(context, this);
        services.put(clazz, service);
        lastMissing = null;
        return service;
      } else {
        RuntimeException error = new RuntimeException(String.format("%s no creator ", clazz));
        Logger.error(TAG, error);
        if (AppRuntime.sIsDebuggable) {
          // runtime, debuggable
          throw error;
        }
      }
    }
    synchronized (lock) {
      // Example: X has no creator in a release build. The first pass sets lastMissing to X and
      // recurses; the inner pass finds lastMissing equal to X, logs and returns null; the outer
      // pass logs again and returns null.
      if (lastMissing != clazz) {
        lastMissing = clazz;
        shouldRetry = true;
        ServiceSetup setup = this.setup;
        if (setup != null) {
          Logger.info(TAG, "no service:%s", clazz.toString());
        }
      } else {
        shouldRetry = false;
      }
    }
    T service = null;
    if (shouldRetry) {
      service = getService(clazz);
    }
    if (service == null) {
      if (AppRuntime.sIsDebuggable) {
        // runtime, debuggable
        throw new RuntimeException(clazz.toString());
      } else {
        // runtime, normal
        Logger.error(TAG, "no creator: %s", clazz);
      }
    }
    return service;
  }

  public <T extends Service> void registerCreator(Class<T> clazz, Creator<T> creator) {
    synchronized (creators) {
      // Replacing a creator does not evict an instance already cached; notifyPending then serves
      // callbacks waiting on this class.
      creators.put(clazz, creator);
    }
    notifyPending(clazz);
  }
}
