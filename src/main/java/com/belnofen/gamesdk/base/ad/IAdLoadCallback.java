/*
 * Callbacks a caller passes to load an ad: loaded, or a load error code and message.
 */
package com.belnofen.gamesdk.base.ad;

public interface IAdLoadCallback {

    void onAdLoaded();

    void onAdLoadError(int errorCode, String errorMsg);
}
