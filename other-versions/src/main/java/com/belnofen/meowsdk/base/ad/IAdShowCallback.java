/*
 * Receives each stage of one ad display from MeowAdService; every hook except onShowError gets a
 * MeowAd wrapper, while failures get only a code and message.
 */
package com.belnofen.meowsdk.base.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 显示广告的回调接口
 */
public interface IAdShowCallback {

    void onAdEnd(@NonNull MeowAd ad);

    void onAdShow(@NonNull MeowAd ad);

    void onAdClick(@NonNull MeowAd ad);

    void onAdClose(@NonNull MeowAd ad);

    void onShowError(int errorCode, @Nullable String err);

    void onRewarded(@NonNull MeowAd ad);//激励广告观看视频给奖励回调，
}
