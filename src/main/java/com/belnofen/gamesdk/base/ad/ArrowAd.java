/*
 * Wraps an AdInfo to give SDK callers read-only ad details: format, platform, unit, request id and
 * revenue. Each getter reads the wrapped object on every call, so values follow later changes to
 * that AdInfo, and toString joins them into one log line.
 */
package com.belnofen.gamesdk.base.ad;

import adcore.AdInfo;

import text.LogBuilder;

public class ArrowAd {

    /**
     * Must not be null, because every getter dereferences it directly.
     */
    private AdInfo ad;

    public ArrowAd(AdInfo adInfo) {
        this.ad = adInfo;
    }

    public String getFormat() {
        return ad.format;
    }

    public String getPlaceId() {
        return ad.getPlaceId();
    }

    public String getPlatform() {
        return ad.platform;
    }

    public String getReqID() {
        return ad.reqId;
    }

    /**
     * Revenue and its precision are returned as the strings AdInfo holds; no parsing or conversion
     * happens here.
     */
    public String getRevenue() {
        return ad.revenue;
    }

    public String getRevenuePrecision() {
        return ad.revenuePrecision;
    }

    public String getSubPlatform() {
        return ad.getSubPlatform();
    }

    public String getUnitId() {
        return ad.unitId;
    }

    @Override
    public String toString() {
        return LogBuilder.begin("oneAd,platform:")
                .append(getPlatform())
                .append(",subPlatform:")
                .append(getSubPlatform())
                .append(",unitId:")
                .append(getUnitId())
                .append(",reqId:")
                .append(getReqID())
                .append(",placeId:")
                .append(getPlaceId())
                .append(",format:")
                .append(getFormat())
                .append(",revenue:")
                .append(getRevenue())
                .append(",revenuePrecision:")
                .append(getRevenuePrecision())
                .toString();
    }
}
