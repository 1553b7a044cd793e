/*
 * A loaded interstitial ad that can be shown; show reports display, click, close or a show error
 * to the given listener.
 */
package adcore;

import android.app.Activity;

public abstract class InterstitialAd extends AdInfo {

    public abstract void show(Activity activity, AdListener listener);

    public interface AdListener {
        void onAdShow(AdInfo ad);

        void onAdClick(AdInfo ad);

        void onAdClose(AdInfo ad);

        void onShowError(AdInfo ad, int code, String msg);
    }
}
