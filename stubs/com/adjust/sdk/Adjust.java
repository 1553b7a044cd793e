/*
 * Stand-in for Adjust (ad-measurement service): initSdk starts it with a config, trackEvent takes
 * events once it has started and keeps them in trackedEvents for a run to read. With no ad click
 * to go by on this machine, the install is attributed as organic, and that attribution is handed
 * on the main thread to the listener the config was given, as Adjust does after its first session.
 */
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
    public static final List<AdjustEvent> trackedEvents = new CopyOnWriteArrayList<>();
    public static volatile AdjustConfig config;
    public static volatile AdjustAttribution attribution;

    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        AdjustAttribution organic = new AdjustAttribution();
        organic.trackerName = "Organic";
        organic.network = "Organic";
        attribution = organic;
        final OnAttributionChangedListener listener = adjustConfig.onAttributionChangedListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAttributionChanged(organic));
        }
    }

    public static void isEnabled(Context context, OnIsEnabledListener listener) {
        listener.onIsEnabledRead(true);
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            return;
        }
        trackedEvents.add(event);
    }
}
