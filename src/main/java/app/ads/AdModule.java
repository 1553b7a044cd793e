/*
 * Sets up ads for the app: it registers adapter modules, starts platform initialisation through an
 * AdService, and registers that same service as the AdCacheService creator. Preloading of the
 * reward and interstitial formats is tried from several triggers (config ready, first activity
 * frame, network change, return from background), and every try goes through preloadAds, which
 * gives up unless network, config and a stored activity are all available.
 */
package app.ads;

import ad.service.AdListener;
import ad.service.AdService;
import android.app.Activity;
import app.ad.data.AdConfig;
import app.ad.data.AdConfigCallback;
import adcache.AdCacheService;
import logging.Logger;
import module.BaseModule;
import network.HttpClient;
import app.registry.AdPlatform;
import app.registry.AdapterRegistry;
import app.runtime.AppRuntime;
import app.services.ServiceLocator;
import ads.applovin.AppLovinAdModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class AdModule extends BaseModule {
  /** The registry callback AdModule installs; platform modules read it back as this type. */
  public interface ManagerCallback extends AdapterRegistry.Callback {}

  public WeakReference<Activity> activityRef = null;
  public AdService manager = new AdService();
  public List<String> initedPlatforms = new ArrayList<>();
  /**
   * Each callback replaces initedPlatforms rather than appending to it: per-platform events copy
   * the ready list, and the final event copies the inited list.
   */
  public AdListener platformListener = new AdListener() {
    @Override
    public void onPlatformInited(String key, List<String> ready) {
      Logger.info("Ad_Module", "on one platform inited:%s, list:%s", key, ready);
      initedPlatforms.clear();
      initedPlatforms.addAll(ready);
    }

    @Override
    public void onAllPlatformsInited(List<String> inited, List<String> failed, List<String> ready) {
      Logger.info("Ad_Module", "on one platform inited:%s, fail:%s", inited.toString(), failed.toString());
      initedPlatforms.clear();
      initedPlatforms.addAll(inited);
    }
  };

  public AdModule() {
    Logger.info("Ad_Module", "init!");
    // This runs before the creator is registered, and ServiceLocator throws unless
    // ServiceBootstrap was built first.
    initialize();
    ServiceLocator.getServiceManager()
        .registerCreator(AdCacheService.class, (context, manager) -> {
          // Any lookup of AdCacheService is answered with this module's own AdService instance.
          return this.manager;
        });
  }

public final void registerAdapters(){
  ArrayList<AppLovinAdModule> modules = CollectionsKt.arrayListOf(new AppLovinAdModule());
  modules.forEach(AdPlatform::registerPlatform);
}

  public final void initialize() {
    AdapterRegistry.callback = new ManagerCallback() {

    };
    // Adapters are registered before initPlatforms is first called.
    registerAdapters();

    manager.initPlatforms(AppRuntime.sApplicationContext, platformListener);
    manager.listenMediationUpdates();

    // Without valid placements, preloading waits for the config listener, which repeats platform
    // init and then preloads; onError leaves both undone.
    if (!AdConfig.INSTANCE.hasValidPlacements()) {
      AdConfig.INSTANCE.registerListener(new AdConfigCallback() {
        @Override
        public void onConfigReady() {
          manager.initPlatforms(AppRuntime.sApplicationContext, platformListener);
          Logger.info("Ad_Module", "on config ready!");
          preloadAds();
        }

        @Override
        public void onError() {

        }
      });
    } else {
      Logger.info("Ad_Module", "config is ready!");
      preloadAds();
    }
  }

  public final void preloadAds() {
      Logger.info("Ad_Module", "preloadAds");
      // Each guard logs and returns; all four must pass, and in this class activityRef is set only
      // by onFirstActivityFrame, so nothing loads before the first frame.
      if (!HttpClient.isNetworkConnected()) {
        Logger.info("Ad_Module", "preloadAds, Net not connect");
        return;
    }

    if (AdConfig.INSTANCE.isAdDisabled()) {
        Logger.info("Ad_Module", "preloadAds, ad block");
        return;
    }

    if (!AdConfig.INSTANCE.hasValidPlacements()) {
        Logger.info("Ad_Module", "preloadAds, is valid");
        return;
    }

    if (activityRef == null) {
        Logger.info("Ad_Module", "preloadAds, activityWeakReference == null");
        return;
    }

    Activity activity = activityRef.get();
    Logger.info("Ad_Module", "preloadAds, real start");

    List<String> preloadFormats = CollectionsKt.arrayListOf("reward", "interstitial");
    if(preloadFormats.isEmpty()) return ;
    preloadFormats.forEach(
            format -> manager.loadAd(activity, format, null, null)
    );
  }

  @Override
  public void onNetworkChanged(boolean isAvailable, int type) {
    // The callback arguments are ignored; connectivity is checked again through HttpClient, and
    // only a connected result re-runs platform init and preloading.
    if (HttpClient.isNetworkConnected()) {
        manager.initPlatforms(AppRuntime.sApplicationContext, platformListener);
        preloadAds();
    }
}


  @Override
  public void onAppForeground(Activity activity) {
    Logger.info("Ad_Module", "on app foreground:%s!", activity);
    // lastBackgroundTime stays 0 until a background event, so a foreground with no background
    // before it skips preloading; the reset to 0 means the next foreground needs a fresh
    // background.
    if (lastBackgroundTime > 0) {
      preloadAds();
    }
    lastBackgroundTime = 0L;
  }

  /**
   * Static, so it is shared by all AdModule instances.
   */
  public static long lastBackgroundTime = 0L;

  @Override
  public void onAppBackground(Activity activity) {
    Logger.info("Ad_Module", "on app to background:%s!", activity);
    lastBackgroundTime = System.currentTimeMillis();
  }

  @Override
  public void onFirstActivityFrame(Activity activity) {
    Logger.info("Ad_Module", "on afterFirstActivityFirstFrame:%s!", activity);
    activityRef = new WeakReference<>(activity);
    preloadAds();
  }
}
