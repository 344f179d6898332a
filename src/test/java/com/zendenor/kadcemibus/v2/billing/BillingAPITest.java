/*
 * Drives BillingAPI and records each OnBillingAPI callback as a string in events, so the order of
 * callbacks can be asserted. connect builds an API with that recording listener and runs idle, so
 * the client's answers have arrived before the caller looks. adfree builds a Purchase from JSON
 * with the given purchaseState and acknowledged flag and an empty signature. The test goes from a
 * first connection with nothing owned, through direct purchase handling, to a second connection
 * after an owned item is placed in the client's static ownedPurchases list.
 */
package com.zendenor.kadcemibus.v2.billing;

import static com.zendenor.kadcemibus.Testing.idle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.zendenor.kadcemibus.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The events BillingAPI derives from the billing client's answers. */
@RunWith(RobolectricTestRunner.class)
public class BillingAPITest {

    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Testing.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Purchase adfree(int state, boolean acknowledged) throws Exception {
        return new Purchase("{\"productId\":\"adfree\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"t\",\"acknowledged\":" + acknowledged + "}", "");
    }

    private BillingAPI connect() {
        BillingAPI api = new BillingAPI(activity, new OnBillingAPI() {
            public void onInitialized() { events.add("initialized"); }
            public void onInitializationError() { events.add("error"); }
            public void bought() { events.add("bought"); }
            public void notBought() { events.add("notBought"); }
            public void alreadyBought() { events.add("alreadyBought"); }
        });
        idle();
        return api;
    }

    @Test
    public void historyPurchasesAndAcknowledgingGiveTheirEvents() throws Exception {
        BillingAPI api = connect();
        // With nothing owned, connecting reports notBought before initialized.
        assertEquals(Arrays.asList("notBought", "initialized"), events);

        // Only a purchased item that is not acknowledged yet is acknowledged, and then bought.
        events.clear();
        // A state of 0 that is already acknowledged and a state of 4 that is unacknowledged both
        // produce no event, even after idle.
        api.getPurchaseHelper().handlePurchase(adfree(0, true), false);
        api.getPurchaseHelper().handlePurchase(adfree(4, false), false);
        idle();
        assertEquals(Collections.emptyList(), events);
        api.getPurchaseHelper().handlePurchase(adfree(0, false), false);
        idle();
        assertEquals(Arrays.asList("bought"), events);

        // ownedPurchases is read by reflection as a static list on BillingClient; the purchase
        // added to it is what the next connect finds, so that connection reports alreadyBought
        // before initialized.
        List<Purchase> owned = Testing.staticField("com.android.billingclient.api.BillingClient", "ownedPurchases");
        owned.add(adfree(0, true));
        events.clear();
        api = connect();
        assertEquals(Arrays.asList("alreadyBought", "initialized"), events);

        // With "adfree" owned, its flow ends "already owned" (7).
        events.clear();
        api.purchase("adfree");
        idle();
        assertEquals(Arrays.asList("alreadyBought"), events);
    }
}
