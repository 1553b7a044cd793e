/*
 * Stand-in for the AppLovin MAX loaded-ad details (ad service): the unit it was loaded for, the
 * network that filled it and its revenue with that revenue's precision.
 */
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final String networkName;
    private final double revenue;
    private final String revenuePrecision;

    public MaxAd(String adUnitId, String networkName, double revenue, String revenuePrecision) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.revenue = revenue;
        this.revenuePrecision = revenuePrecision;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getRevenuePrecision() {
        return revenuePrecision;
    }

    @Override
    public String toString() {
        return "MaxAd{adUnitId='" + adUnitId + "', networkName='" + networkName + "', revenue=" + revenue + "}";
    }
}
