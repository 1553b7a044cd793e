/*
 * Stand-in for Google Play Billing: is told how a purchase flow ended, with the purchases bought
 * (null when none).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
