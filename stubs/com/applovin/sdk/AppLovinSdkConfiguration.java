/*
 * Stand-in for the AppLovin MAX SDK configuration (ad service): what initialize hands to the init
 * listener, the SDK key and mediation provider it was started with.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final String sdkKey;
    private final String mediationProvider;

    AppLovinSdkConfiguration(String sdkKey, String mediationProvider) {
        this.sdkKey = sdkKey;
        this.mediationProvider = mediationProvider;
    }

    @Override
    public String toString() {
        return "AppLovinSdkConfiguration{sdkKey='" + sdkKey + "', mediationProvider='" + mediationProvider + "'}";
    }
}
