/*
 * Stand-in for Adjust (ad-measurement service): where an install was attributed to.
 */
package com.adjust.sdk;

/**
 * Public attribution fields; toString prints only tracker name, network and campaign.
 */
public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
    public String costType;
    public Double costAmount;
    public String costCurrency;
    public String fbInstallReferrer;

    @Override
    public String toString() {
        return "AdjustAttribution{trackerName=" + trackerName + ", network=" + network + ", campaign=" + campaign + "}";
    }
}
