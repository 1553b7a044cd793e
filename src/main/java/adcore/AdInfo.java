/*
 * One loaded ad as the SDK sees it: which platform, network and unit filled it for which placement
 * and request, and its revenue. Each instance gets its own cache id. status reports whether the ad
 * can still be shown; the showable kinds (InterstitialAd, RewardVideoAd) answer from their
 * platform's ad.
 */
package adcore;

import android.text.TextUtils;

import java.util.UUID;

import kotlin.Pair;

public class AdInfo {
    private final String cacheId = UUID.randomUUID().toString();

    public String format = "";
    public String platform = "";
    public String network = "";
    public String unitId = "";
    public String reqId = "";
    public String revenue = "";
    public String revenuePrecision = "";
    public String adId = "";
    public String adExtra = "";
    protected String placeId = "";
    protected String subPlatform = "";

    public String cacheId() {
        return cacheId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getSubPlatform() {
        return subPlatform;
    }

    /** The network that filled the ad, or the platform when no network is named. */
    public String sourceName() {
        return TextUtils.isEmpty(subPlatform) ? platform : subPlatform;
    }

    /** First: whether the ad can be shown; second: why not, empty when it can. */
    public Pair<Boolean, String> status() {
        return new Pair<>(true, "");
    }

    @Override
    public String toString() {
        return "AdInfo{format='" + format + "', platform='" + platform + "', subPlatform='" + subPlatform
                + "', unitId='" + unitId + "', placeId='" + placeId + "', reqId='" + reqId
                + "', revenue='" + revenue + "', cacheId='" + cacheId + "'}";
    }
}
