/*
 * Holds one shared instance of each SDK service and allows access to them only after a one-time
 * initialization. Callers must run init or initialize first, because every getter throws a
 * RuntimeException until the initialized flag is set. initialize sets the server URIs from the
 * optional provider and installs the JSON parser. It then installs and starts the app lifecycle
 * tracker with the given context, and only after that marks the SDK initialized and logs the URIs.
 */
package com.belnofen.gamesdk;

import android.content.Context;

import com.belnofen.gamesdk.base.StatisticsService;
import com.belnofen.gamesdk.base.ad.ArrowAdService;
import com.belnofen.gamesdk.base.device.ArrowDeviceService;
import com.belnofen.gamesdk.base.pay.ArrowPayService;
import com.belnofen.gamesdk.base.third.ArrowThirdService;
import com.belnofen.gamesdk.base.user.ArrowUserService;
import com.belnofen.gamesdk.json_gson.MyJsonParser;

import app.json.JsonHolder;
import app.lifecycle.AppLifecycleTracker;
import logging.Logger;
import registry.TrackerRegistry;
import app.runtime.AppRuntime;
import app.ads.config.AdConfig;
import sdkinit.AdSdkProvider;
import sdkinit.ServerChecker;

public class ArrowSdk {

    public static final String TAG = "FGearSdk";

    /**
     * Set only at the end of initialize, after the lifecycle tracker has started. The getters
     * check it, and a repeated initialize call returns early when it is true.
     */
    public static boolean initialized = false;

    /**
     * The service instances are created when the class loads, whether or not initialize runs; the
     * getters only add the initialization check in front of them.
     */
    public static final ArrowAdService adService = new ArrowAdService();
    public static final ArrowPayService payService = new ArrowPayService();
    public static final StatisticsService statisticsService = new StatisticsService();
    public static final ArrowDeviceService deviceService = new ArrowDeviceService();
    public static final ArrowUserService userService = new ArrowUserService();
    public static final ArrowThirdService thirdService = new ArrowThirdService();

    /**
     * Every getter follows the same rule: it throws RuntimeException("not inited") until
     * initialize completes, so a call made before init fails at once instead of returning the
     * service.
     */
    public static ArrowAdService getAdService() {
        if (!initialized) {
            throw new RuntimeException("not inited");
        }
        return adService;
    }

    public static ArrowDeviceService getDeviceService() {
        if (!initialized) {
            throw new RuntimeException("not inited");
        }
        return deviceService;
    }

    public static ArrowPayService getPayService() {
        if (!initialized) {
            throw new RuntimeException("not inited");
        }
        return payService;
    }

    public static StatisticsService getStatisticsService() {
        if (!initialized) {
            throw new RuntimeException("not inited");
        }
        return statisticsService;
    }

    public static ArrowThirdService getThirdPartyService() {
        if (!initialized) {
            throw new RuntimeException("not inited");
        }
        return thirdService;
    }

    public static ArrowUserService getUserService() {
        if (!initialized) {
            throw new RuntimeException("not inited");
        }
        return userService;
    }

    /**
     * Both init overloads delegate to initialize with a null ServerChecker; without a provider the
     * server URIs are set to empty strings.
     */
    public static void init(Context context) {
        initialize(context, null, null);
    }

    public static void init(Context context, AdSdkProvider provider) {
        initialize(context, provider, null);
    }

    /**
     * Runs at most once per process, because later calls only log and return. The steps after the
     * early return reconfigure global state, so they must not run twice.
     */
    public static void initialize(Context context, AdSdkProvider provider, ServerChecker serverChecker) {
        if (initialized) {
            Logger.log(TAG, "has init ,not init again");
            return;
        }

        if (provider == null) {
            AdConfig.ServerUris.initUris("", "");
        } else {
            AdConfig.ServerUris.initUris(provider.mainUri, provider.logUri);
        }

        // Adjust production mode is the inverse of the debuggable flag: a release build with
        // sIsDebuggable false gives ADJUST_PRODUCT true.
        AdConfig.ThirdPartyTokens.ADJUST_PRODUCT = !AppRuntime.sIsDebuggable;

        // Replaces the parser held by JsonHolder with a new MyJsonParser, which all later JSON
        // work through that holder uses.
        JsonHolder.parser = new MyJsonParser();

        // create the tracker only once
        if (!AppLifecycleTracker.installed) {
            // The installed flag is kept on AppLifecycleTracker itself, so a tracker registered by
            // an earlier call is reused and cast back from the registry below.
            TrackerRegistry.tracker = new AppLifecycleTracker();
            AppLifecycleTracker.installed = true;
        }
        AppLifecycleTracker appLifecycleTracker = (AppLifecycleTracker) TrackerRegistry.tracker;
        // The context is stored in AppRuntime before the tracker is started with it.
        AppRuntime.sApplicationContext = context;
        appLifecycleTracker.start(context);
        // The flag is set only after start returns, so if start throws, the SDK stays
        // uninitialized and a later call repeats the whole setup.
        initialized = true;
        AdConfig.ServerUris.logUris();
    }

}
