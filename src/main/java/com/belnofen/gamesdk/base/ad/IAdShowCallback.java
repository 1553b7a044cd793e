/*
 * Callbacks a caller passes to show an ad; they receive ArrowAd wrappers and show errors.
 */
package com.belnofen.gamesdk.base.ad;

public interface IAdShowCallback {

    void onAdShow(ArrowAd ad);

    void onAdClick(ArrowAd ad);

    void onAdClose(ArrowAd ad);

    void onAdEnd(ArrowAd ad);

    void onRewarded(ArrowAd ad);

    void onShowError(int errorCode, String errorMsg);
}
