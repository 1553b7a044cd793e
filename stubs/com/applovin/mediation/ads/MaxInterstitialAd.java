/*
 * Stand-in for the AppLovin MAX interstitial ad (ad service): one interstitial for a unit id,
 * loaded and shown as MaxFullscreenAd describes.
 */
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends MaxFullscreenAd {

    public MaxInterstitialAd(String adUnitId, Context context) {
        super(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }
}
