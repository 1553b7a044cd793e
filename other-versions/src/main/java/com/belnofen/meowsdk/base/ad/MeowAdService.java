/*
 * Shows and preloads ads for a placement for outside callers, using the AdCacheService obtained
 * from ServiceLocator. showAd tags each attempt with a fresh request id, then either uses a cached
 * ad or, if asked, loads one and shows it. showReadyAd chooses the display path by the ad's
 * concrete type, forwards each listener event to the caller's IAdShowCallback as a MeowAd, and
 * logs the same event under the shared request id. When an ad closes, a new load starts for the
 * same placement so the next show can use the cache. loadAd, getCacheStatus and hasAd only query
 * or fill the cache.
 */
package com.belnofen.meowsdk.base.ad;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.UUID;

import adcache.AdCacheService;
import adload.AdLoadListener;
import admodel.AdInfo;
import admodel.InterstitialAd;
import admodel.RewardVideoAd;
import analytics.EventTracker;
import app.errors.ErrorCodes;
import app.analytics.FacebookLogEventService;
import logging.Logger;
import revenue.RevenueEventTracker;
import app.services.ServiceLocator;
import tracking.AdEventTracker;

/**
 * 广告服务
 * 对外提供的广告功能接口
 */
public class MeowAdService {



    /**
     * Log tag shared by every Logger call in this class.
     */
    private final static String tag = "BusiAdService";

    /**
     * 给外部调用，首先会 查询缓存广告并播放
     */
    public void showAd(@NonNull Activity activity,
                       @NonNull String placeId,
                       IAdShowCallback callback,
                       boolean isLoadReq) { // 非加载请求的广告位，没缓存时，不发起广告请求

        // A new random id for each showAd call; every tracking event of this attempt carries it,
        // including events from the load and show listeners, so they can be joined later.
        String reqId= UUID.randomUUID().toString();

        // Logged before any cache lookup, so every call is counted even if it fails; isLoadReq is
        // recorded so the two request modes can be told apart.
        AdEventTracker.INSTANCE.logAdEventWithDetails(reqId, "ad_reach", null, placeId, isLoadReq, null, "");

        AdCacheService adServer = ServiceLocator.getService(AdCacheService.class); // 广告服务

        AdInfo ad = adServer.getAd(activity, placeId); // 获取缓存的广告数据

        // Cache hit: the ad goes straight to showReadyAd with isNewLoad false, which marks it as
        // not loaded for this request.
        if (ad != null) {
            // 有广告缓存，直接显示
            showReadyAd(ad, activity, placeId, false,reqId, callback);
        } else {
            // With no cached ad, isLoadReq decides between loading now and failing at once.
            if (isLoadReq) {
                // The load listener does not receive the loaded ad, so on success showReadyAd is
                // called with null and takes the fresh ad from the cache itself.
                ServiceLocator.getService(AdCacheService.class).loadAd(activity, placeId, null,new AdLoadListener() {
                    // Stops a repeated onAdLoaded for this load from showing the ad a second time
                    // within the same showAd call.
                    boolean hasShow=false;
                    @Override
                    public void onAdLoaded() {
                        if(hasShow){
                            Logger.debug(tag, "hasShow ,not go on，thread:"+Thread.currentThread().getName());

                            return;
                        }
                        Logger.debug(tag, "load end，show start,thread:"+Thread.currentThread().getName());
                        // isNewLoad is true here so tracking can tell ads loaded on demand from
                        // cache hits.
                        showReadyAd(null, activity, placeId, true,reqId,callback);
                        hasShow=true;
                    }

                    @Override
                    public void onAdLoadError(int code, @Nullable String err) {

                        // A load failure goes to tracking and to the caller with the loader's own
                        // code and message, unchanged.
                        AdEventTracker.INSTANCE.logAdEventWithDetails(reqId, "ad_get_fail", null, placeId, true, code, err);
                        if (callback != null) {
                            callback.onShowError(code, err);
                        }
                    }
                });
            } else {

                // Non-loading mode with an empty cache: tracking records ErrorCodes entry 1, and
                // the caller receives the fixed code 1001.
                AdEventTracker.INSTANCE.logAdEventWithDetails(reqId, "ad_get_fail", null, placeId, false, ErrorCodes.errorCode(1), ErrorCodes.errorMessage(1));
                if (callback != null) {
                    callback.onShowError( 1001, "no ad to show");
                }
            }
        }

    }


