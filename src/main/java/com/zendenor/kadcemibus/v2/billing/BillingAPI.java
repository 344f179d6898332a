/*
 * Wraps a purchase helper for a single in-app item with SKU "adfree" and turns the helper's
 * listener callbacks into the simpler OnBillingAPI events. The constructor creates the helper with
 * an anonymous listener. When the service connects with code 0, owned "inapp" items are requested
 * and onInitialized fires. Buying takes two asynchronous steps: purchase asks for SKU details, and
 * the details callback launches the billing flow. A successful update hands each purchase to the
 * helper, and the acknowledge callback then reports bought.
 */
package com.zendenor.kadcemibus.v2.billing;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.zendenor.kadcemibus.KCMBLog;

import java.util.Arrays;
import java.util.List;

public class BillingAPI {

    private final PurchaseHelper purchaseHelper;

    private Context context;

    private OnBillingAPI onBillingAPI;

    /**
     * This is read when purchases are handled, not at construction, so calling setDebug after
     * creating the object still affects later purchases.
     */
    private boolean debug;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public PurchaseHelper getPurchaseHelper() {
        return purchaseHelper;
    }

    /**
     * This does not open the payment screen itself. The flow is launched from onSkuQueryResponse
     * and only for "adfree", so any other SKU passed here gets its details back but no purchase
     * flow.
     */
    public void purchase(String sku) {
        getPurchaseHelper().getSkuDetails(Arrays.asList(sku), "inapp");
    }

    public boolean isServiceConnected() {
        return getPurchaseHelper().isServiceConnected();
    }

    /**
     * onBillingAPI may be null, and every callback checks it before use.
     */
    public BillingAPI(Context context, final OnBillingAPI onBillingAPI) {
        this.context = context;
        this.onBillingAPI = onBillingAPI;

        this.purchaseHelper = new PurchaseHelper(context, new PurchaseHelper.PurchaseHelperListener() {
            @Override
            public void onServiceConnected(int resultCode) {
                // 0 = OK
                if (resultCode == 0) {
                    BillingAPI.this.purchaseHelper.getPurchasedItems("inapp");

                    if (onBillingAPI != null) {
                        onBillingAPI.onInitialized();
                    }
                } else {
                    if (onBillingAPI != null) {
                        onBillingAPI.onInitializationError();
                    }
                }
            }

            @Override
            public void onSkuQueryResponse(List<SkuDetails> skuDetailsList) {
                KCMBLog.Log("PurchaseHelper: onSkuQueryResponse: " + skuDetailsList);

                for (SkuDetails skuDetails : skuDetailsList) {
                    String sku = skuDetails.getSku();
                    if (sku.equals("adfree")) {
                        BillingAPI.this.purchaseHelper.launchBillingFLow("inapp", skuDetails);
                    }
                }
            }

            @Override
            public void onPurchasehistoryResponse(List<Purchase> purchaseList) {
                KCMBLog.Log("PurchaseHelper: onPurchasehistoryResponse: " + purchaseList);

                if (purchaseList == null) {
                    return;
                }

                // An empty history reports notBought, but a non-empty list without "adfree"
                // reports nothing at all. Each "adfree" entry fires alreadyBought once.
                if (purchaseList.size() == 0) {
                    KCMBLog.Log("PurchaseHelper: !!!!!!!!!! NOT BOUGHT");

                    if (onBillingAPI != null) {
                        onBillingAPI.notBought();
                    }
                } else {
                    for (Purchase purchase : purchaseList) {
                        if (purchase.getSku().equals("adfree")) {
                            KCMBLog.Log("PurchaseHelper: !!!!!!!!!! BOUGHT");

                            if (onBillingAPI != null) {
                                onBillingAPI.alreadyBought();
                            }
                        }
                    }
                }
            }

            @Override
            public void onPurchasesUpdated(int resultCode, List<Purchase> purchaseList) {
                // Codes 7, 8 and 0 are checked independently, and any other code leads to no
                // OnBillingAPI callback.
                KCMBLog.Log("PurchaseHelper: onPurchasesUpdated: " + resultCode + " - " + purchaseList);

                // 7 = item already owned
                if (7 == resultCode) {
                    KCMBLog.Log("PurchaseHelper: !!!!!!!!!! ALREADY OWNED");
                    if (purchaseList != null) {
                        KCMBLog.Log("PurchaseHelper: !!!!!!!!!! " + purchaseList);
                    }

                    if (onBillingAPI != null) {
                        onBillingAPI.alreadyBought();
                    }
                }

                // 8 = item not owned
                if (8 == resultCode) {
                    KCMBLog.Log("PurchaseHelper: !!!!!!!!!! NOT OWNED");
                    if (purchaseList != null) {
                        KCMBLog.Log("PurchaseHelper: !!!!!!!!!! " + purchaseList);
                    }

                    if (onBillingAPI != null) {
                        onBillingAPI.notBought();
                    }
                }

                // 0 = OK
                if (resultCode == 0) {
                    KCMBLog.Log("PurchaseHelper: !!!!!!!!!! BOUGHT 2");

                    if (purchaseList != null) {
                        KCMBLog.Log("PurchaseHelper: !!!!!!!!!! " + purchaseList);
                        for (Purchase purchase : purchaseList) {
                            // The current debug value is passed to the helper with each purchase.
                            // bought is reported only later, from onAcknowledge, not here.
                            BillingAPI.this.purchaseHelper.handlePurchase(purchase, debug);
                        }
                    }

                }
            }

            @Override
            public void onAcknowledge() {
                // This is the only place that raises the bought event.
                KCMBLog.Log("PurchaseHelper: !!!!!!!!!! BOUGHT 3");

                if (onBillingAPI != null) {
                    onBillingAPI.bought();
                }
            }
        });
    }
}
