/*
 * Plain holder for attribution values, with public, mutable fields and no logic except toString;
 * it has no constructor, so callers set fields directly, and unset ones stay null or zero.
 */
package com.belnofen.gamesdk.bean;

public class AdjustAttributionInner {

    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
    public String costType;
    /**
     * Cost is kept three ways: boxed and nullable, as a primitive that defaults to 0.0, and as a
     * string; nothing here keeps them in step, so each must be set separately.
     */
    public Double costAmount;
    public double costAmount_d;
    public String costAmount_s;
    public String costCurrency;
    public String fbInstallReferrer;

    @Override
    public String toString() {
        // String fields are quoted in the output and the numeric costs are not; null fields print
        // as null.
        return "AdjustAttributionInner{" +
                "trackerToken='" + trackerToken + '\'' +
                ", trackerName='" + trackerName + '\'' +
                ", network='" + network + '\'' +
                ", campaign='" + campaign + '\'' +
                ", adgroup='" + adgroup + '\'' +
                ", creative='" + creative + '\'' +
                ", clickLabel='" + clickLabel + '\'' +
                ", costType='" + costType + '\'' +
                ", costAmount=" + costAmount +
                ", costAmount_d=" + costAmount_d +
                ", costAmount_s='" + costAmount_s + '\'' +
                ", costCurrency='" + costCurrency + '\'' +
                ", fbInstallReferrer='" + fbInstallReferrer + '\'' +
                '}';
    }
}
