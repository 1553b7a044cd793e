/*
 * One part of the SDK that AppLifecycleTracker builds at start and tells of the app's life.
 * init runs once per module: it calls onInit and then afterAppCreate; a second call only logs.
 * Coming to the foreground or going to the background also reaches onStateChanged.
 */
package module;

import android.app.Activity;

import logging.Logger;

public abstract class BaseModule {
  private boolean inited = false;

  public final void init() {
    if (inited) {
      Logger.log("BaseModule", "has init, not again: " + getClass().getSimpleName());
      return;
    }
    inited = true;
    onInit();
    afterAppCreate();
  }

  public void onInit() {}

  public void afterAppCreate() {}

  public void onActivityCreated(Activity activity, String from) {}

  public void onResume(Activity activity) {}

  public void onFirstActivityFrame(Activity activity) {}

  public void onAppForeground(Activity activity) {
    onStateChanged(true, 0);
  }

  public void onAppBackground(Activity activity) {
    onStateChanged(false, 0);
  }

  public void onStateChanged(boolean active, int state) {}

  public void onNetworkChanged(boolean connected, int type) {}
}
