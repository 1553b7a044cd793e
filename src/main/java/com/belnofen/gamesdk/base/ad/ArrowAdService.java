/*
 * Loads and shows interstitial and rewarded ads for an ad unit through the AdCacheService found in
 * ServiceLocator, and reports each step. loadAd fills the cache, while hasAd and getCacheStatus
 * query it. showAd takes a cached ad or, when auto-load is allowed, loads one and then shows it
 * through showLoadedAd. A random request id made per showAd call ties together every AdEventLogger
 * event for that attempt, from ad_reach to close. After an ad closes, the same unit is reloaded so
 * the next show can find it in the cache.
 */
package com.belnofen.gamesdk.base.ad;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;

import adcache.AdCacheService;
import adcore.AdInfo;
import adcore.InterstitialAd;
import adcore.RewardVideoAd;
import adevents.AdEventLogger;
import adload.AdLoadListener;
import analytics.EventTracker;
import app.errors.ErrorCodes;
import app.analytics.FacebookLogEventService;
import logging.Logger;
import app.services.ServiceLocator;
import text.LogBuilder;
import tracking.AdEventTracker;

public class ArrowAdService {

    private static final String TAG = "BusiAdService";

    public ArrowAdService() {

    }

    /**
     * load ad (insert or video)
     */
    public void loadAd(Activity activity, String adUnitId, IAdLoadCallback loadCallback) {
        Logger.log(TAG, LogBuilder.begin("loadAd,thread:")
                .append(Thread.currentThread().getName())
                .toString());
        // Passes a null Bundle and a one-shot listener, so the caller's callback gets at most one
        // onAdLoaded, and errors reported after a successful load are dropped.
        ServiceLocator.getService(AdCacheService.class).loadAd(activity, adUnitId, null, new AdLoadListener() {

            // Each loadAd call builds its own listener, so this guard covers only the callbacks of
            // this one load.
            public boolean loaded = false;

            @Override
            public void onAdLoaded() {
                Logger.log(TAG, "onAdLoaded");
                if (loaded) {
                    return;
                }
                loaded = true;
                if (loadCallback != null) {
                    loadCallback.onAdLoaded();
                }
            }

            @Override
            public void onAdLoadError(int error, String message) {
                Logger.log(TAG, "onAdLoadError,code:%s,msg:%s", error, message);
                // Errors never set the flag, so several errors can each reach the callback as long
                // as no load has succeeded yet.
                if (loaded) {
                    return;
                }
                if (loadCallback != null) {
                    loadCallback.onAdLoadError(error, message);
                }
            }
        });
    }

    /**
     * has ad to show (insert or video)
     */
    public boolean hasAd(String adUnitId) {
        // Returns false when no AdCacheService is registered; otherwise it returns the cache's
        // answer unchanged.
        AdCacheService adCacheService = ServiceLocator.getService(AdCacheService.class);
        if (adCacheService != null) {
            Boolean hasAds = adCacheService.isAdReady(adUnitId);
            Logger.log(TAG, "hasAd,has:" + hasAds);
            return hasAds;
        }
        Logger.log(TAG, "hasAd,has:false");
        return false;
    }

    /**
     * get cache status (no_cache,has_cache)
     */
    public String getCacheStatus(String adUnitId) {
        // Same lookup as hasAd, mapped to a string: has_cache only when a registered cache reports
        // an ad, and no_cache in every other case, including a missing service.
        AdCacheService adCacheService = ServiceLocator.getService(AdCacheService.class);
        if (adCacheService != null) {
            if (adCacheService.isAdReady(adUnitId)) {
                Logger.log(TAG, "getCacheStatus,has:true");
                return "has_cache";
            }
            Logger.log(TAG, "getCacheStatus,has:false");
            return "no_cache";
        }
        Logger.log(TAG, "getCacheStatus,has:false");
        return "no_cache";
    }