    /**
     * 给外部调用，直接播放有缓存的广告位
     */
    public void showReadyAd(AdInfo ad,
                            @NonNull Activity activity,
                            @NonNull String placeId,
                            Boolean isNewLoad,
                            String reqId,
                            IAdShowCallback showCallback) {

        // A null ad means the current cache entry for placeId should be used, as after an
        // on-demand load; if the cache is still empty, the final else reports the failure.
        if (ad == null) {
            ad = ServiceLocator.getService(AdCacheService.class).getAd(activity, placeId);
        }

        if (ad != null) {
            // Only InterstitialAd and RewardVideoAd can be shown; any other AdInfo type falls
            // through to the format-error branch.
            if (ad instanceof InterstitialAd) {
                    // ad_get_suc is logged before show is called, so a later show_error for the
                    // same reqId still follows a recorded success.
                    AdEventTracker.INSTANCE.logAdEvent(reqId, "ad_get_suc", ad, placeId, isNewLoad);
                    ((InterstitialAd) ad).show(activity, new InterstitialAd.ShowListener() {

                        @Override
                        public void onAdShow(@NonNull AdInfo ad) {
                            if (showCallback != null) {
                                // Each listener event gives the caller a new MeowAd built around
                                // the AdInfo the listener reports, not the one passed in.
                                showCallback.onAdShow(new MeowAd(ad));
                            }

                            // 上报广告展示收益
                            HashMap<String, String> map = new HashMap<>();
                            // Only non-empty fields go into the map, so missing values are left
                            // out rather than sent as empty strings; currency is always USD.
                            if (!TextUtils.isEmpty(ad.revenue)) {
                                map.put("revenue", ad.revenue);
                            }
                            map.put("currency", "USD");
                            if (!TextUtils.isEmpty(ad.format)) {
                                map.put("format", ad.format);
                            }
                            if (!TextUtils.isEmpty(ad.platform)) {
                                map.put("platform", ad.platform);
                            }
                            if (!TextUtils.isEmpty(ad.subPlatform())) {
                                map.put("sub_platform", ad.subPlatform());
                            }
                            // The same map goes to four event sinks under different event names;
                            // only the interstitial path sends these revenue events, while the
                            // reward path logs ad_show alone.
                            EventTracker.INSTANCE.logEvent("ad_impression", map);
                            RevenueEventTracker.INSTANCE.logEvent("ad_show_revenue", map);
                            FacebookLogEventService facebookLogEventService = FacebookLogEventService.INSTANCE;
                            facebookLogEventService.logEvent("ad_show_suc", map);
                            facebookLogEventService.logEvent("AdImpression", map);
                            AdEventTracker.INSTANCE.logAdEvent(reqId, "ad_show", ad, placeId, isNewLoad);
                        }

                        @Override
                        public void onAdClose(@NonNull AdInfo ad) {
                            if (showCallback != null) {
                                showCallback.onAdClose(new MeowAd(ad));
                            }

                            AdEventTracker.INSTANCE.logAdEvent(reqId, "ad_close", ad, placeId, isNewLoad);

                            // The listener is null, so the result of this refill is reported to no
                            // one.
                            ServiceLocator.getService(AdCacheService.class).loadAd(activity,placeId,new Bundle(),null);//缓存一下广告
                        }

                        @Override
                        public void onShowError(@NonNull AdInfo ad, int errorCode, @Nullable String err) {

                            if (showCallback != null) {
                                // Show failures pass on the platform's own code, unlike the fixed
                                // 1001 used when no ad is available.
                                showCallback.onShowError(errorCode, err);
                            }

                            AdEventTracker.INSTANCE.logAdEventWithDetails(reqId, "show_error", ad, placeId, isNewLoad,errorCode, err);
                        }

                        @Override
                        public void onAdClick(@NonNull AdInfo ad) {
                            if (showCallback != null) {
                                showCallback.onAdClick(new MeowAd(ad));
                            }
                            AdEventTracker.INSTANCE.logAdEvent(reqId, "ad_click", ad, placeId, isNewLoad);
                        }


                    });
            } else if (ad instanceof RewardVideoAd) {
                    AdEventTracker.INSTANCE.logAdEvent(reqId, "ad_get_suc", ad, placeId, isNewLoad);
                    Logger.debug(tag, "call show");
                    ((RewardVideoAd) ad).show(activity, new RewardVideoAd.ShowListener() {

                        @Override
                        public void onAdShow(@NonNull AdInfo ad) {

                            if (showCallback != null) {
                                showCallback.onAdShow(new MeowAd(ad));
                            }

                            Logger.debug(tag, "onAdShow,ad:%s", ad);
                            AdEventTracker.INSTANCE.logAdEvent(reqId, "ad_show", ad, placeId, isNewLoad);
                        }

                        @Override
                        public void onAdClose(@NonNull AdInfo ad) {
                            if (showCallback != null) {
                                showCallback.onAdClose(new MeowAd(ad));
                            }

                            Logger.debug(tag, "onAdClose,ad:%s", ad);
                            AdEventTracker.INSTANCE.logAdEvent(reqId, "ad_close", ad, placeId, isNewLoad);

                            // Same background refill after close as on the interstitial path.
                            ServiceLocator.getService(AdCacheService.class).loadAd(activity,placeId,new Bundle(),null);
                        }

                        @Override
                        public void onAdClick(@NonNull AdInfo ad) {

                            if (showCallback != null) {
                                showCallback.onAdClick(new MeowAd(ad));
                            }

                            Logger.debug(tag, "onAdClick,ad:%s", ad);
                            AdEventTracker.INSTANCE.logAdEvent(reqId, "ad_click", ad, placeId, isNewLoad);
                        }

                        @Override
                        public void onRewarded(@NonNull AdInfo ad) {

                            if (showCallback != null) {
                                // The reward grant is reported only through this hook and logged
                                // as ad_reward; onAdClose carries no reward information.
                                showCallback.onRewarded(new MeowAd(ad));
                            }

                            Logger.debug(tag, "onRewarded,ad:%s", ad);
                            AdEventTracker.INSTANCE.logAdEvent(reqId, "ad_reward", ad, placeId, isNewLoad);
                        }

                        @Override
                        public void onShowError(@NonNull AdInfo ad, int errorCode, @Nullable String err) {
                            if (showCallback != null) {
                                showCallback.onShowError(errorCode, err);
                            }

                            Logger.debug(tag, "onShowError,ad:%s", ad);
                            AdEventTracker.INSTANCE.logAdEventWithDetails(reqId, "show_error", ad, placeId, isNewLoad, errorCode, err);
                        }
                    });

            } else {
                    // An AdInfo of any other type is logged with ErrorCodes entry 3, and the
                    // caller receives 1001 with a format message.
                    AdEventTracker.INSTANCE.logAdEventWithDetails(reqId, "ad_get_fail", ad, placeId, isNewLoad, ErrorCodes.errorCode(3), ErrorCodes.errorMessage(3));
                    if (showCallback != null) {
                        showCallback.onShowError(1001, "ad format error");
                    }
            }
        } else {
            // Nothing was found even after the cache lookup: this is logged as entry 2, unlike
            // entry 1, which showAd uses when it does not load.
            AdEventTracker.INSTANCE.logAdEventWithDetails(reqId, "ad_get_fail", ad, placeId, isNewLoad, ErrorCodes.errorCode(2), ErrorCodes.errorMessage(2));
            if (showCallback != null) {
                showCallback.onShowError( 1001,"no ad to show");
            }
        }
    }


