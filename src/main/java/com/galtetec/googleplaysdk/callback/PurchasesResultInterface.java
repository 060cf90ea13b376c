package com.galtetec.googleplaysdk.callback;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Outcome of GooglePlayUtils.queryPurchasesList: the purchases owned, or why there are none.
 */
public interface PurchasesResultInterface {
    void onBillingSetupFinished(List<Purchase> purchases);

    void onError(String message);
}
