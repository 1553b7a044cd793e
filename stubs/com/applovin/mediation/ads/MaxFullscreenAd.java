/*
 * Stand-in for the AppLovin MAX full-screen ads (ad service): what MaxInterstitialAd and
 * MaxRewardedAd share. loadAd fills the ad for its unit id, or answers no fill for an empty unit
 * id or one listed in NO_FILL_UNIT_IDS; showAd displays a ready ad, clicks it when clickWhenShown
 * is set, lets the rewarded kind grant its reward, then hides it, after which the ad must be loaded
 * again. Every listener call is made on the main thread, after the call that caused it returns.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class MaxFullscreenAd {
    /** Unit ids for which no network fills a load. */
    public static final Set<String> NO_FILL_UNIT_IDS = ConcurrentHashMap.newKeySet();
    /** When set, the user clicks each ad once while it is displayed. */
    public static volatile boolean clickWhenShown = false;

    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile MaxAd readyAd;
    protected volatile MaxAdListener listener;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            MaxAdListener l = listener;
            if (TextUtils.isEmpty(adUnitId) || NO_FILL_UNIT_IDS.contains(adUnitId)) {
                readyAd = null;
                if (l != null) {
                    l.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No Fill"));
                }
                return;
            }
            readyAd = new MaxAd(adUnitId, "AppLovin", 0.0, "undefined");
            if (l != null) {
                l.onAdLoaded(readyAd);
            }
        });
    }

    public boolean isReady() {
        return readyAd != null;
    }

    public void showAd(Activity activity) {
        mainHandler.post(() -> {
            MaxAdListener l = listener;
            MaxAd ad = readyAd;
            readyAd = null;
            if (l == null) {
                return;
            }
            if (ad == null) {
                l.onAdDisplayFailed(null, new MaxError(MaxError.FULLSCREEN_AD_NOT_READY, "Ad not ready"));
                return;
            }
            l.onAdDisplayed(ad);
            if (clickWhenShown) {
                l.onAdClicked(ad);
            }
            onDisplayEnd(ad);
            l.onAdHidden(ad);
        });
    }

    /** Runs between display and hide; the rewarded kind grants its reward here. */
    void onDisplayEnd(MaxAd ad) {
    }
}