    /**
     * show ad  (insert or video)
     */
    public void showAd(Activity activity, String adUnitId, IAdShowCallback showCallback, boolean isAutoLoad) {
        // A fresh id for each show attempt; it goes into every event logged for this attempt,
        // including those from the auto-load listener and the ad listeners, so they can be
        // grouped.
        String reqId = UUID.randomUUID().toString();
        // ad_reach is logged before any cache lookup, so it counts every show attempt, including
        // the ones that fail.
        AdEventLogger.INSTANCE.logAdEventWithDetails(reqId, "ad_reach", null, adUnitId, isAutoLoad, null, "");
        // Unlike hasAd, this path requires a registered AdCacheService.
        AdInfo cachedAd = ServiceLocator.getService(AdCacheService.class).getCachedAd(activity, adUnitId);
        if (cachedAd == null) {
            // With auto-load, an empty cache starts a load and the ad is shown when it finishes.
            // Without it, the failure is reported at once.
            if (isAutoLoad) {
                ServiceLocator.getService(AdCacheService.class).loadAd(activity, adUnitId, null, new AdLoadListener() {
                    // Keeps a second onAdLoaded from the same load from showing the ad twice; it
                    // is set after showLoadedAd returns.
                    public boolean hasShown = false;

                    @Override
                    public void onAdLoaded() {
                        if (hasShown) {
                            Logger.log(TAG, LogBuilder.begin("hasShow ,not go on\uff0cthread:")
                                    .append(Thread.currentThread().getName())
                                    .toString());
                            return;
                        }
                        Logger.log(TAG, LogBuilder.begin("load end\uff0cshow start,thread:")
                                .append(Thread.currentThread().getName())
                                .toString());
                        // Passes a null ad so showLoadedAd takes the freshly loaded one from the
                        // cache; true marks the events as belonging to an auto-loaded show.
                        showLoadedAd(null, activity, adUnitId, true, reqId, showCallback);
                        hasShown = true;
                    }

                    @Override
                    public void onAdLoadError(int error, String message) {
                        // An error after the ad was already shown is ignored, as in loadAd.
                        if (hasShown) {
                            return;
                        }
                        // A failed load here reaches the caller as a show error with the loader's
                        // own code and message, and is logged as ad_get_fail with isLoadAds true.
                        AdEventLogger.INSTANCE.logAdEventWithDetails(reqId, "ad_get_fail", null, adUnitId, true, error, message);
                        if (showCallback != null) {
                            showCallback.onShowError(error, message);
                        }
                    }
                });
            } else {
                // The logged event takes its code and message from ErrorCodes entry 1, while the
                // caller always receives 1001 and "no ad to show".
                AdEventLogger.INSTANCE.logAdEventWithDetails(reqId, "ad_get_fail", null, adUnitId, false, ErrorCodes.errorCode(1), ErrorCodes.errorMessage(1));
                if (showCallback != null) {
                    showCallback.onShowError(1001, "no ad to show");
                }
            }
        } else {
            // Cache hit: the ad is shown directly with isLoadAds false, because no load was
            // needed.
            showLoadedAd(cachedAd, activity, adUnitId, false, reqId, showCallback);
        }
    }

