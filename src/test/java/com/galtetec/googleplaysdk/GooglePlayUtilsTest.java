/*
 * Robolectric tests of the Play billing helpers, with the test class itself acting as every
 * callback and logging each outcome into got. Tests that expect success swap a PaidClient into
 * GooglePlayUtils.billingClient, wrapping a client that GooglePlayUtils built, so one purchase
 * looks paid. The last test leaves the field null and expects every job to end in an error.
 * Results are posted to the main looper, so each test idles before asserting.
 */
package com.galtetec.googleplaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.galtetec.googleplaysdk.callback.ConsumptionInterface;
import com.galtetec.googleplaysdk.callback.PlayInterface;
import com.galtetec.googleplaysdk.callback.PurchasesResultInterface;
import com.galtetec.googleplaysdk.utils.GooglePlayUtils;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayUtilsTest implements PlayInterface, ConsumptionInterface, PurchasesResultInterface {
    /**
     * One OK result with an empty debug message, reused for every answer the store gives.
     */
    private static final BillingResult OK = new BillingResult(BillingClient.BillingResponseCode.OK, "");
    private final List<String> got = new ArrayList<>();
    private Activity activity;

    /** The test's own store: it has sold one purchase and answers paid for its token. */
    static class PaidClient extends BillingClient {
        final Purchase sold;
        /**
         * Set only when the sold token is acknowledged, so the first test can tell the acknowledge
         * call really happened.
         */
        boolean acknowledged;

        PaidClient(BillingClient store, Purchase sold) {
            super(store);
            this.sold = sold;
        }

        @Override
        public void launchBillingFlow(Activity activity, BillingFlowParams params) {
            // listener and post come from BillingClient; answering through post delivers the
            // purchase on a later looper pass.
            post(() -> listener.onPurchasesUpdated(OK, Collections.singletonList(sold)));
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
            // Tokens other than the sold one fall through to the superclass, so only this purchase
            // gets paid answers.
            if (!sold.getPurchaseToken().equals(params.getPurchaseToken())) {
                super.acknowledgePurchase(params, l);
                return;
            }
            acknowledged = true;
            post(() -> l.onAcknowledgePurchaseResponse(OK));
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
            if (!sold.getPurchaseToken().equals(params.getPurchaseToken())) {
                super.consumeAsync(params, l);
                return;
            }
            post(() -> l.onConsumeResponse(OK, params.getPurchaseToken()));
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            // Answers at once and ignores skuType, so the list holds the sold purchase for any
            // type.
            return new Purchase.PurchasesResult(OK, Collections.singletonList(sold));
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameConfig.setActivity(activity);
    }

    private PaidClient paidStore(String token) throws Exception {
        // Cleared first so getBillingClient builds a new client to wrap instead of returning a
        // PaidClient left by an earlier test.
        GooglePlayUtils.billingClient = null;
        // The Purchase reads its token and state from this JSON, so "tok-buy" here is what succ
        // later reports.
        String json = new JSONObject().put("productId", "gems").put("purchaseToken", token)
                .put("purchaseState", Purchase.PurchaseState.PURCHASED).toString();
        PaidClient paid = new PaidClient(GooglePlayUtils.getBillingClient(activity), new Purchase(json, "sig"));
        GooglePlayUtils.billingClient = paid;
        return paid;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paidPurchaseIsAcknowledgedStoredAndSucceeds() throws Exception {
        PaidClient paid = paidStore("tok-buy");
        // Expected path: the purchase flow returns the sold item, the item is acknowledged and
        // succ receives it. Its JSON is then saved under "play_json".
        GooglePlayUtils.googlePlay(activity, "gems", GooglePlayUtils.INAPP, this);
        idle();
        assertTrue(paid.acknowledged);
        assertEquals(Arrays.asList("succ tok-buy"), got);
        assertEquals(paid.sold.getOriginalJson(), SharedPreferencesUtils.getParam(activity, "play_json", ""));
    }

    @Test
    public void consumingASoldTokenSucceeds() throws Exception {
        paidStore("tok-consume");
        GooglePlayUtils.consumption("tok-consume", this);
        idle();
        assertEquals(Arrays.asList("successful"), got);
    }

    @Test
    public void purchasesListHoldsWhatWasSold() throws Exception {
        paidStore("tok-list");
        GooglePlayUtils.queryPurchasesList(this);
        idle();
        // The entry packs the list size and the first token: one purchase, tok-list.
        assertEquals(Arrays.asList("list 1 tok-list"), got);
    }

    @Test
    public void unpaidStoreEndsEveryJobInAnErrorAndOnDetaDisconnects() {
        // With no PaidClient, the client GooglePlayUtils builds reports nothing paid, so each call
        // below must end in fail or onError.
        GooglePlayUtils.billingClient = null;
        GooglePlayUtils.googlePlay(activity, "gems", GooglePlayUtils.INAPP, this);
        idle();
        GooglePlayUtils.googlePlay(activity, "", GooglePlayUtils.SUBS, this);
        idle();
        GooglePlayUtils.consumption("tok-none", this);
        GooglePlayUtils.queryPurchasesList(this);
        idle();
        // After onDeta the next consumption fails with "not connected" instead of the
        // unknown-token error.
        GooglePlayUtils.onDeta();
        GooglePlayUtils.consumption("tok-none", this);
        idle();
        assertEquals(Arrays.asList("fail 1 订单未成功gems was not paid", "fail 1 商品未查询到no product found",
                "error token tok-none was never sold", "error no inapp purchases: nothing was paid",
                "error not connected"), got);
        // A failed purchase stores nothing under "play_json".
        assertEquals("", SharedPreferencesUtils.getParam(activity, "play_json", ""));
    }

    @Override
    public void succ(Purchase purchase) {
        got.add("succ " + purchase.getPurchaseToken());
    }

    @Override
    public void fail(int code, String message) {
        got.add("fail " + code + " " + message);
    }

    @Override
    public void successful() {
        got.add("successful");
    }

    @Override
    public void onBillingSetupFinished(List<Purchase> purchases) {
        got.add("list " + purchases.size() + " " + purchases.get(0).getPurchaseToken());
    }

    /**
     * Both ConsumptionInterface and PurchasesResultInterface declare onError(String), so this one
     * method takes errors from either job and only the text tells them apart.
     */
    @Override
    public void onError(String message) {
        got.add("error " + message);
    }
}
