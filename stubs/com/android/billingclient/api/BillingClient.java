/*
 * Stand-in for Google Play Billing (BillingClient): a plain client with no Play store behind it.
 * It connects at once, says every feature is supported, serves product details for every id it
 * is asked for (price from a trailing number in the id such as "_4.99", else 0.99 USD), and keeps
 * the purchases the account owns in ownedPurchases, which consume removes and acknowledge marks.
 * It answers UNPAID: a launched purchase flow opens purchaseSheet, which by default is closed by
 * the user a moment later, so the listener gets USER_CANCELED and no purchase. Only code among the
 * tests may make it paid: it may set its own purchaseSheet, or hand the listener a purchase with
 * completePurchase (the listener is also reachable through getListener()).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {
        }
    }

    /** Ends a launched purchase flow; it runs on the main thread, as the purchase screen does. */
    public interface PurchaseSheet {
        void show(BillingClient client, BillingFlowParams params);
    }

    /** How long the user looks at the purchase screen before it ends. */
    public static final long SHEET_MILLIS = 500L;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException(
                        "Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    /** What the Play account owns: bought and not yet consumed. */
    public final List<Purchase> ownedPurchases = new CopyOnWriteArrayList<>();
    /** By default the user closes the purchase screen without buying. */
    public volatile PurchaseSheet purchaseSheet =
            (client, params) -> client.getListener().onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "User canceled"), null);

    private final PurchasesUpdatedListener listener;
    private final Map<String, String> typeByProduct = new ConcurrentHashMap<>();
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public PurchasesUpdatedListener getListener() {
        return listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK, "");
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        for (BillingFlowParams.ProductDetailsParams p : params.getProductDetailsParamsList()) {
            ProductDetails details = p.getProductDetails();
            typeByProduct.put(details.getProductId(), details.getProductType());
        }
        final Handler main = new Handler(Looper.getMainLooper());
        Thread user = new Thread(() -> {
            try {
                Thread.sleep(SHEET_MILLIS);
            } catch (InterruptedException ignored) {
            }
            main.post(() -> purchaseSheet.show(this, params));
        }, "billing-sheet");
        user.setDaemon(true);
        user.start();
        return result(BillingResponseCode.OK, "");
    }

    /** The purchase screen ends with a purchase: the account owns it and the listener is told. */
    public void completePurchase(Purchase purchase) {
        ownedPurchases.add(purchase);
        List<Purchase> list = new ArrayList<>();
        list.add(purchase);
        listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), list);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
            ProductDetailsResponseListener l) {
        if (!ready) {
            l.onProductDetailsResponse(disconnected(), Collections.emptyList());
            return;
        }
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            String id = product.getProductId();
            String type = product.getProductType();
            typeByProduct.put(id, type);
            details.add(new ProductDetails(id, type, priceMicros(id), "USD"));
        }
        l.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        if (!ready) {
            l.onQueryPurchasesResponse(disconnected(), Collections.emptyList());
            return;
        }
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : ownedPurchases) {
            String type = typeByProduct.get(purchase.getProducts().get(0));
            if (params.getProductType().equals(type == null ? ProductType.INAPP : type)) {
                list.add(purchase);
            }
        }
        l.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), list);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        if (!ready) {
            l.onConsumeResponse(disconnected(), params.getPurchaseToken());
            return;
        }
        Purchase owned = owned(params.getPurchaseToken());
        if (owned == null) {
            l.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"),
                    params.getPurchaseToken());
            return;
        }
        ownedPurchases.remove(owned);
        l.onConsumeResponse(result(BillingResponseCode.OK, ""), params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            AcknowledgePurchaseResponseListener l) {
        if (!ready) {
            l.onAcknowledgePurchaseResponse(disconnected());
            return;
        }
        Purchase owned = owned(params.getPurchaseToken());
        if (owned == null) {
            l.onAcknowledgePurchaseResponse(
                    result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"));
            return;
        }
        try {
            JSONObject json = new JSONObject(owned.getOriginalJson());
            json.put("acknowledged", true);
            Purchase acknowledged = new Purchase(json.toString(), owned.getSignature());
            ownedPurchases.set(ownedPurchases.indexOf(owned), acknowledged);
        } catch (JSONException e) {
            l.onAcknowledgePurchaseResponse(result(BillingResponseCode.ERROR, e.getMessage()));
            return;
        }
        l.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
    }

    private Purchase owned(String token) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    private static long priceMicros(String productId) {
        Matcher m = Pattern.compile("(\\d+(\\.\\d+)?)$").matcher(productId);
        if (m.find()) {
            return Math.round(Double.parseDouble(m.group(1)) * 1_000_000);
        }
        return 990_000L;
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected");
    }

    static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
