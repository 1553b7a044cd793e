/*
 * Stand-in for the Facebook SDK (ad-measurement service): not initialised until sdkInitialize is
 * called, as the app (or its Facebook start-up) does once at launch.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static volatile Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }
}