    /**
     * Shows an interstitial or rewarded ad, taking it from the cache when ad is null. Any other
     * AdInfo type, or no ad at all, is logged as ad_get_fail and reported to the caller as error
     * 1001. isLoadAds is passed into every event so reports can tell auto-loaded shows from cached
     * ones.
     */
    public void showLoadedAd(AdInfo ad, Activity activity, String adUnitId, Boolean isLoadAds, String reqId, IAdShowCallback showCallback) {
        if (ad == null) {
            ad = ServiceLocator.getService(AdCacheService.class).getCachedAd(activity, adUnitId);
        }
        if (ad != null) {
            // Both branches log ad_get_suc before calling show, so a later show_error for the same
            // request id still follows a success event.
            if (ad instanceof InterstitialAd) {
                // 插屏
                AdEventLogger.INSTANCE.logAdEvent(reqId, "ad_get_suc", ad, adUnitId, isLoadAds);
                ((InterstitialAd) ad).show(activity, new InterstitialAd.AdListener() {
                    @Override
                    public void onAdClose(AdInfo ad) {
                        if (showCallback != null) {
                            showCallback.onAdClose(new ArrowAd(ad));
                        }
                        AdEventLogger.INSTANCE.logAdEvent(reqId, "ad_close", ad, adUnitId, isLoadAds);
                        // The reload after close refills the cache for this unit, using an empty
                        // Bundle and no listener, so nobody is told the result.
                        ServiceLocator.getService(AdCacheService.class).loadAd(activity, adUnitId, new Bundle(), null);
                    }

                    @Override
                    public void onAdShow(AdInfo ad) {
                        if (showCallback != null) {
                            showCallback.onAdShow(new ArrowAd(ad));
                        }
                        // Facebook + Adjust 广告收益
                        HashMap<String, String> eventValue = new HashMap<>();
                        // Only non-empty fields are sent, and currency is always USD. For example,
                        // an ad with revenue "0.01", format "inter" and empty platform and
                        // sub-platform sends {revenue=0.01, currency=USD, format=inter}.
                        if (!TextUtils.isEmpty(ad.revenue)) {
                            eventValue.put("revenue", ad.revenue);
                        }
                        eventValue.put("currency", "USD");
                        if (!TextUtils.isEmpty(ad.format)) {
                            eventValue.put("format", ad.format);
                        }
                        if (!TextUtils.isEmpty(ad.platform)) {
                            eventValue.put("platform", ad.platform);
                        }
                        if (!TextUtils.isEmpty(ad.getSubPlatform())) {
                            eventValue.put("sub_platform", ad.getSubPlatform());
                        }
                        // One map feeds four revenue events across three backends; the rewarded
                        // branch below sends none of them, only the ad_show log.
                        AdEventTracker.INSTANCE.trackEvent("ad_impression", eventValue);
                        EventTracker.INSTANCE.trackEvent("ad_show_revenue", eventValue);
                        FacebookLogEventService.INSTANCE.logEvent("ad_show_suc", eventValue);
                        FacebookLogEventService.INSTANCE.logEvent("AdImpression", eventValue);
                        AdEventLogger.INSTANCE.logAdEvent(reqId, "ad_show", ad, adUnitId, isLoadAds);
                    }

                    @Override
                    public void onAdClick(AdInfo ad) {
                        if (showCallback != null) {
                            showCallback.onAdClick(new ArrowAd(ad));
                        }
                        AdEventLogger.INSTANCE.logAdEvent(reqId, "ad_click", ad, adUnitId, isLoadAds);
                    }

                    @Override
                    public void onShowError(AdInfo ad, int code, String msg) {
                        if (showCallback != null) {
                            showCallback.onShowError(code, msg);
                        }
                        // The caller hears about the error before it is logged; no reload is
                        // started here, unlike after a close.
                        AdEventLogger.INSTANCE.logAdEventWithDetails(reqId, "show_error", ad, adUnitId, isLoadAds, code, msg);
                    }
                });
            } else if (ad instanceof RewardVideoAd) {
                // 激励
                AdEventLogger.INSTANCE.logAdEvent(reqId, "ad_get_suc", ad, adUnitId, isLoadAds);
                Logger.log(TAG, "call show");
                ((RewardVideoAd) ad).show(activity, new RewardVideoAd.AdListener() {

                    @Override
                    public void onAdClose(AdInfo ad) {
                        if (showCallback != null) {
                            showCallback.onAdClose(new ArrowAd(ad));
                        }
                        Logger.log(TAG, "onAdClose,ad:%s", ad);
                        AdEventLogger.INSTANCE.logAdEvent(reqId, "ad_close", ad, adUnitId, isLoadAds);
                        // Rewarded ads reload the unit after close in the same way interstitials
                        // do.
                        ServiceLocator.getService(AdCacheService.class).loadAd(activity, adUnitId, new Bundle(), null);
                    }

                    @Override
                    public void onAdShow(AdInfo ad) {
                        if (showCallback != null) {
                            showCallback.onAdShow(new ArrowAd(ad));
                        }
                        Logger.log(TAG, "onAdShow,ad:%s", ad);
                        AdEventLogger.INSTANCE.logAdEvent(reqId, "ad_show", ad, adUnitId, isLoadAds);
                    }

                    @Override
                    public void onAdClick(AdInfo ad) {
                        if (showCallback != null) {
                            showCallback.onAdClick(new ArrowAd(ad));
                        }
                        Logger.log(TAG, "onAdClick,ad:%s", ad);
                        AdEventLogger.INSTANCE.logAdEvent(reqId, "ad_click", ad, adUnitId, isLoadAds);
                    }

                    @Override
                    public void onRewarded(AdInfo ad) {
                        if (showCallback != null) {
                            showCallback.onRewarded(new ArrowAd(ad));
                        }
                        Logger.log(TAG, "onRewarded,ad:%s", ad);
                        // ad_reward is logged apart from ad_close, so an ad closed without a
                        // reward leaves no ad_reward event for its request id.
                        AdEventLogger.INSTANCE.logAdEvent(reqId, "ad_reward", ad, adUnitId, isLoadAds);
                    }

                    @Override
                    public void onShowError(AdInfo ad, int code, String msg) {
                        if (showCallback != null) {
                            showCallback.onShowError(code, msg);
                        }
                        Logger.log(TAG, "onShowError,ad:%s", ad);
                        AdEventLogger.INSTANCE.logAdEventWithDetails(reqId, "show_error", ad, adUnitId, isLoadAds, code, msg);
                    }
                });
            } else {
                // An AdInfo that is neither interstitial nor rewarded is logged with ErrorCodes
                // entry 3, and the caller gets 1001 with "ad format error".
                AdEventLogger.INSTANCE.logAdEventWithDetails(reqId, "ad_get_fail", ad, adUnitId, isLoadAds, ErrorCodes.errorCode(3), ErrorCodes.errorMessage(3));
                if (showCallback != null) {
                    showCallback.onShowError(1001, "ad format error");
                }
            }
        } else {
            // Reached when the cache is empty even after the auto-load path's onAdLoaded, or when
            // a null ad meets an empty cache; logged with ErrorCodes entry 2.
            AdEventLogger.INSTANCE.logAdEventWithDetails(reqId, "ad_get_fail", ad, adUnitId, isLoadAds, ErrorCodes.errorCode(2), ErrorCodes.errorMessage(2));
            if (showCallback != null) {
                showCallback.onShowError(1001, "no ad to show");
            }
        }
    }
}
