// Stand-in for the Play Billing library (not served here): a store that sells nothing. It connects and finds any non-empty product id, but every purchase flow ends unpaid and no token is ever owned.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    protected final PurchasesUpdatedListener listener;
    private boolean connected;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** A client of one's own that reports purchases to the same listener as the given client. */
    protected BillingClient(BillingClient other) {
        this(other.listener);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        connected = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (connected && sku != null && !sku.isEmpty()) {
                found.add(new SkuDetails(sku));
            }
        }
        BillingResult result = result(found.isEmpty() ? BillingResponseCode.ITEM_UNAVAILABLE : BillingResponseCode.OK,
                found.isEmpty() ? "no product found" : "");
        post(() -> responseListener.onSkuDetailsResponse(result, found));
    }

    /**
     * Returns void and opens no purchase screen, unlike Play Billing, whose launchBillingFlow
     * returns a BillingResult; here every flow reports USER_CANCELED with null purchases.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = result(BillingResponseCode.USER_CANCELED, params.skuDetails.sku + " was not paid");
        post(() -> listener.onPurchasesUpdated(result, null));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult result = notOwned(params.getPurchaseToken());
        post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult result = notOwned(params.getPurchaseToken());
        post(() -> responseListener.onConsumeResponse(result, params.getPurchaseToken()));
    }

    /**
     * Always an empty list, unlike Play Billing, which returns the purchases of that type that the
     * user owns.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, "no " + skuType + " purchases: nothing was paid"),
                new ArrayList<Purchase>());
    }

    private BillingResult notOwned(String purchaseToken) {
        return result(BillingResponseCode.ITEM_NOT_OWNED, "token " + purchaseToken + " was never sold");
    }

    private BillingResult result(int code, String message) {
        return connected ? new BillingResult(code, message)
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    /** Store answers arrive later, on the main thread. */
    protected void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Nothing to switch on: this store never leaves a purchase pending. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            // Builds with no listener and without enablePendingPurchases, unlike Play Billing,
            // whose build throws in both cases.
            return new BillingClient(listener);
        }
    }
}
