/*
 * Connects to the billing service on construction and turns each asynchronous answer into a call
 * on one listener. A purchase goes: wait for onServiceConnected, query product details with
 * getSkuDetails, pass one SkuDetails from onSkuQueryResponse to launchBillingFLow, receive the
 * outcome through onPurchasesUpdated, then acknowledge it with handlePurchase, which ends in
 * onAcknowledge. getPurchasedItems answers through the same listener before it returns.
 * isServiceConnected lets a caller check readiness before the other calls.
 */
package com.zendenor.kadcemibus.v2.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zendenor.kadcemibus.KCMBLog;

import java.util.List;

/**
 * Wraps the Play billing client and reports its answers to one PurchaseHelperListener, passing
 * the client's response codes on as they are (0 OK, 7 already owned, 8 not owned).
 */
public class PurchaseHelper {

    /**
     * Callbacks the helper reports to; result codes are the billing client's own values.
     */
    public interface PurchaseHelperListener {
        void onServiceConnected(int resultCode);

        void onSkuQueryResponse(List<SkuDetails> skuDetailsList);

        void onPurchasehistoryResponse(List<Purchase> purchaseList);

        void onPurchasesUpdated(int resultCode, List<Purchase> purchaseList);

        void onAcknowledge();
    }

    private final Context context;
    private final PurchaseHelperListener listener;
    private final BillingClient billingClient;

    /**
     * Builds the client and starts connecting; the outcome comes through onServiceConnected.
     * context must be an Activity for launchBillingFLow.
     */
    public PurchaseHelper(Context context, final PurchaseHelperListener listener) {
        this.context = context;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(context)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        // Every purchase update, successful or not, is forwarded with its code;
                        // purchases may be null.
                        listener.onPurchasesUpdated(billingResult.getResponseCode(), purchases);
                    }
                })
                .enablePendingPurchases()
                .build();
        // Connecting starts right away and finishes asynchronously, so callers wait for
        // onServiceConnected before querying.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                listener.onServiceConnected(billingResult.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is only logged and the listener is not told.
                KCMBLog.Log("PurchaseHelper: disconnected");
            }
        });
    }

    public boolean isServiceConnected() {
        return billingClient.isReady();
    }

    /**
     * Only an OK answer with a list reaches onSkuQueryResponse.
     */
    public void getSkuDetails(List<String> skuList, String skuType) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(skuType)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Any other code, or a null list, ends here and the listener gets no call at all.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && skuDetailsList != null) {
                    listener.onSkuQueryResponse(skuDetailsList);
                }
            }
        });
    }

    /**
     * The flow's end comes through onPurchasesUpdated. skuType is carried by skuDetails.
     */
    public void launchBillingFLow(String skuType, SkuDetails skuDetails) {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        billingClient.launchBillingFlow((Activity) context, params);
    }

    /**
     * Reports the owned purchases of skuType through onPurchasehistoryResponse, null when the
     * query failed.
     */
    public void getPurchasedItems(String skuType) {
        // queryPurchases returns its result directly, so the listener is called before this method
        // returns.
        listener.onPurchasehistoryResponse(billingClient.queryPurchases(skuType).getPurchasesList());
    }

    /**
     * Acknowledges a purchased item that is not acknowledged yet, then calls onAcknowledge. debug
     * only logs the purchase.
     */
    public void handlePurchase(Purchase purchase, boolean debug) {
        if (debug) {
            KCMBLog.Log("PurchaseHelper: handlePurchase: " + purchase);
        }
        // Pending purchases are allowed by the builder; those and purchases already acknowledged
        // are skipped, so a repeated call for an acknowledged purchase sends nothing.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    // A failed acknowledgement gives no callback, so onAcknowledge means the
                    // purchase is now acknowledged.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        listener.onAcknowledge();
                    }
                }
            });
        }
    }
}