    /**
     * 给外部调用的加载广告位的方法
     */
    public void loadAd(@NonNull Activity activity,
                       @NonNull String placeId,
                       IAdLoadCallback loadCallback) {

        Logger.debug(tag, "loadAd,thread:" + Thread.currentThread().getName());

        // Wraps the cache's listener so the caller's IAdLoadCallback hears at most one success.
        ServiceLocator.getService(AdCacheService.class).loadAd(activity, placeId, null,new AdLoadListener() {
            // Set on the first success; after that, further successes and all errors are dropped.
            boolean loaded=false;
            @Override
            public void onAdLoaded() {
                Logger.debug(tag, "onAdLoaded");

                    if(loaded){
                      return;
                    }

                loaded=true;

                if (loadCallback != null) {
                    loadCallback.onAdLoaded();
                }
            }

            @Override
            public void onAdLoadError(int code, @Nullable String err) {

                Logger.debug(tag, "onAdLoadError,code:%s,msg:%s", code, err);

                // An error that arrives after a success is ignored, so the caller never gets
                // onAdLoadError once onAdLoaded has fired; errors before any success are all
                // forwarded.
                if (loaded) return;

                if (loadCallback != null) {
                    loadCallback.onAdLoadError(code, err);
                }
            }
        });

    }

    /**
     * 获取广告位缓存信息的方法
     */
    public String getCacheStatus(String placeId) {
        // Returns the string has_cache or no_cache; if AdCacheService is missing, the result is
        // no_cache and nothing is thrown.
        AdCacheService adServer = ServiceLocator.getService(AdCacheService.class);
        if (adServer != null) {
            if (adServer.hasCache(placeId)) {
                Logger.debug(tag, "getCacheStatus,has:true");
                return "has_cache";
            } else {
                Logger.debug(tag, "getCacheStatus,has:false");
                return "no_cache";
            }
        } else {
            Logger.debug(tag, "getCacheStatus,has:false");
            return "no_cache";
        }
    }

    /**
     * 判断广告位是否有缓存的方法
     */
    public boolean hasAd(String placeId) {
        // Same lookup as getCacheStatus, but returned as a boolean: the hasCache result is passed
        // back, or false when the service is missing.
        AdCacheService adServer = ServiceLocator.getService(AdCacheService.class);
        if (adServer != null) {
            Boolean has = adServer.hasCache(placeId);
            Logger.debug(tag, "hasAd,has:" + has);
            return has;
        } else {
            Logger.debug(tag, "hasAd,has:false");
            return false;
        }
    }


}
