/*
 * Wraps the Play Billing client in static helpers that buy a single product, consume purchases by
 * token and list owned in-app purchases. googlePlay stores the caller's PlayInterface and product
 * type in static fields, connects the shared client, queries the product and launches the billing
 * flow. The outcome returns through the PurchasesUpdatedListener built in getBillingClient, which
 * acknowledges each purchase and saves its JSON under SpKey. Purchase paths report to the last
 * stored PlayInterface, so a purchase started before an earlier one ends takes over the callback
 * for both. The client is built once, bound to the Activity passed on the first getBillingClient
 * call.
 */
package com.galtetec.googleplaysdk.utils;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.galtetec.googleplaysdk.callback.ConsumptionInterface;
import com.galtetec.googleplaysdk.callback.PlayInterface;
import com.galtetec.googleplaysdk.callback.PurchasesResultInterface;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class GooglePlayUtils {
    /**
     * Shared client, null until getBillingClient first runs; queryShopp reads this field directly,
     * so it relies on googlePlay having called getBillingClient just before.
     */
    public static BillingClient billingClient;
    public static String SUBS = "subs";
    public static String INAPP = "inapp";
    public static String SpKey = "play_json";
    /**
     * Callback from the most recent googlePlay call; the purchase listener and the acknowledge and
     * consume steps report to it, and the purchase listener drops updates while it is null.
     */
    public static PlayInterface playInterface;
    private static final int SHOPP = 0;
    /**
     * Code passed to fail when the product lookup or the purchase itself fails, as opposed to the
     * billing response codes reported for setup and acknowledgement failures.
     */
    private static final int ORDERERROR = 1;
    /**
     * Product type from googlePlay, read later by queryShopp when building the details query; SUBS
     * and INAPP hold the matching type strings.
     */
    public static String type = "";
    public static void googlePlay(final Activity activity, final String shopid, String type,
                                  final PlayInterface playInterface) {
        // Stored in static fields before connecting because the async callbacks and the shared
        // purchase listener read these, not the parameters.
        GooglePlayUtils.playInterface=playInterface;
        GooglePlayUtils.type=type;
        getBillingClient(activity).startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The details query runs only after setup reports OK; any other setup code
                    // goes straight to fail with the billing response code.
                    queryShopp(shopid, GooglePlayUtils.playInterface, activity);
                } else {
                    GooglePlayUtils.playInterface.fail(billingResult.getResponseCode(),billingResult.getDebugMessage());

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // This call returns the existing shared client and starts no new connection.
                getBillingClient(GameConfig.getActivity());
            }

        });
    }

    /**
     * 确认已购买但未确认的订单
     */
    private static void handleacknowledgePurchase(final Purchase purchase) {
        // Only purchased, not yet acknowledged purchases are acknowledged; pending or already
        // acknowledged ones produce no callback at all.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                BillingClient billingClient = GooglePlayUtils.getBillingClient(GameConfig.getActivity());
                AcknowledgePurchaseResponseListener purchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            // Success is reported only after Play confirms the acknowledgement, so
                            // the caller receives the Purchase once it is settled.
                            playInterface.succ(purchase);
                        }else{
                            GooglePlayUtils.playInterface.fail(billingResult.getResponseCode(),billingResult.getDebugMessage());
                        }
                    }
                };
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, purchaseResponseListener);
            }
        }
    }

    /**
     * 相应购买情况
     */
    private static void handlePurchase(final Purchase purchase) {
        // Same gate as handleacknowledgePurchase, but consumes the purchase instead of
        // acknowledging it, then reports through playInterface.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                getBillingClient(GameConfig.getActivity()).consumeAsync(consumeParams,
                        new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                                int responseCode = billingResult.getResponseCode();
                                if (responseCode == BillingClient.BillingResponseCode.OK) {
                                    playInterface.succ(purchase);
                                }else{
                                    GooglePlayUtils.playInterface.fail(billingResult.getResponseCode(),billingResult.getDebugMessage());
                                }
                            }
                        });
            }
        }
    }

    /**
     * 消耗商品
     */
    public static void consumption(String purchaseToken, ConsumptionInterface consumptionInterface) {
        // Consumes by token alone; the outcome goes to the given ConsumptionInterface, with only
        // the debug message on failure, and never to playInterface.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    consumptionInterface.successful();
                } else {
                    consumptionInterface.onError(billingResult.getDebugMessage());
                }
            }
        };
        getBillingClient(GameConfig.getActivity()).consumeAsync(consumeParams, listener);
    }

    /**
     * 商品购买
     */

    private static void queryShopp(final String skuId, final PlayInterface playInterface, final Activity activity) {
        // The query always holds exactly one product id, with the type saved by googlePlay.
        List<String> skuList = new ArrayList<>();
        skuList.add(skuId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(type);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        if (skuDetailsList != null && skuDetailsList.size() != 0) {
                            // A billing flow is launched for every entry returned, each on the
                            // Activity passed to googlePlay.
                            for (int i = 0; i < skuDetailsList.size(); i++) {
                                SkuDetails skuDetails = skuDetailsList.get(i);
                                BillingFlowParams build = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                billingClient.launchBillingFlow(activity, build);
                            }
                        } else {
                            // A null or empty list means no product matched this id and type; it
                            // is reported with ORDERERROR and the billing debug text appended.
                            playInterface.fail(ORDERERROR, "商品未查询到" + billingResult.getDebugMessage());
                        }
                    }

                });

    }

    /**
     * 获取商品查询列表
     */

    public static void queryPurchasesList(final PurchasesResultInterface purchasesResultInterface) {
        // Starts a new connection on each call and, after an OK setup, reads the client's cached
        // INAPP purchases synchronously; subscriptions are not queried.
        getBillingClient(GameConfig.getActivity()).startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // When setup is not OK, neither callback on the interface is called.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Purchase.PurchasesResult purchasesResult = GooglePlayUtils.getBillingClient(GameConfig.getActivity())
                            .queryPurchases(BillingClient.SkuType.INAPP);
                    if (purchasesResult == null || purchasesResult.getPurchasesList() == null
                            || purchasesResult.getPurchasesList().size() == 0) {
                        // An empty purchase list counts as an error, so onBillingSetupFinished is
                        // called only with at least one purchase.
                        purchasesResultInterface.onError(purchasesResult.getBillingResult().getDebugMessage());
                    } else {
                        purchasesResultInterface.onBillingSetupFinished(purchasesResult.getPurchasesList());
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * 销毁链接
     */
    public static void onDeta() {
        // Ends the connection but keeps the client object in the field, so later calls reuse it
        // and must connect again before use.
        getBillingClient(GameConfig.getActivity()).endConnection();
    }

    /**
     * 获取BillingClient，Android上可以有共同维护一个实例
     */
    public static BillingClient getBillingClient(Activity activity) {
        // Lazy creation: the listener and the Activity captured here come from the first caller
        // and stay with the client for as long as the static field holds it.
        if (billingClient == null) {
            PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
                public void onPurchasesUpdated(BillingResult billingResult,
                                               @Nullable List<Purchase> purchases) {
                    int responseCode = billingResult.getResponseCode();
                    // On OK each purchase is acknowledged and its JSON saved; the save runs right
                    // after the acknowledge request is sent, not after it completes.
                    if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) {
                            // Without a stored callback the remaining purchases are skipped,
                            // including the save to preferences.
                            if(playInterface==null){
                                return;
                            }
                            handleacknowledgePurchase(purchase);
                            // Every purchase writes the same key, so when several arrive together
                            // only the last one's JSON remains.
                            SharedPreferencesUtils.setParam(activity,SpKey,purchase.getOriginalJson());
                        }
                    } else {
                        if(playInterface==null){
                            return;
                        }
                        System.out.println("GooglePlayUtils.onPurchasesUpdated:====" + billingResult.getResponseCode());
                        // Cancellation and every other non-OK code arrive here and are reported as
                        // ORDERERROR; the raw billing code is only printed.
                        playInterface.fail(ORDERERROR, "订单未成功" + billingResult.getDebugMessage());
                    }
                }
            };
            billingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
            return billingClient;
        }
        return billingClient;
    }

}
