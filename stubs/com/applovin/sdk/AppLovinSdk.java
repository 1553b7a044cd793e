/*
 * Stand-in for the AppLovin MAX SDK (ad service): one SDK object per process. initialize marks it
 * initialised and calls the init listener on the main thread, as the real SDK does once its start
 * finishes. Settings and the mediation provider are only held.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private String mediationProvider;
    private volatile boolean initialized;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void showMediationDebugger() {
        Log.d("AppLovinSdk", "mediation debugger: provider " + mediationProvider + ", initialized " + initialized);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            Log.d("AppLovinSdk", "initialized, sdk key " + configuration.getSdkKey());
            if (listener != null) {
                listener.onSdkInitialized(new AppLovinSdkConfiguration(configuration.getSdkKey(), configuration.getMediationProvider()));
            }
        });
    }
}
