/*
 * Wraps an internal AdInfo so callers can read its platform, unit, request, placement, format and
 * revenue values as strings without seeing AdInfo itself; every getter reads straight through to
 * the wrapped object, so the values always match its current state.
 */
package com.belnofen.meowsdk.base.ad;

import admodel.AdInfo;

/**
 * 广告信息
 * 对外暴露的广告数据，屏蔽内部实现细节
 */
public class MeowAd {

    private AdInfo ad;

    /**
     * The AdInfo is stored as given with no null check, so a null here fails only later, when a
     * getter or toString runs.
     */
    public MeowAd(AdInfo ad) {
        this.ad = ad;
    }

    @Override
    public String toString() {
        // Builds one comma-separated key:value line by calling each getter in turn.
        return "oneAd," +
                "platform:" + getPlatform() +
                ",subPlatform:" + getSubPlatform() +
                ",unitId:" + getUnitId() +
                ",reqId:" + getReqID() +
                ",placeId:" + getPlaceId() +
                ",format:" + getFormat() +
                ",revenue:" + getRevenue() +
                ",revenuePrecision:" + getRevenuePrecision();
    }

    /**
     * 获取平台标识
     */
    public String getPlatform() {
        return ad.platform;
    }


    /**
     * 获取子平台标识
     */
    public String getSubPlatform() {
        return ad.subPlatform();
    }

    /**
     * 获取广告单元 ID
     */
    public String getUnitId() {
        return ad.unitId;
    }

    /**
     * 获取广告请求 ID
     */
    public String getReqID() {
        return ad.reqId;
    }

    /**
     * 获取广告位 ID
     */
    public String getPlaceId() {
        return ad.placeId();
    }

    /**
     * 获取广告格式
     */
    public String getFormat() {
        return ad.format;
    }

    /**
     * 获取广告预估收益
     */
    public String getRevenue() {
        return ad.revenue;
    }

    /**
     * 获取收益精度
     */
    public String getRevenuePrecision() {
        return ad.revenuePrecision;
    }

}
