/*
 * Stand-in for Facebook app events (ad-measurement service): takes logged events and purchases and
 * keeps them in loggedEvents (name and parameters; a purchase is named fb_mobile_purchase and
 * carries _valueToSum and fb_currency) for a run to read.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    public static final List<LoggedEvent> loggedEvents = new CopyOnWriteArrayList<>();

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

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        loggedEvents.add(new LoggedEvent(eventName, new Bundle(parameters)));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle params = new Bundle(parameters);
        params.putString("_valueToSum", purchaseAmount.toPlainString());
        params.putString("fb_currency", currency.getCurrencyCode());
        loggedEvents.add(new LoggedEvent("fb_mobile_purchase", params));
    }
}
