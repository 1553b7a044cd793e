/*
 * Routes one analytics event to one backend or to all of them, chosen by a platform code. The
 * four-argument send tags events with the source "app". The five-argument form writes the source
 * into the caller's map under s_from, then forwards that same map to each selected backend.
 */
package com.belnofen.gamesdk.base;

import analytics.EventTracker;

import java.util.Map;

import app.analytics.FacebookLogEventService;

import app.stats.EventReporter;

import tracking.AdEventTracker;

public class StatisticsService {

    /**
     * Platform codes: 1 sends to every backend and 2 through 5 each select one; any other value
     * sends nothing, though s_from is still added to the map.
     */
    public static final int STATISTIC_PLATFORM_ALL = 1;

    public static final int STATISTIC_PLATFORM_OURS = 2;

    public static final int STATISTIC_PLATFORM_FIREBASE = 3;

    public static final int STATISTIC_PLATFORM_ADJUST = 4;

    public static final int STATISTIC_PLATFORM_FACEBOOK = 5;

    public StatisticsService() {
    }

    public void send(int platform, String eventName, String category, Map<String, String> map) {
        send(platform, eventName, category, "app", map);
    }

    public void send(int platform, String eventName, String category, String source, Map<String, String> map) {
        // The caller's map is changed in place, so it must be mutable and non-null. For example,
        // platform 3 with source "app" sends the map with s_from=app only to AdEventTracker.
        map.put("s_from", source);
        if (platform == STATISTIC_PLATFORM_ALL || platform == STATISTIC_PLATFORM_OURS) {
            EventReporter.track(eventName, category, map);
        }
        if (platform == STATISTIC_PLATFORM_ALL || platform == STATISTIC_PLATFORM_FIREBASE) {
            AdEventTracker.INSTANCE.trackEvent(eventName, map);
        }
        if (platform == STATISTIC_PLATFORM_ALL || platform == STATISTIC_PLATFORM_ADJUST) {
            EventTracker.INSTANCE.trackEvent(eventName, map);
        }
        if (platform == STATISTIC_PLATFORM_ALL || platform == STATISTIC_PLATFORM_FACEBOOK) {
            FacebookLogEventService.INSTANCE.logEvent(eventName, map);
        }
    }
}
