/*
 * Stand-in for Firebase Analytics (ad-measurement service): takes logged events and keeps them in
 * loggedEvents (name and parameters) for a run to read.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {
    public static final List<LoggedEvent> loggedEvents = new CopyOnWriteArrayList<>();
    private static FirebaseAnalytics instance;

    public static class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return "LoggedEvent{name=" + name + ", params=" + params + "}";
        }
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Records any event name here, while the library drops names that are reserved or longer than
     * 40 characters.
     */
    public void logEvent(String name, Bundle params) {
        loggedEvents.add(new LoggedEvent(name, params == null ? new Bundle() : new Bundle(params)));
    }
}
